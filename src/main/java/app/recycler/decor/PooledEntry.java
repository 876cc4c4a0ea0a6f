package app.recycler.decor;

import androidx.core.util.Pools;

import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;

public final class PooledEntry {
	public static final Pools.SimplePool<PooledEntry> POOL = new Pools.SimplePool<>(20);
	public int flags;
	public ItemHolderInfo firstItem;
	public ItemHolderInfo lastItem;
	
	public static PooledEntry obtain() {
		PooledEntry info = POOL.acquire();
		return info == null ? new PooledEntry() : info;
	}
}
