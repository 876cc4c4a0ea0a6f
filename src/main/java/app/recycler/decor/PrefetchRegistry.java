package app.recycler.decor;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class PrefetchRegistry {
	public int scrollX;
	public int scrollY;
	public int[] positionDistancePairs;
	public int pairCount;

	public void addPosition(int pos, int distanceToItem) {
		if (pos < 0) throw new IllegalArgumentException("Layout positions must be non-negative");
		if (distanceToItem < 0) throw new IllegalArgumentException("Pixel distance must be non-negative");
		var storagePosition = pairCount * 2;
		if (positionDistancePairs == null) {
			positionDistancePairs = new int[4];
			Arrays.fill(positionDistancePairs, -1);
		} else if (storagePosition >= positionDistancePairs.length) {
			var oldArray = positionDistancePairs;
			positionDistancePairs = new int[pairCount * 4];
			System.arraycopy(oldArray, 0, positionDistancePairs, 0, oldArray.length);
		}
		positionDistancePairs[storagePosition] = pos;
		positionDistancePairs[storagePosition + 1] = distanceToItem;
		pairCount++;
	}

	public void collectPrefetchPositions(RecyclerView prefetchTarget, boolean nested) {
		pairCount = 0;
		if (positionDistancePairs != null) Arrays.fill(positionDistancePairs, -1);
		var layout = prefetchTarget.n;
		if (prefetchTarget.m == null || layout == null || !layout.i) return;
		if (nested) {
			if (!prefetchTarget.e.j()) {
				layout.i(prefetchTarget.m.a(), this);
			}
		} else if (!prefetchTarget.O()) {
			layout.h(scrollX, scrollY, prefetchTarget.h0, this);
		}
		if (pairCount > layout.j) {
			layout.j = pairCount;
			layout.k = nested;
			prefetchTarget.c.m();
		}
	}
}
