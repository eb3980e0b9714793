package bwapi;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Stand-in for BWMirror's Mirror (the game stand-in in stubs/, not BWAPI or the game): startGame
 * reads the settings (Java system properties bwapi.map, bwapi.scenario, bwapi.race,
 * bwapi.enemy_race, bwapi.enemy_name, bwapi.start, bwapi.frames), sets the game up and runs it to
 * its end on this thread, calling the listener. The game that runs is also the one BWTA reads.
 */
public class Mirror {

    static final String DEFAULT_MAP = "stubs/maps/fourcorners.txt";

    private static Game game;

    private final AIModule module = new AIModule();

    public AIModule getModule() { return module; }

    public Game getGame() { return game; }

    public void startGame() {
        try {
            game = new Game(System.getProperty("bwapi.map", DEFAULT_MAP), System.getProperty("bwapi.scenario"),
                            Race.valueOf(System.getProperty("bwapi.race", "Terran")),
                            Race.valueOf(System.getProperty("bwapi.enemy_race", "Zerg")),
                            System.getProperty("bwapi.enemy_name", "Enemy"),
                            Integer.parseInt(System.getProperty("bwapi.start", "0")));
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new File("bwapi-data/read").mkdirs();
        new File("bwapi-data/write").mkdirs();
        // Unlike a real match, the game here also ends at this frame count (24000 by default), and
        // that end counts as a loss for the bot.
        int frames = Integer.parseInt(System.getProperty("bwapi.frames", "24000"));
        DefaultBWListener listener = module.listener;
        game.listener = listener;
        listener.onStart();
        for (Unit u : game.units) if (u.seen) listener.onUnitDiscover(u);
        Boolean won = null;
        while (won == null) {
            game.screen.clear();
            game.drawings.clear();
            listener.onFrame();
            boolean leaving = game.leaving;
            game.step();
            if (leaving) won = false;
            else if (!game.hasBuildings(game.enemy())) won = true;
            else if (!game.hasBuildings(game.self()) || game.frame >= frames) won = false;
        }
        listener.onEnd(won);
        game.report(won);
    }
}
