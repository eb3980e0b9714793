package bwapi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for BWAPI's Game as BWMirror shows it (the game stand-in in stubs/, not the game): a
 * small headless game on a text map with three players (self, enemy, neutral). It loads the map and
 * the scenario, runs the frames, carries out the orders and keeps all the game's state. Left out:
 * path finding, collisions, the enemy's AI (its units only defend themselves and follow the
 * scenario's attack lines), sound and real graphics: drawings are kept for the frame, and the
 * screen texts of the last frame are printed at the end.
 */
public class Game {

    /** A Scanner Sweep: its player sees and detects everything within 10 tiles until the frame. */
    static class Scan {
        final Player player;
        final Position at;
        final int until;

        Scan(Player player, Position at, int until) {
            this.player = player;
            this.at = at;
            this.until = until;
        }
    }

    final String name;
    final int width, height;
    final boolean[] buildable;
    final List<TilePosition> starts = new ArrayList<>();
    final List<Unit> units = new ArrayList<>();
    final Player[] players = new Player[3];
    final int[][] sight;
    final List<Scan> scans = new ArrayList<>();
    final List<int[]> attacks = new ArrayList<>();
    final List<Runnable> events = new ArrayList<>();
    final Map<Integer, Map<Integer, String>> screen = new TreeMap<>();
    final List<String> drawings = new ArrayList<>();
    DefaultBWListener listener;
    int frame, nextId, sightStamp, localSpeed, frameSkip;
    boolean leaving;

