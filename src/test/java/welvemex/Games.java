/*
 * Runs one headless game per call through the bot's normal entry point and returns everything it
 * printed to standard output. Before a game, settings become bwapi.* system properties and a
 * scenario becomes a file path. Afterwards, the learning file, the per-frame hook, the properties
 * and one static field of the bot are reset, so tests do not leak into each other. A learning file
 * written by learn is read only by the next play, which deletes it.
 */
package welvemex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntConsumer;

/**
 * Plays games the way the bot is started (new WelveMex().run()) in the tests' working directory,
 * with the stand-in's settings as system properties.
 */
class Games {

    static final Path READ = Paths.get("bwapi-data/read/WelveMex.txt");
    static final Path WRITE = Paths.get("bwapi-data/write/WelveMex.txt");

    /** Called after each onFrame with the frame count, for the next game only. */
    static IntConsumer each;

    /** Stores learning lines for the next game only. */
    static void learn(String... lines) throws IOException {
        Files.createDirectories(READ.getParent());
        Files.write(READ, Arrays.asList(lines));
    }

    /** Plays one game; settings are "name=value" for bwapi.name. Returns what the game printed. */
    static String play(String scenario, String... settings) throws IOException {
        // Removes the previous game's output, so written() sees only what this game wrote.
        Files.deleteIfExists(WRITE);
        if (scenario != null) System.setProperty("bwapi.scenario", Games.class.getResource("/" + scenario).getPath());
        // Each setting must have a name and a value around '='. For example, "frames=2" sets
        // bwapi.frames to 2. A setting without '=' fails on index 1.
        for (String s : settings) System.setProperty("bwapi." + s.split("=")[0], s.split("=")[1]);
        // Copied into a local because the anonymous subclass needs an effectively final variable.
        // The field itself is cleared in finally, so a hook lasts one game.
        IntConsumer hook = each;
        fresh();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush makes every println reach the buffer before the string is taken.
        System.setOut(new PrintStream(printed, true));
        try {
            new WelveMex() {
                @Override
                public void onFrame() {
                    super.onFrame();
                    // Runs after the bot's own frame logic, so the hook sees the state that this
                    // frame left.
                    if (hook != null) hook.accept(game.getFrameCount());
                }
            }.run();
        }
        finally {
            // Runs even when a hook's assertion or the game throws, so later tests get the real
            // console and no stale properties.
            System.setOut(out);
            each = null;
            Files.deleteIfExists(READ);
            System.clearProperty("bwapi.scenario");
            for (String s : settings) System.clearProperty("bwapi." + s.split("=")[0]);
        }
        return printed.toString();
    }

    /**
     * The bot is started anew for each game: DefendManager's retreat point, which the bot first sets
     * at frame 256, must not come from the test before.
     */
    private static void fresh() {
        try {
            Field retreat = DefendManager.class.getDeclaredField("retreat_pos");
            retreat.setAccessible(true);
            // The field is static, so the instance argument is null.
            retreat.set(null, null);
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Files.readAllLines throws NoSuchFileException if the game wrote no file.
     */
    static List<String> written() throws IOException {
        return Files.readAllLines(WRITE);
    }
}
