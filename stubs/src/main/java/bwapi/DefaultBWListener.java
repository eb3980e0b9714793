package bwapi;

/**
 * Stand-in for BWMirror's DefaultBWListener (the game stand-in in stubs/): the game's callbacks,
 * each doing nothing until the bot overrides it.
 */
public class DefaultBWListener {

    /**
     * Only these callbacks exist here; BWMirror's listener also has others, such as onUnitComplete
     * and onSendText.
     */
    public void onStart() {}

    public void onFrame() {}

    public void onEnd(boolean isWinner) {}

    public void onUnitCreate(Unit unit) {}

    public void onUnitDiscover(Unit unit) {}

    public void onUnitDestroy(Unit unit) {}

    public void onUnitMorph(Unit unit) {}

    public void onUnitRenegade(Unit unit) {}
}
