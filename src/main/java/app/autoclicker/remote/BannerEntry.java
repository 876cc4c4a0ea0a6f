package app.autoclicker.remote;

import java.net.URI;

import app.analytics.events.BannerId;
import kotlin.jvm.internal.Intrinsics;

public final class BannerEntry {
	public final URI imageUri;
	public final URI routeUri;
	public final String bannerId;

	public BannerEntry(URI imageUri, URI routeUri, String bannerId) {
		this.imageUri = imageUri;
		this.routeUri = routeUri;
		this.bannerId = bannerId;
	}

	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof BannerEntry)) {
			return false;
		}
		BannerEntry bannerEntry = (BannerEntry) other;
		if (!Intrinsics.areEqual(this.imageUri, bannerEntry.imageUri) || !Intrinsics.areEqual(this.routeUri, bannerEntry.routeUri) || !Intrinsics.areEqual(this.bannerId, bannerEntry.bannerId)) {
			return false;
		}
		return true;
	}

	public final int hashCode() {
		return this.bannerId.hashCode() + ((this.routeUri.hashCode() + (this.imageUri.hashCode() * 31)) * 31);
	}

	public final String toString() {
		return "Entry(imageUri=" + this.imageUri + ", routeUri=" + this.routeUri + ", bannerId=" + BannerId.asString(this.bannerId) + ")";
	}
}
