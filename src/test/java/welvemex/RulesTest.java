/*
 * A short game first sets up the bot's statics (players, map, expansions, learning). Then the test
 * calls the rule methods directly with chosen inputs and checks the statics they set. Several
 * tests change shared lists and flags that later tests in the same run also read.
 */
package welvemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules that the jobs rest on, each after a short game has set the bot up. */
public class RulesTest {

    /**
     * Returns the pick as a two-digit string, for example "02".
     */
    private static String choose(String... lines) {
        Learner.choose(Arrays.asList(lines));
        return Learner.stratnumber;
    }

    @Test
    public void learnerKeepsOrLeavesStrategy01() throws Exception {
        // Without a learning file the bot reports the missing file. The one-frame game is there to
        // give Learner its enemy name.
        String out = Games.play(null, "enemy_name=Foe", "frames=1");
        assertTrue(out.contains("chat: File not found: WelveMex.txt"));
        // Examples of the rule. No lines gives 01. One win and one loss for Foe with T01 keeps 01,
        // and the losses of Other are ignored. Two T01 losses give 02.
        assertEquals("01", choose());
        assertEquals("01", choose("d,Foe,Z,T01,1", "d,Foe,Z,T01,0", "d,Other,Z,T01,0", "d,Other,Z,T01,0"));
        assertEquals("02", choose("d,Foe,Z,T01,0", "d,Foe,Z,T01,0"));
        assertEquals("vs Foe: 0-2 0-0 0-0", Learner.info_enemy);
        // With T01 at 0-2 and T02 at 0-3 the pick is 03. With T02 and T03 at one loss each it is
        // 02. With all three at 0-2 it goes back to 01.
        assertEquals("03", choose("d,Foe,Z,T01,0", "d,Foe,Z,T01,0", "d,Foe,Z,T02,0", "d,Foe,Z,T02,0", "d,Foe,Z,T02,0"));
        assertEquals("02", choose("d,Foe,Z,T01,0", "d,Foe,Z,T01,0", "d,Foe,Z,T02,0", "d,Foe,Z,T03,0"));
        assertEquals("01", choose("d,Foe,Z,T01,0", "d,Foe,Z,T01,0", "d,Foe,Z,T02,0", "d,Foe,Z,T02,0", "d,Foe,Z,T03,0", "d,Foe,Z,T03,0"));
        // After the last call the number is 1, and the strategy joins the race letter from the
        // lines with 01.
        assertEquals(1, Learner.get_strat_number());
        assertEquals("T01", Learner.my_strategy);
    }

    @Test
    public void rushingEndsForGoodAfter900Seconds() {
        State.init(2);
        assertTrue(State.is_rushing);
        // At 900 seconds rushing still holds; at 901 it ends. A later call with a smaller time
        // does not bring it back. Only init sets it again, and only for strategy 2.
        State.update(900);
        assertTrue(State.is_rushing);
        State.update(901);
        assertFalse(State.is_rushing);
        State.update(10);
        assertFalse(State.is_rushing);
        State.init(3);
        assertFalse(State.is_rushing);
    }

    @Test
    public void zergOnStrategy03TakesTheNaturalAtItsWorkerCap() throws Exception {
        // Z01 and Z02 each have two losses and Z03 one win against Enemy, so the pick is 3.
        Games.learn("d,Enemy,Z,Z01,0", "d,Enemy,Z,Z01,0", "d,Enemy,Z,Z02,0", "d,Enemy,Z,Z02,0", "d,Enemy,Z,Z03,1");
        Games.play(null, "race=Zerg", "frames=3500");
        assertEquals(3, State.strategy);
        assertTrue(State.has_natural);
    }

    @Test
    public void aLaterPlanStepWaitsForAnEarlierOne() throws Exception {
        Games.play("barracks.txt", "frames=70");
        // One Bunker mission but no Academy mission: in this scenario the Academy waits for the
        // step before it.
        assertEquals(1, BuilderList.count_missions(UnitType.Terran_Bunker));
        assertEquals(0, BuilderList.count_missions(UnitType.Terran_Academy));
        Games.play("poor.txt", "frames=70");
        // In the poor scenario neither the Barracks nor the Bunker gets a mission.
        assertEquals(0, BuilderList.count_missions(UnitType.Terran_Barracks));
        assertEquals(0, BuilderList.count_missions(UnitType.Terran_Bunker));
    }

