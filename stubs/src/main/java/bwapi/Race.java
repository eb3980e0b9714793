package bwapi;

/**
 * Stand-in for BWMirror's Race (the game stand-in in stubs/, not BWAPI itself). Only the races the
 * bot names; toString is the name.
 */
public enum Race {
    Terran, Protoss, Zerg, Unknown
}
