/*
 * Depot tile with start flag and resource lists; getMinerals prunes units that no longer exist
 * from the list it returns.
 */
package bwta;

import bwapi.TilePosition;
import bwapi.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BWTA's BaseLocation (the game stand-in in stubs/): a depot spot with its fields and
 * geysers. A refinery built on a geyser stays in getGeysers().
 */
public class BaseLocation {

    final TilePosition tile;
    final boolean start;
    final List<Unit> minerals = new ArrayList<>();
    final List<Unit> geysers = new ArrayList<>();
    boolean island;

    BaseLocation(TilePosition tile, boolean start) {
        this.tile = tile;
        this.start = start;
    }

    public TilePosition getTilePosition() { return tile; }

    /** The fields that still exist. */
    public List<Unit> getMinerals() {
        minerals.removeIf(u -> !u.exists());
        return minerals;
    }

    public List<Unit> getGeysers() { return geysers; }

    /** What the fields hold now. */
    public int minerals() {
        int sum = 0;
        for (Unit u : getMinerals()) sum += u.getResources();
        return sum;
    }

    public boolean isMineralOnly() { return geysers.isEmpty(); }

    /** No ground path to any start location. */
    public boolean isIsland() { return island; }

    public boolean isStartLocation() { return start; }

    public double getGroundDistance(BaseLocation other) { return BWTA.distance(tile, other.tile); }
}
