/*
 * Each test prepares a game through Games, using learning lines, a scenario file and settings.
 * Some tests also install a per-frame hook that asserts or samples bot state while the game runs.
 * After run returns, the test checks the bot's static state (State, Units, Buildings, Learner and
 * the managers) and the printed text. This works only because those statics survive the game.
 */
package welvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bwapi.Position;
import bwapi.TechType;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;
import bwapi.UpgradeType;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** One test for each job of the bot, each through a game started as the bot is started. */
public class JobsTest {

    /**
     * Counts all of self's units of a type once the game is over. It reads WelveMex.self, which
     * the last game left set.
     */
    private static int count(UnitType type) {
        int n = 0;
        for (Unit u : WelveMex.self.getUnits()) if (u.getType() == type) n++;
        return n;
    }

    /**
     * Returns null when no unit of the type is in the list. Tests use that null to assert that a
     * kind of unit is gone.
     */
    private static Unit first(List<Unit> units, UnitType type) {
        for (Unit u : units) if (u.getType() == type) return u;
        return null;
    }

    @Test
    public void j01_picksTheStrategyForThisEnemy() throws Exception {
        // Foe has two losses with T01; the line for Other must not count for Foe. The expected
        // pick is strategy 2, and Foe's record starts with 0-2.
        Games.learn("20240101,Foe,Z,T01,0", "20240102,Foe,Z,T01,0", "20240103,Other,Z,T01,1");
        // Two frames are enough, because the learning file is read and the strategy chosen at the
        // start.
        String out = Games.play(null, "enemy_name=Foe", "frames=2");
        assertTrue(out.contains("chat: Reading file: WelveMex.txt"));
        assertEquals(2, State.strategy);
        assertTrue(out.contains("  WELVEMEX  T02\n  vs Foe: 0-2 0-0 0-0\n"));
    }

    @Test
    public void j02_recordsTheResult() throws Exception {
        Games.learn("20240101,Enemy,Z,P01,1");
        // The earlier line must stay first in the written file. Below it comes a new line with an
        // eight-digit first field, the same enemy, race and strategy, and 1 for this win.
        String out = Games.play("win.txt", "race=Protoss", "frames=3000");
        assertTrue(out.contains(": won"));
        assertTrue(out.contains("chat: Good game, Enemy\nchat: Writing file: WelveMex.txt"));
        List<String> lines = Games.written();
        assertEquals("20240101,Enemy,Z,P01,1", lines.get(0));
        // The line itself is the failure message, so a mismatch shows what was written.
        assertTrue(lines.get(1), lines.get(1).matches("\\d{8},Enemy,Z,P01,1"));
    }

    @Test
    public void j03_managesWorkers() throws Exception {
        int[] gas = {0};
        Games.each = f -> {
            // Checked every frame for every worker. On frame 1 all workers must be mining. Every
            // 64 frames, at offset 32 and before frame 4000, none may be idle. The counter adds
            // one for each worker in each frame spent on gas.
            for (Unit u : Units.list.get("worker")) {
                if (f == 1) assertTrue(u.isGatheringMinerals());
                if (f % 64 == 32 && f < 4000) assertFalse("idle at " + f, u.isIdle());
                if (u.isGatheringGas()) gas[0]++;
            }
        };
        Games.play(null, "frames=7000");
        // The counter counts worker-frames, so one worker on gas for one frame is enough.
        assertTrue(gas[0] > 0);
    }

    @Test
    public void j04_keepsSupplyAhead() throws Exception {
        Games.play(null, "race=Zerg", "frames=3000");
        // The stub game gives a Zerg player one Overlord at the start, so two or more means the
        // bot made at least one more.
        assertTrue(count(UnitType.Zerg_Overlord) >= 2);
        assertTrue(WelveMex.self.supplyTotal() > WelveMex.self.supplyUsed());
    }

    @Test
    public void j05_followsTheBuildOrder() throws Exception {
        List<String> steps = new ArrayList<>();
        // Records each distinct build-order step in the order it first appears. Index 0 is
        // whatever step shows first, so the Barracks must be the second.
        Games.each = f -> { if (!steps.contains(BuildPlanExecutor.info_bo)) steps.add(BuildPlanExecutor.info_bo); };
        Games.play("rich.txt", "frames=5000");
        assertEquals("Terran_Barracks", steps.get(1));
        assertTrue(steps.indexOf("Terran_Academy") < steps.indexOf("Terran_Refinery"));
        assertTrue(steps.indexOf("Terran_Refinery") < steps.indexOf("Terran_Factory"));
        assertTrue(Buildings.count("army_1") >= 2 && Buildings.count("veh_1") == 1 && Buildings.count("def_1") >= 1);
        // The first factory ("veh_1") must stand on one of the tiles the plan keeps for addon
        // buildings. The loop returns on a match, and the throw below runs only if no tile
        // matched.
        for (TilePosition t : BuildPlanGenerator.addons) {
            if (t.equals(Buildings.list.get("veh_1").get(0).getTilePosition())) return;
        }
        throw new AssertionError("the factory is not on its planned tile");
    }

