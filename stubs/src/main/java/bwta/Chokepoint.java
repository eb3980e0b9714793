/*
 * Centre and width are recomputed from the two stored sides each call.
 */
package bwta;

import bwapi.Pair;
import bwapi.Position;

/**
 * Stand-in for BWTA's Chokepoint (the game stand-in in stubs/): its sides are the centres of the
 * two choke tiles farthest apart, its centre their midpoint and its width their distance.
 */
public class Chokepoint {

    private final Pair<Position, Position> sides;

    Chokepoint(Position a, Position b) {
        sides = new Pair<>(a, b);
    }

    public Position getCenter() {
        return new Position((sides.first.getX() + sides.second.getX()) / 2, (sides.first.getY() + sides.second.getY()) / 2);
    }

    public Pair<Position, Position> getSides() { return sides; }

    public double getWidth() { return sides.first.getDistance(sides.second); }
}
