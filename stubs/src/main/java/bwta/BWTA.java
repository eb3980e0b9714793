package bwta;

import bwapi.Mirror;
import bwapi.Player;
import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Stand-in for BWTA as BWMirror shows it (the game stand-in in stubs/, not BWTA): readMap reads the
 * running game's text map (the bwapi.map setting), analyze finds its base locations (S and B
 * tiles, each field and geyser going to the nearest base within 12 tiles), its chokepoints (each
 * 4-connected group of c tiles) and ground distances (shortest walkable path over tiles, in
 * pixels). Left out: regions and polygons.
 */
public class BWTA {

    static List<String> rows = new ArrayList<>();
    static int width, height;
    static List<BaseLocation> bases = new ArrayList<>();
    static List<Chokepoint> chokes = new ArrayList<>();
    static Map<Integer, int[]> distances = new HashMap<>();

    public static void readMap() {
        try {
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("bwapi.map", "stubs/maps/fourcorners.txt")));
            rows = lines.subList(1, lines.size());
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        height = rows.size();
        width = rows.get(0).length();
    }

    public static void analyze() {
        bases = new ArrayList<>();
        chokes = new ArrayList<>();
        distances = new HashMap<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                char c = rows.get(y).charAt(x);
                if (c == 'S' || c == 'B') bases.add(new BaseLocation(new TilePosition(x, y), c == 'S'));
            }
        }
        for (Unit u : new Mirror().getGame().neutral().getUnits()) {
            if (u.getType() != UnitType.Resource_Mineral_Field && u.getType() != UnitType.Resource_Vespene_Geyser) continue;
            BaseLocation best = null;
            for (BaseLocation b : bases) {
                double d = b.tile.getDistance(u.getTilePosition());
                if (d <= 12 && (best == null || d < best.tile.getDistance(u.getTilePosition()))) best = b;
            }
            if (best != null) (u.getType() == UnitType.Resource_Mineral_Field ? best.minerals : best.geysers).add(u);
        }
        for (BaseLocation b : bases) {
            b.island = true;
            for (BaseLocation s : bases) if (s.start && distance(b.tile, s.tile) >= 0) b.island = false;
        }
        findChokes();
    }

    private static void findChokes() {
        boolean[] done = new boolean[width * height];
        for (int i = 0; i < width * height; i++) {
            if (done[i] || tile(i % width, i / width) != 'c') continue;
            List<Integer> group = new ArrayList<>();
            group.add(i);
            done[i] = true;
            for (int k = 0; k < group.size(); k++) {
                int x = group.get(k) % width, y = group.get(k) / width;
                for (int[] d : new int[][] {{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    int nx = x + d[0], ny = y + d[1];
                    if (tile(nx, ny) == 'c' && !done[ny * width + nx]) {
                        done[ny * width + nx] = true;
                        group.add(ny * width + nx);
                    }
                }
            }
            // A choke's two sides are the centres of the two c tiles farthest apart in its group,
            // not wall end points found from region polygons as in BWTA.
            int a = group.get(0), b = group.get(0);
            for (int p : group) {
                for (int q : group) {
                    if (Math.hypot(p % width - q % width, p / width - q / width)
                        > Math.hypot(a % width - b % width, a / width - b / width)) {
                        a = p;
                        b = q;
                    }
                }
            }
            chokes.add(new Chokepoint(new Position(32 * (a % width) + 16, 32 * (a / width) + 16),
                                      new Position(32 * (b % width) + 16, 32 * (b / width) + 16)));
        }
    }

    static char tile(int x, int y) {
        return x < 0 || y < 0 || x >= width || y >= height ? '#' : rows.get(y).charAt(x);
    }

    /** Shortest walkable path in pixels, straight steps 32 and diagonal 45; -1 where there is none. */
    static int distance(TilePosition from, TilePosition to) {
        if (tile(to.getX(), to.getY()) == '#') return -1;
        int start = from.getY() * width + from.getX();
        int[] d = distances.get(start);
        if (d == null) {
            d = new int[width * height];
            Arrays.fill(d, -1);
            PriorityQueue<long[]> queue = new PriorityQueue<>((p, q) -> Long.compare(p[0], q[0]));
            if (tile(from.getX(), from.getY()) != '#') queue.add(new long[] {0, start});
            while (!queue.isEmpty()) {
                long[] e = queue.poll();
                int i = (int) e[1];
                if (d[i] >= 0) continue;
                d[i] = (int) e[0];
                int x = i % width, y = i / width;
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        int nx = x + dx, ny = y + dy;
                        if ((dx == 0 && dy == 0) || tile(nx, ny) == '#' || tile(x + dx, y) == '#' || tile(x, y + dy) == '#') continue;
                        if (d[ny * width + nx] < 0) queue.add(new long[] {e[0] + (dx != 0 && dy != 0 ? 45 : 32), ny * width + nx});
                    }
                }
            }
            distances.put(start, d);
        }
        return d[to.getY() * width + to.getX()];
    }

    public static void cleanMemory() {
        bases = new ArrayList<>();
        chokes = new ArrayList<>();
        distances = new HashMap<>();
    }

    public static List<BaseLocation> getBaseLocations() { return bases; }

    public static BaseLocation getStartLocation(Player player) {
        for (BaseLocation b : bases) if (b.start && b.tile.equals(player.getStartLocation())) return b;
        return null;
    }

    public static List<Chokepoint> getChokepoints() { return chokes; }

    public static int getGroundDistance2(TilePosition from, TilePosition to) { return distance(from, to); }
}
