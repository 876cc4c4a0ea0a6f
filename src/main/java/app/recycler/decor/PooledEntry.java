package app.recycler.decor;

import androidx.core.util.Pools;

import M.q_2;

public final class PooledEntry {
	public static final Pools.SimplePool<PooledEntry> POOL = new Pools.SimplePool<>(20);
	public int flags;
	public q_2 firstItem;
	public q_2 lastItem;
	
	public static PooledEntry obtain() {
		PooledEntry info = POOL.acquire();
		return info == null ? new PooledEntry() : info;
	}
}