    /** The default map with our main cut to 12x20 buildable tiles, the way to its choke unbuildable. */
    private static String crampedMap(String standard) throws IOException {
        // Row 0 of the map file is the map's name, so map row y is at index y + 1. The map needs
        // at least 39 lines of 38 characters.
        List<String> rows = Files.readAllLines(Paths.get(standard));
        for (int y = 0; y < 38; y++) {
            char[] row = rows.get(y + 1).toCharArray();
            // Rows 0-19 keep only columns 0-11. Rows 20-27 become ',' across columns 0-37, and
            // rows 28-37 become '#'. The stub counts neither character as buildable, so the 12x20
            // pocket is all that can be built on.
            for (int x = y < 20 ? 12 : 0; x < 38; x++) row[x] = y >= 20 && y < 28 ? ',' : '#';
            rows.set(y + 1, new String(row));
        }
        Path map = Paths.get("cramped.txt");
        // Written to the working directory, and the absolute path is passed as the map setting.
        Files.write(map, rows);
        return map.toAbsolutePath().toString();
    }

    @Test
    public void j05_buildsInACrampedMain() throws Exception {
        // Games.play clears every property it was given, including bwapi.map, so the standard map
        // is saved here and restored in finally.
        String standard = System.getProperty("bwapi.map");
        try {
            String map = "map=" + crampedMap(standard);
            Games.play(null, "race=Protoss", map, "frames=2500");
            assertEquals(2, Buildings.count("army_1"));
            // Each gateway must stand on a tile that BuildPlanGenerator planned for gates, even in
            // the small pocket.
            for (Unit gate : Buildings.list.get("army_1")) assertTrue(BuildPlanGenerator.gates_.contains(gate.getTilePosition()));
            // The same cramped map with a Zerg start must still yield one army building.
            Games.play(null, "race=Zerg", map, "frames=1500");
            assertEquals(1, Buildings.count("army_1"));
        }
        finally {
            System.setProperty("bwapi.map", standard);
        }
    }

    @Test
    public void j06_trainsUnits() throws Exception {
        Games.play("rich.txt", "frames=4000");
        assertTrue(count(UnitType.Terran_SCV) > 4);
        assertTrue(count(UnitType.Terran_Marine) > 0);
    }

    @Test
    public void j07_researchesThenUpgrades() throws Exception {
        Games.play("upgrade.txt", "frames=6000");
        // The tech is checked before the upgrade level, matching the order the test's name gives.
        assertTrue(WelveMex.self.hasResearched(TechType.Tank_Siege_Mode));
        assertTrue(WelveMex.self.getUpgradeLevel(UpgradeType.Terran_Infantry_Weapons) >= 1);
    }

    @Test
    public void j08_expandsToTheNatural() throws Exception {
        Games.play("expand.txt", "frames=5000");
        assertTrue(State.has_natural);
        // Tile (48, 22) is the natural on the default map; j19 and RulesTest expect the same tile.
        assertEquals(new TilePosition(48, 22), Locator.tile_natu);
    }

    @Test
    public void j09_scoutsTheNearestStartFirst() throws Exception {
        Games.play("scout.txt", "frames=2600");
        // info_scout holds the tile in its printed form, here the enemy start nearest to ours.
        assertEquals("[114, 10]", AttackManager.info_scout);
    }

    @Test
    public void j10_rushesUntilItFindsTheEnemy() throws Exception {
        // As in j01, two T01 losses against this enemy move the pick away from T01.
        Games.learn("20240101,Enemy,Z,T01,0", "20240102,Enemy,Z,T01,0");
        String out = Games.play("rush.txt", "frames=5000");
        assertTrue(out.contains("chat: Try another."));
        assertTrue(out.contains("chat: Found you."));
    }

    @Test
    public void j11_attacksAtFullSupply() throws Exception {
        String out = Games.play("army.txt", "frames=300");
        assertTrue(out.contains("chat: WelveMex: 140 supply at 00:05\nchat: Attack now!"));
        assertTrue(State.is_attacking);
        assertEquals("everywhere", AttackManager.info_attack);
    }

    @Test
    public void j12_defendsTheMain() throws Exception {
        boolean[] defended = {false};
        // The OR keeps the flag true once defending was seen on any frame, even if it ends later.
        Games.each = f -> defended[0] |= State.is_defending;
        Games.play("raid.txt", "frames=1500");
        assertTrue(defended[0]);
        // No Zergling of the raid may be left among the enemy's units.
        assertEquals(null, first(WelveMex.game.enemy().getUnits(), UnitType.Zerg_Zergling));
    }

    @Test
    public void j13_scansAHiddenEnemy() throws Exception {
        Games.play("lurker.txt", "frames=60");
        assertEquals("Scanning: [752, 720]", DetectManager.info);
    }

