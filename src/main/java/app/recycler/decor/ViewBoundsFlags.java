package app.recycler.decor;

public final class ViewBoundsFlags {
	public int flags;
	public int width;
	public int height;
	public int x;
	public int y;
	
	public final boolean matchesFlags() {
		if ((flags & 7) != 0 && ((x > width ? 1 : x == width ? 2 : 4) & flags) == 0)
			return false;
		if ((flags & 0x70) != 0 && ((x > height ? 1 : x == height ? 2 : 4) << 4 & flags) == 0)
			return false;
		if ((flags & 0x700) != 0 && ((y > width ? 1 : y == width ? 2 : 4) << 8 & flags) == 0)
			return false;
		if ((flags & 0x7000) != 0)
			return (flags & (y > height ? 1 : y == height ? 2 : 4) << 12) != 0;
		return true;
	}
}
