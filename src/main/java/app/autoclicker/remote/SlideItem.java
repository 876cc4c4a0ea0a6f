package app.autoclicker.remote;

import android.graphics.Bitmap;

import app.analytics.events.BannerId;
import kotlin.jvm.internal.Intrinsics;

public final class SlideItem {
	public final Bitmap image;
	public final String url;
	public final String bannerId;

	public SlideItem(Bitmap image, String url, String bannerId) {
		this.image = image;
		this.url = url;
		this.bannerId = bannerId;
	}

	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof SlideItem)) {
			return false;
		}
		SlideItem slideItem = (SlideItem) other;
		if (!Intrinsics.areEqual(this.image, slideItem.image) || !Intrinsics.areEqual(this.url, slideItem.url) || !Intrinsics.areEqual(this.bannerId, slideItem.bannerId)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.bannerId.hashCode() + ((this.url.hashCode() + (this.image.hashCode() * 31)) * 31);
	}

	public final String toString() {
		return "Slide(image=" + this.image + ", url=" + this.url + ", bannerId=" + BannerId.asString(this.bannerId) + ")";
	}
}
