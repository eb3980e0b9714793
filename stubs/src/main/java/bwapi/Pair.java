package bwapi;

/**
 * Stand-in for BWMirror's Pair (the game stand-in in stubs/): two public fields, as
 * Chokepoint.getSides() returns them.
 */
public class Pair<A, B> {

    public A first;
    public B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
