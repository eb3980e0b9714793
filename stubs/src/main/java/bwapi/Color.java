package bwapi;

/**
 * Stand-in for BWMirror's Color (the game stand-in in stubs/): only the colours the bot draws with.
 */
public enum Color {
    /**
     * Only seven colours; BWMirror's Color has more, such as White.
     */
    Black, Blue, Green, Orange, Purple, Red, Yellow
}
