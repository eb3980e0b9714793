/*
 * Immutable tile coordinate; toPosition multiplies by 32 and getDistance measures straight-line
 * tiles.
 */
package bwapi;

/**
 * Stand-in for BWMirror's TilePosition (the game stand-in in stubs/): a tile of 32x32 pixels.
 */
public class TilePosition {

    private final int x;
    private final int y;

    public TilePosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public double getDistance(TilePosition other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    public Position toPosition() {
        return new Position(32 * x, 32 * y);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TilePosition && ((TilePosition) o).x == x && ((TilePosition) o).y == y;
    }

    @Override
    public int hashCode() { return 31 * x + y; }

    @Override
    public String toString() { return "[" + x + ", " + y + "]"; }
}