    Game(String mapPath, String scenarioPath, Race race, Race enemyRace, String enemyName, int start) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(mapPath));
        name = lines.get(0);
        height = lines.size() - 1;
        width = lines.get(1).length();
        buildable = new boolean[width * height];
        sight = new int[2][width * height];
        players[0] = new Player(this, "Self", race);
        players[1] = new Player(this, enemyName, enemyRace);
        players[2] = new Player(this, "Neutral", Race.Unknown);
        for (int y = 0; y < height; y++) {
            String row = lines.get(y + 1);
            if (row.length() != width) throw new IllegalArgumentException(mapPath + ": row " + y + " has another length");
            for (int x = 0; x < width; x++) {
                char c = row.charAt(x);
                buildable[y * width + x] = ".SBMmG".indexOf(c) >= 0;
                if (c == 'S') starts.add(new TilePosition(x, y));
                if (c == 'M' || c == 'm') spawnAt(UnitType.Resource_Mineral_Field, neutral(), x, y).resources = c == 'M' ? 1500 : 0;
                if (c == 'G') spawnAt(UnitType.Resource_Vespene_Geyser, neutral(), x, y).resources = 5000;
            }
        }
        self().start = starts.get(start);
        TilePosition far = null;
        for (TilePosition t : starts) if (far == null || t.getDistance(self().start) > far.getDistance(self().start)) far = t;
        enemy().start = far;
        for (int p = 0; p < 2; p++) setUp(players[p]);
        if (scenarioPath != null) readScenario(scenarioPath);
        updateSight();
        for (Unit u : units) u.seen = u.visibleTo(self());
    }

    private void setUp(Player p) {
        UnitType[] kit = p.race == Race.Terran ? new UnitType[] {UnitType.Terran_Command_Center, UnitType.Terran_SCV}
                       : p.race == Race.Protoss ? new UnitType[] {UnitType.Protoss_Nexus, UnitType.Protoss_Probe}
                       : new UnitType[] {UnitType.Zerg_Hatchery, UnitType.Zerg_Drone};
        Unit depot = spawnAt(kit[0], p, p.start.getX(), p.start.getY());
        for (int i = 0; i < 4; i++) spawn(kit[1], p, depot.x - 48 + 32 * i, depot.y + 80, true);
        if (p.race == Race.Zerg) {
            spawn(UnitType.Zerg_Overlord, p, depot.x, depot.y, true);
            for (int i = 0; i < 3; i++) spawn(UnitType.Zerg_Larva, p, depot.x - 48 + 32 * i, depot.y + 56, true).parent = depot;
        }
    }

    private void readScenario(String path) throws IOException {
        int n = 0;
        for (String raw : Files.readAllLines(Paths.get(path))) {
            n++;
            String[] w = raw.replaceAll("#.*", "").trim().split("\\s+");
            if (w[0].isEmpty()) continue;
            try {
                Player p = w.length > 1 && w[1].equals("self") ? self() : w.length > 1 && w[1].equals("enemy") ? enemy() : null;
                if (w[0].equals("unit") && p != null && (w.length == 5 || w.length == 6)) {
                    Unit u = spawnAt(UnitType.valueOf(w[2]), p, Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                    if (w.length == 6 && w[5].equals("burrowed")) u.burrowed = true;
                    else if (w.length == 6 && w[5].equals("cloaked")) u.cloaked = true;
                    else if (w.length == 6) throw new IllegalArgumentException(w[5]);
                }
                else if (w[0].equals("minerals") && p != null && w.length == 3) p.minerals = Integer.parseInt(w[2]);
                else if (w[0].equals("gas") && p != null && w.length == 3) p.gas = Integer.parseInt(w[2]);
                else if (w[0].equals("tech") && p != null && w.length == 3) p.researched.add(TechType.valueOf(w[2]));
                else if (w[0].equals("attack") && w.length == 4) {
                    attacks.add(new int[] {Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])});
                }
                else throw new IllegalArgumentException(w[0]);
            }
            catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(path + " line " + n + " is not understood: " + raw, e);
            }
        }
    }

    // ------------------------------------------------------------------ units

    /** A completed unit; a building with its top-left on the tile, other units on the tile's centre. */
    Unit spawnAt(UnitType type, Player p, int tx, int ty) {
        double w = type.isBuilding() ? type.width * 16 : 16, h = type.isBuilding() ? type.height * 16 : 16;
        return spawn(type, p, 32 * tx + w, 32 * ty + h, true);
    }

    Unit spawn(UnitType type, Player p, double x, double y, boolean completed) {
        Unit u = new Unit(this, nextId++, type, p, x, y, completed);
        u.x = Math.max(u.halfW(), Math.min(32 * width - u.halfW(), x));
        u.y = Math.max(u.halfH(), Math.min(32 * (height - 1) - u.halfH(), y));
        units.add(u);
        if (p == self() && listener != null) events.add(() -> listener.onUnitCreate(u));
        return u;
    }

    void morph(Unit u, UnitType type) {
        u.type = type;
        if (listener != null) events.add(() -> listener.onUnitMorph(u));
    }

    /** A unit dies or leaves the game; a refinery turns back into its geyser. */
    void kill(Unit u) {
        if (!u.exists) return;
        if (listener != null) events.add(() -> listener.onUnitDestroy(u));
        if (u.type.isRefinery()) {
            revertGeyser(u);
            return;
        }
        u.exists = false;
        units.remove(u);
        if (u.loadedIn != null) u.loadedIn.cargo.remove(u);
        for (Unit c : new ArrayList<>(u.cargo)) kill(c);
        if (u.parent != null && u.parent.addon == u) u.parent.addon = null;
    }

    void revertGeyser(Unit u) {
        u.player = neutral();
        u.type = UnitType.Resource_Vespene_Geyser;
        u.completed = true;
        u.hp = u.type.hitPoints;
        u.shields = 0;
        u.setOrder(Unit.Order.None);
    }

    /** The worker of a Build order is at the site: pays and places the building, or fails. */
    boolean place(Unit worker) {
        UnitType t = worker.buildType;
        TilePosition tile = worker.buildTile;
        if (!worker.afford(t.minerals, t.gas) || !canBuildHere(tile, t, worker)) return false;
        worker.pay(t.minerals, t.gas);
        Unit building;
        worker.setOrder(Unit.Order.None);
        if (t.isRefinery()) {
            building = geyserAt(tile);
            building.player = worker.player;
            building.completed = false;
            building.work = 0;
            building.hp = t.hitPoints / 10;
            morph(building, t);
            if (t.race == Race.Zerg) kill(worker);
        }
        else if (t.race == Race.Zerg) {
            building = worker;
            worker.x = 32 * tile.getX() + 16 * t.width;
            worker.y = 32 * tile.getY() + 16 * t.height;
            worker.completed = false;
            worker.work = 0;
            worker.hp = t.hitPoints / 10;
            morph(worker, t);
        }
        else building = spawn(t, worker.player, 32 * tile.getX() + 16 * t.width, 32 * tile.getY() + 16 * t.height, false);
        building.builtAt = frame;
        if (t.race == Race.Terran) {
            worker.setOrder(Unit.Order.Construct);
            worker.targetUnit = building;
        }
        return true;
    }

    private Unit geyserAt(TilePosition tile) {
        for (Unit u : units) if (u.type == UnitType.Resource_Vespene_Geyser && u.getTilePosition().equals(tile)) return u;
        return null;
    }

    Unit nearestDepot(Unit worker) {
        Unit best = null;
        for (Unit u : units) {
            UnitType t = u.type;
            if (u.player == worker.player && u.completed && !u.lifted && (t == UnitType.Terran_Command_Center
                || t == UnitType.Protoss_Nexus || t.isHatchery())
                && (best == null || worker.distance(u) < worker.distance(best))) best = u;
        }
        return best;
    }

    // ------------------------------------------------------------------ sight and combat

    private int index(Player p) { return p == self() ? 0 : 1; }

    boolean isVisible(Player p, double x, double y) {
        int tx = (int) (x / 32), ty = (int) (y / 32);
        return tx >= 0 && ty >= 0 && tx < width && ty < height && sight[index(p)][ty * width + tx] == sightStamp;
    }

    void updateSight() {
        sightStamp++;
        for (Unit u : units) {
            if (u.player.isNeutral() || u.loadedIn != null) continue;
            mark(index(u.player), u.x, u.y, 8);
        }
        scans.removeIf(s -> s.until <= frame);
        for (Scan s : scans) mark(index(s.player), s.at.getX(), s.at.getY(), 10);
    }

    private void mark(int p, double x, double y, int radius) {
        int cx = (int) (x / 32), cy = (int) (y / 32);
        for (int ty = Math.max(0, cy - radius); ty <= Math.min(height - 1, cy + radius); ty++) {
            for (int tx = Math.max(0, cx - radius); tx <= Math.min(width - 1, cx + radius); tx++) {
                if ((tx - cx) * (tx - cx) + (ty - cy) * (ty - cy) <= radius * radius) sight[p][ty * width + tx] = sightStamp;
            }
        }
    }

    boolean detectedBy(Unit u, Player p) {
        if (u.player == p) return true;
        if (!u.visibleTo(p)) return false;
        if (!u.cloaked && !u.burrowed) return true;
        for (Scan s : scans) if (s.player == p && Math.hypot(s.at.getX() - u.x, s.at.getY() - u.y) <= 320) return true;
        for (Unit d : units) {
            if (d.player == p && d.completed && d.loadedIn == null && d.type.is('D') && d.distance(u) <= 7 * 32) return true;
        }
        return false;
    }

    boolean canTarget(Unit shooter, Unit u) {
        return u.exists && u.loadedIn == null && shooter.player.isEnemy(u.player) && detectedBy(u, shooter.player);
    }

    Unit nearestEnemy(Unit shooter, Unit from) {
        Unit best = null;
        double bestDistance = 7 * 32;
        for (Unit u : units) {
            if (u.player == shooter.player || u.player.isNeutral()) continue;
            double d = from.distance(u);
            if (d <= bestDistance && canTarget(shooter, u)) {
                best = u;
                bestDistance = d;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ frames

    /** One frame: scenario attacks, every unit's order and combat, sight; then the events fire. */
    void step() {
        for (int[] a : attacks) {
            if (a[0] != frame) continue;
            for (Unit u : units) {
                if (u.player == enemy() && u.type.weapon != WeaponType.None && u.movable()) {
                    u.setOrder(Unit.Order.AttackMove);
                    u.target = new Position(32 * a[1] + 16, 32 * a[2] + 16);
                }
            }
        }
        for (Unit u : new ArrayList<>(units)) if (u.exists) u.step();
        frame++;
        updateSight();
        for (Unit u : units) {
            boolean visible = u.visibleTo(self());
            if (visible && !u.seen && u.player != self() && listener != null) events.add(() -> listener.onUnitDiscover(u));
            u.seen = visible;
        }
        fire();
    }

    void fire() {
        List<Runnable> now = new ArrayList<>(events);
        events.clear();
        for (Runnable r : now) r.run();
    }

    boolean hasBuildings(Player p) {
        for (Unit u : units) if (u.player == p && u.type.isBuilding()) return true;
        return false;
    }

    void report(boolean won) {
        System.out.println("game over at frame " + frame + ": " + (won ? "won" : "lost"));
        for (Player p : new Player[] {self(), enemy()}) {
            Map<UnitType, Integer> counts = new EnumMap<>(UnitType.class);
            for (Unit u : p.own()) counts.merge(u.type, 1, Integer::sum);
            StringBuilder s = new StringBuilder(p.name + " (" + p.race + "):");
            counts.forEach((t, c) -> s.append(" ").append(c).append(" ").append(t));
            System.out.println(s);
            System.out.println("  minerals " + p.minerals + ", gas " + p.gas + ", supply " + p.supplyUsed() + "/" + p.supplyTotal());
            System.out.println("  researched: " + p.researched + ", upgrades: " + p.levels);
        }
        System.out.println("screen:");
        for (Map<Integer, String> row : screen.values()) System.out.println("  " + String.join("  ", row.values()));
    }

    // ------------------------------------------------------------------ BWAPI

    public Player self() { return players[0]; }

    public Player enemy() { return players[1]; }

    public List<Player> enemies() { return Arrays.asList(players[1]); }

    public Player neutral() { return players[2]; }

    public List<Player> getPlayers() { return Arrays.asList(players); }

    public int mapWidth() { return width; }

    public int mapHeight() { return height; }

    public String mapName() { return name; }

    public boolean isBuildable(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height && buildable[y * width + x];
    }

    /**
     * Creep is a fixed circle round hatcheries (10 tiles) and colonies (6 tiles), there at once.
     * In the game, creep spreads over time.
     */
    public boolean hasCreep(int x, int y) {
        for (Unit u : units) {
            UnitType t = u.type;
            int radius = t.isHatchery() ? 10
                       : t == UnitType.Zerg_Creep_Colony || t == UnitType.Zerg_Sunken_Colony || t == UnitType.Zerg_Spore_Colony ? 6 : 0;
            if (radius > 0 && Math.hypot(32 * x + 16 - u.x, 32 * y + 16 - u.y) <= 32 * radius) return true;
        }
        return false;
    }

    /**
     * Power is a circle of 8 tiles round each completed pylon of self. The game's power field is
     * not a circle.
     */
    public boolean hasPower(TilePosition tile, UnitType type) {
        double cx = 32 * tile.getX() + 16 * type.width, cy = 32 * tile.getY() + 16 * type.height;
        for (Unit u : units) {
            if (u.player == self() && u.type == UnitType.Protoss_Pylon && u.completed && Math.hypot(cx - u.x, cy - u.y) <= 8 * 32) return true;
        }
        return false;
    }

    public boolean canBuildHere(TilePosition tile, UnitType type) { return canBuildHere(tile, type, null); }

    public boolean canBuildHere(TilePosition tile, UnitType type, Unit builder) {
        if (tile == null || !type.isBuilding()) return false;
        if (type.isRefinery()) return geyserAt(tile) != null;
        int x0 = tile.getX(), y0 = tile.getY();
        for (int y = y0; y < y0 + type.height; y++) {
            for (int x = x0; x < x0 + type.width; x++) {
                if (!isBuildable(x, y)) return false;
                if (type.race == Race.Zerg && type != UnitType.Zerg_Hatchery && !hasCreep(x, y)) return false;
            }
        }
        for (Unit u : units) {
            if (u != builder && u.loadedIn == null && !u.isFlying() && u.type != UnitType.Spell_Dark_Swarm
                && u.overlaps(32 * x0, 32 * y0, 32 * (x0 + type.width) - 1, 32 * (y0 + type.height) - 1)) return false;
        }
        return type.race != Race.Protoss || type == UnitType.Protoss_Nexus || type == UnitType.Protoss_Pylon
            || hasPower(tile, type);
    }

    public TilePosition getBuildLocation(UnitType type, TilePosition tile) {
        for (int r = 0; r <= 32; r++) {
            TilePosition best = null;
            for (int y = tile.getY() - r; y <= tile.getY() + r; y++) {
                for (int x = tile.getX() - r; x <= tile.getX() + r; x++) {
                    if (Math.max(Math.abs(x - tile.getX()), Math.abs(y - tile.getY())) != r) continue;
                    TilePosition t = new TilePosition(x, y);
                    if ((best == null || t.getDistance(tile) < best.getDistance(tile)) && canBuildHere(t, type)) best = t;
                }
            }
            if (best != null) return best;
        }
        return null;
    }

    public boolean isVisible(TilePosition tile) {
        return isVisible(self(), 32 * tile.getX() + 16, 32 * tile.getY() + 16);
    }

    /** What self can see: own and neutral units, and others on visible tiles; loaded units are off the map. */
    List<Unit> visibleUnits() {
        List<Unit> list = new ArrayList<>();
        for (Unit u : units) if (u.loadedIn == null && u.visibleTo(self())) list.add(u);
        return list;
    }

    public List<Unit> getUnitsOnTile(TilePosition tile) {
        return getUnitsInRectangle(32 * tile.getX(), 32 * tile.getY(), 32 * tile.getX() + 31, 32 * tile.getY() + 31);
    }

    public List<Unit> getUnitsInRectangle(int left, int top, int right, int bottom) {
        List<Unit> list = new ArrayList<>();
        for (Unit u : visibleUnits()) if (u.overlaps(left, top, right, bottom)) list.add(u);
        return list;
    }

    public List<Unit> getUnitsInRadius(Position p, int radius) { return getUnitsInRadius(p.getX(), p.getY(), radius); }

    public List<Unit> getUnitsInRadius(int x, int y, int radius) {
        List<Unit> list = new ArrayList<>();
        for (Unit u : visibleUnits()) if (u.distance(x, y) <= radius) list.add(u);
        return list;
    }

    /** Game seconds: 42 milliseconds a frame. */
    public int elapsedTime() { return frame * 42 / 1000; }

    public int getFrameCount() { return frame; }

    /**
     * Only stores the value; in BWAPI this changes the game's speed.
     */
    public void setLocalSpeed(int speed) { localSpeed = speed; }

    /**
     * Only stores the value; in BWAPI this sets how many frames go undrawn.
     */
    public void setFrameSkip(int skip) { frameSkip = skip; }

    /**
     * Chat goes to standard output with a "chat: " prefix, and the tests match on it. BWAPI sends
     * an in-game chat message instead.
     */
    public void sendText(String text) { System.out.println("chat: " + text); }

    /**
     * Only sets a flag; in BWAPI the call makes the bot leave the match.
     */
    public void leaveGame() { leaving = true; }

    /**
     * Keeps the text by row and then by column, and a later text at the same spot replaces it.
     * BWAPI draws it on screen for that frame only.
     */
    public void drawTextScreen(int x, int y, String text) {
        screen.computeIfAbsent(y, k -> new TreeMap<>()).put(x, text);
    }

    public void drawTextMap(int x, int y, String text) { drawings.add("text " + x + " " + y + " " + text); }

    public void drawTextMap(Position p, String text) { drawTextMap(p.getX(), p.getY(), text); }

    public void drawBoxMap(int left, int top, int right, int bottom, Color color) {
        drawBoxMap(left, top, right, bottom, color, false);
    }

    public void drawBoxMap(int left, int top, int right, int bottom, Color color, boolean filled) {
        drawings.add("box " + left + " " + top + " " + right + " " + bottom + " " + color + (filled ? " filled" : ""));
    }

    public void drawCircleMap(Position p, int radius, Color color) {
        drawings.add("circle " + p + " " + radius + " " + color);
    }
}