    @Test
    public void j14_mergesAnArchon() throws Exception {
        Games.play("templars.txt", "race=Protoss", "frames=100");
        // Two templars make one Archon, so one Archon means exactly one pair merged and four
        // templars stayed apart.
        assertEquals(1, count(UnitType.Protoss_Archon));
        assertEquals(4, count(UnitType.Protoss_High_Templar));
    }

    @Test
    public void j15_siegesTanks() throws Exception {
        boolean[] sieged = {false};
        // Latched as in j12: a sieged tank on any frame passes.
        Games.each = f -> sieged[0] |= Units.count("siege2") > 0;
        Games.play("siege.txt", "frames=600");
        assertTrue(sieged[0]);
    }

    @Test
    public void j16_resumesAnUnfinishedBuilding() throws Exception {
        List<String> seen = new ArrayList<>();
        Unit[] scv = {null};
        Games.each = f -> {
            // On frame 1 the test itself sends the first worker to build a depot at (14, 12).
            if (f == 1) {
                scv[0] = Units.get("worker", 0);
                scv[0].build(UnitType.Terran_Supply_Depot, new TilePosition(14, 12));
            }
            // As soon as any depot exists, it is still unfinished. The worker is stopped and the
            // reference dropped, so the stop happens only once. The bot must notice the abandoned
            // building and resume it.
            if (scv[0] != null && count(UnitType.Terran_Supply_Depot) > 0) {
                scv[0].stop();
                scv[0] = null;
            }
            seen.add(BuildingEmergency.info);
        };
        Games.play("rich.txt", "frames=1400");
        assertTrue(seen.contains("Continue Terran_Supply_Depot"));
        // The depot on that tile must be finished. If there is no depot, first returns null and
        // the call fails.
        assertTrue(first(WelveMex.game.getUnitsOnTile(new TilePosition(14, 12)), UnitType.Terran_Supply_Depot).isCompleted());
    }

    @Test
    public void j17_tracksTheEnemy() throws Exception {
        int[] start = new int[4];
        Games.each = f -> {
            // Only frame 0 is sampled, which holds the counts of enemies seen at the start.
            // RulesTest expects the same values from the same scenario.
            if (f > 0) return;
            start[0] = EnemyTracker.enemy_army_supply;
            start[1] = EnemyTracker.enemy_air_supply;
            start[2] = EnemyTracker.enemy_work_supply;
            start[3] = EnemyTracker.get_building_count();
        };
        Games.play("tracker.txt", "frames=1200");
        assertEquals(2, start[0]);
        assertEquals(4, start[1]);
        assertEquals(2, start[2]);
        assertEquals(1, start[3]);
        assertEquals(null, first(WelveMex.game.enemy().getUnits(), UnitType.Zerg_Evolution_Chamber));
        // After the Evolution Chamber is destroyed, the tracker must be back to zero, not left
        // with stale counts.
        assertEquals(0, EnemyTracker.get_building_count());
        assertEquals(0, EnemyTracker.enemy_army_supply + EnemyTracker.enemy_air_supply);
    }

    @Test
    public void j18_resignsWithNothingLeft() throws Exception {
        String out = Games.play("resign.txt", "frames=3000");
        // The report line holds the frame where the game ended. Its absence at 3000 means the game
        // ended before the frame limit.
        assertFalse(out.contains("game over at frame 3000"));
        assertTrue(out.contains(": lost"));
        assertEquals(1, count(UnitType.Terran_Supply_Depot));
    }

    @Test
    public void j19_showsItsState() throws Exception {
        String out = Games.play(null, "frames=600");
        // The report prints "screen:" and then the last frame's screen texts. indexOf returns -1
        // if it is missing, and substring then throws.
        String screen = out.substring(out.indexOf("screen:"));
        assertTrue(screen.contains("  WELVEMEX  T01\n  vs Enemy: 0-0 0-0 0-0\n  Buildorder:  "));
        assertTrue(screen.contains("  Next expo:  [48, 22]\n"));
        assertTrue(screen.contains("  Terran_SCV\n"));
        // Either count passes, because whether the one enemy building has been seen by frame 600
        // is not fixed.
        assertTrue(screen.contains("  1  en. buildings\n") || screen.contains("  0  en. buildings\n"));
    }

    @Test
    public void j20_stepsBackFromAnEnemy() throws Exception {
        Position[] at = new Position[2];
        Games.each = f -> {
            Unit dragoon = Units.get("fight2", 0);
            Unit drone = first(WelveMex.game.enemy().getUnits(), UnitType.Zerg_Drone);
            // Frames 0 to 12 run, so the positions are 12 frames apart.
            if (f == 0) at[0] = dragoon.getPosition();
            if (f == 12) at[1] = dragoon.getPosition();
            // The drone must exist on every frame, so the dragoon's move is a step back rather
            // than a chase after a kill.
            assertNotNull(drone);
        };
        Games.play("micro.txt", "race=Protoss", "frames=13");
        assertTrue(at[1].getDistance(at[0]) > 20);
    }
}
