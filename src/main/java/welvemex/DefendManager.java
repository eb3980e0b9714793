/*
 * Decides when the army and workers defend the home area, and where they gather otherwise.
 * check_defense looks for an own unit under attack inside the home zones with an enemy nearby,
 * rallies toward it and sets State.is_defending. reset clears that flag and, unless rushing or
 * attacking, picks a fresh randomized retreat point; check_pull_back then sends stray fighters to
 * that point. Home zones are circles around the main, its defense point, the natural and owned
 * expansions.
 */
package welvemex;

import bwapi.Color;
import bwapi.Game;
import bwapi.Position;
import bwapi.Race;
import bwapi.Unit;

public class DefendManager {

	private static Position retreat_pos;
	private static Position evade_pos;

	protected static String info = "...";

	protected static void check_defense() {
		if (WelveMex.race == Race.Terran) {load_terran_bunker();}

		if (!State.is_defending) {
			Unit defend_from = get_unit_under_attack();
			// An enemy must be within 384 pixels of the attacked unit; when no unit is under
			// attack, get_enemy_unit receives null and returns null.
			if (get_enemy_unit(defend_from) != null) {
				rally_defense(defend_from.getPosition());
				info = defend_from.getTilePosition().toString();
				State.is_defending = true;
			}
		}

		// Early game without a bunker: defend, or keep the army near the workers
		if (State.strategy == 1 && Buildings.count("def_1") == 0
			&& WelveMex.game.elapsedTime() < 600)
		{
			// This branch runs even while already defending, during the first 600 seconds of game
			// time.
			Unit defend_from = get_unit_under_attack();
			if (get_enemy_unit(defend_from) != null) {
				rally_defense(defend_from.getPosition());
				info = defend_from.getTilePosition().toString();
				State.is_defending = true;
			} else if (Units.count("worker") > 0) {
				ArmyManager.attack_scout(get_center_workers());
			}
		}
	}

	protected static void check_pull_back() {
		if (State.is_rushing || State.is_attacking) {return;}

		for (Unit f : Units.fighters) {
			if (f == ArmyManager.scout || State.is_defending) {continue;}

			// Pull-back radii are 64 pixels wider than the ones that trigger defense (576/256/320
			// versus 512/192/256), so fighters that chased just past the trigger zone are not
			// recalled at once.
			if (!check_range(f, 576, 256, 320)) {f.move(retreat_pos);}
		}
	}

	protected static void reset() {
		State.is_defending = false;
		info = "...";

		// While rushing or attacking, the flag is still cleared, but retreat_pos keeps its
		// previous value.
		if (State.is_rushing || State.is_attacking) {return;}

		if (State.has_natural || State.go_natural) {
			retreat_pos = randomize_position(Locator.gather_natu);
		} else {
			retreat_pos = randomize_position(Locator.gather_main);
		}

		ArmyManager.attack_scout(retreat_pos);
		WorkManager.stop_worker_defense();
	}

	private static void rally_defense(Position p) {
		ArmyManager.attack_scout(p);
		// With fewer than four fighters, up to the first six workers join; with three workers,
		// only indices 0 to 2 get orders.
		if (Units.fighters.size() < 4) {
			for (int i = 0; i < 6; i++) {
				if (i >= Units.count("worker")) {continue;}
				Units.get("worker", i).attack(p);
			}
		}
	}

	private static boolean check_range(Unit a, int rm, int rd, int rn) {
		Position p = a.getPosition();

		if (Locator.pos_main.getApproxDistance(p) < rm) {return true;}
		if (Locator.def_main.getApproxDistance(p) < rd) {return true;}
		// Without a natural, only the main and its defense point count, even if other expansions
		// are owned.
		if (!State.has_natural) {return false;}
		if (Locator.pos_natu.getApproxDistance(p) < rn) {return true;}

		// Add owned expansions
		for (Expansion e : ExpansionList.all_expos) {
			if (!e.is_owned) {continue;}
			if (e.pos.getApproxDistance(p) < rn) {return true;}
		}

		return false;
	}

	private static Unit get_unit_under_attack() {
		for (Unit a : WelveMex.self.getUnits()) {
			if (a.isUnderAttack() && check_range(a, 512, 192, 256))
			{return a;}
		}
		return null;
	}

	private static Unit get_enemy_unit(Unit f) {
		if (f == null) {return null;}
		for (Unit a : f.getUnitsInRadius(384)) {
			if (a.getPlayer().isEnemy(WelveMex.self)) {return a;}
		}
		return null;
	}

	private static Position get_center_workers() {
		// check_defense calls this only while at least one worker is left.
		int w_count = Units.count("worker");
		int x = 0; int y = 0;

		for (Unit f : Units.list.get("worker")) {
			x += f.getX();
			y += f.getY();
		}

		// Integer division truncates the average: workers at x 100 and 103 give x 101.
		return new Position(x / w_count, y / w_count);
	}

	private static Position randomize_position(Position p) {
		// Each axis shifts by -96 to 95 pixels, since the cast truncates a value in the range 0 to
		// just under 192.
		int x = (int)(Math.random() * 192) - 96 + p.getX();
		int y = (int)(Math.random() * 192) - 96 + p.getY();

		return new Position(x, y);
	}

	private static void load_terran_bunker() {
		// Up to the natural supply threshold, each bunker with free space loads one unit per call
		// unless defending; past it, every bunker unloads on each call.
		if (WelveMex.self.supplyUsed() <= ExpansionExec.natu_supply) {
			for (Unit f : Buildings.list.get("def_1")) {
				if (f.getSpaceRemaining() > 0) {
					if (!State.is_defending) {
						Unit a = ArmyManager.choose();
						if (a != null) {f.load(a);}
					}
				}
			}
		} else {
			for (Unit f : Buildings.list.get("def_1")) {
				f.unloadAll();
			}
		}
	}

	protected static void draw_def_range(Game game) {
		// The circles show the trigger radii used by get_unit_under_attack, not the wider
		// pull-back radii.
		game.drawCircleMap(Locator.pos_main, 512, Color.Green);
		game.drawCircleMap(Locator.def_main, 192, Color.Green);
		game.drawCircleMap(Locator.pos_natu, 256, Color.Green);
	}

}