    @Test
    public void enemiesAreCountedOnceAndNeverBelowZero() throws Exception {
        Games.play("tracker.txt", "frames=1");
        List<Unit> seen = WelveMex.game.enemy().getUnits();
        EnemyTracker tracker = new EnemyTracker();
        tracker.init();
        // Each seen enemy is added twice, and self's units once. The counts must equal the single
        // counts (2 army, 4 air, 2 workers, 1 building), so repeats and own units add nothing.
        for (Unit u : seen) {
            tracker.add_enemy(u);
            tracker.add_enemy(u);
        }
        for (Unit u : WelveMex.self.getUnits()) tracker.add_enemy(u);
        assertEquals(2, EnemyTracker.enemy_army_supply);
        assertEquals(4, EnemyTracker.enemy_air_supply);
        assertEquals(2, EnemyTracker.enemy_work_supply);
        assertEquals(1, EnemyTracker.get_building_count());
        assertTrue(EnemyTracker.get_air_menace());
        // Clearing twice must end at zero in every count, not below.
        for (Unit u : seen) {
            tracker.clear_enemy(u);
            tracker.clear_enemy(u);
        }
        assertEquals(0, EnemyTracker.enemy_army_supply);
        assertEquals(0, EnemyTracker.enemy_air_supply);
        assertEquals(0, EnemyTracker.enemy_work_supply);
        assertEquals(0, EnemyTracker.get_building_count());
        assertFalse(EnemyTracker.get_air_menace());
    }

    /**
     * Finds a base by its tile and fails the test if the map has none there.
     */
    private static Expansion expo(int x, int y) {
        for (Expansion e : ExpansionList.all_expos) if (e.tile.equals(new TilePosition(x, y))) return e;
        throw new AssertionError("no base at " + x + ", " + y);
    }

    @Test
    public void theNextBaseIsNearOursAndFarFromTheirs() throws Exception {
        Games.play("workers.txt", "frames=1");
        // Copy kept so the full list can be put back at the end.
        List<Expansion> all = new ArrayList<>(ExpansionList.all_expos);
        Expansion main = expo(10, 10), natural = expo(48, 22), enemy = expo(114, 10);
        Expansion left = expo(12, 62), right = expo(112, 62), island = expo(62, 62);
        // Main and natural are marked ours and (114, 10) the enemy's, and my_minerals is emptied
        // before the choices are checked.
        main.is_owned = natural.is_owned = enemy.is_enemy = true;
        State.has_natural = true;
        ExpansionList.my_minerals.clear();
        ExpansionList.all_expos.retainAll(Arrays.asList(main, natural, enemy, left, right));
        ExpansionExec.check_expanding();
        // With both the left and the right base open, the left one is picked.
        assertEquals(left.tile, ExpansionExec.next_expo);
        ExpansionList.all_expos.retainAll(Arrays.asList(main, natural, enemy, right));
        ExpansionList.all_expos.add(island);
        ExpansionExec.check_expanding();
        // Without the left base, the right one is picked over (62, 62).
        assertEquals(right.tile, ExpansionExec.next_expo);
        ExpansionList.all_expos.retainAll(Arrays.asList(main, natural, enemy, island));
        ExpansionExec.check_expanding();
        // With only (62, 62) left, the choice falls back to Locator.tile_natu.
        assertEquals(Locator.tile_natu, ExpansionExec.next_expo);
        ExpansionList.all_expos.clear();
        ExpansionList.all_expos.addAll(all);
    }

    @Test
    public void scoutsGoToTheNearestUnseenStartThenAnywhere() throws Exception {
        Games.play(null, "frames=1");
        ScoutManager.init();
        // The three other start tiles come first, in this order.
        assertEquals(new TilePosition(114, 10), ScoutManager.get_next_target());
        assertEquals(new TilePosition(114, 115), ScoutManager.get_next_target());
        assertEquals(new TilePosition(10, 115), ScoutManager.get_next_target());
        List<TilePosition> bases = new ArrayList<>();
        for (Expansion e : ExpansionList.all_expos) if (!e.is_owned) bases.add(e.tile);
        // After the starts, each further target is some base not owned by us.
        for (int i = 0; i < 20; i++) assertTrue(bases.contains(ScoutManager.get_next_target()));
        // Checks that our own main (10, 10) is not in the unowned list, so the targets above never
        // lead home.
        assertFalse(Collections.frequency(bases, new TilePosition(10, 10)) > 0);
    }
}
