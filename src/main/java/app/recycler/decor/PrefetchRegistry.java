package app.recycler.decor;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

public final class PrefetchRegistry implements RecyclerView.LayoutManager.LayoutPrefetchRegistry {
	public int scrollX;
	public int scrollY;
	public int[] positionDistancePairs;
	/** The RecyclerView's State handed to adjacent prefetch; the caller sets it with scrollX and scrollY. */
	public RecyclerView.State state;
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
		var layout = prefetchTarget.getLayoutManager();
		if (prefetchTarget.getAdapter() == null || layout == null || !layout.isItemPrefetchEnabled()) return;
		if (nested) {
			if (!prefetchTarget.hasPendingAdapterUpdates()) {
				layout.collectInitialPrefetchPositions(prefetchTarget.getAdapter().getItemCount(), this);
			}
		} else if (!prefetchTarget.hasPendingAdapterUpdates()) {
			layout.collectAdjacentPrefetchPositions(scrollX, scrollY, state, this);
		}
	}
}
