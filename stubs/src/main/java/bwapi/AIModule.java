package bwapi;

/**
 * Stand-in for BWMirror's AIModule (the game stand-in in stubs/): holds the listener that the game
 * calls.
 */
public class AIModule {

    DefaultBWListener listener;

    public void setEventListener(DefaultBWListener listener) { this.listener = listener; }
}
