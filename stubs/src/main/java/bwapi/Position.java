package bwapi;

/**
 * Stand-in for BWMirror's Position (the game stand-in in stubs/): a point in pixels.
 */
public class Position {

    private final int x;
    private final int y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() { return x; }

    public int getY() { return y; }

    public double getDistance(Position other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    /** Rounded distance: an int, and never 0 for two different points. */
    public int getApproxDistance(Position other) {
        // BWAPI's getApproxDistance uses StarCraft's integer approximation, which can differ by a
        // few percent from this rounded Euclidean distance.
        if (equals(other)) return 0;
        return Math.max(1, (int) Math.round(getDistance(other)));
    }

    public TilePosition toTilePosition() {
        return new TilePosition(Math.floorDiv(x, 32), Math.floorDiv(y, 32));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Position && ((Position) o).x == x && ((Position) o).y == y;
    }

    @Override
    public int hashCode() { return 31 * x + y; }

    @Override
    public String toString() { return "[" + x + ", " + y + "]"; }
}
