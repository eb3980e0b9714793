/*
 * Handles invisible threats and a few idle uses of detection, and is called repeatedly with queue
 * as a call counter. During defense or attack it finds the first undetected cloaked or burrowed
 * enemy close to a fighter group. It then either scans that spot (Terran) or moves the nearest
 * detector toward it, and returns. Otherwise Terran spends high comsat energy on random scans, and
 * after 900 seconds one worker is sent to mine out an empty mineral field. Every action resets
 * queue to 0; after 64 quiet calls, info clears and bully is released.
 */
package welvemex;

import bwapi.Player;
import bwapi.Position;
import bwapi.Race;
import bwapi.TechType;
import bwapi.Unit;

import java.util.List;

public class DetectManager {

	private static int queue = 0;
	private static Unit bully = null;

	protected static String info = "...";

	protected static void check_invis_units() {
		if(queue >= 64) {info = "..."; queue = 0; bully = null;}
		else {queue++;}

		// While fighting, check if a hidden unit near the army needs detection
		if (State.is_defending || State.is_attacking) {
			// Run through full list of enemies
			for (Player pe : WelveMex.game.enemies()) {
				for (Unit enemy : pe.getUnits()) {
					if (!enemy.isCloaked() && !enemy.isBurrowed()) {continue;}
					if (enemy.isDetected()) {continue;}
					// Returning after the first handled enemy also skips random scans and block
					// removal on that call.
					if (fighters_near(enemy)) {check_detection(enemy.getPosition()); return;}
				}
			}
		}

		// Random scans with spare energy
		if (WelveMex.race == Race.Terran) {check_random_scans();}

		// Clear mineral fields with no resources left
		if (WelveMex.game.elapsedTime() > 900 && bully == null) {remove_blocks();}
	}

	private static void check_detection(Position p) {
		if (WelveMex.race == Race.Terran)       {check_scans(p);}
		else if (WelveMex.race == Race.Protoss) {check_detector(Units.list.get("detect"), p);}
		else if (WelveMex.race == Race.Zerg)    {check_detector(Units.list.get("detect"), p);}
	}

	private static void check_detector(List<Unit> detectors, Position p) {
		if (detectors.size() == 0) {return;}

		Unit f = find_closest_unit(detectors, p);
		if (f != null) {
			int old_x = f.getPosition().getX();
			int old_y = f.getPosition().getY();
			int new_x = p.getX();
			int new_y = p.getY();

			double diff_dist = Math.sqrt(Math.pow(new_x - old_x, 2) + Math.pow(new_y - old_y, 2));
			// The detector moves along the line to p and stops 112 pixels short: from (0,0) to
			// (400,0), diff_norm is 0.72 and the target is (288,0). Closer than 112, diff_norm
			// turns negative and the detector backs off to 112 pixels. At zero distance, 0/0 gives
			// NaN, which casts to 0 and leaves the detector in place.
			double diff_norm = (diff_dist - 112) / diff_dist;

			Position target = new Position(
				old_x + (int)(diff_norm * (new_x - old_x)),
				old_y + (int)(diff_norm * (new_y - old_y))
			);

			f.move(target);
			info = f.getType().toString() + " to: " + target.toTilePosition();
			queue = 0;
		}
	}

	private static Unit find_closest_unit(List<Unit> units, Position p) {
		Unit target = null;
		// Units 10000 pixels or more away are never chosen, and blind units are skipped, so null
		// can come back even from a non-empty list.
		int min_dist = 10000;

		for (Unit f : units) {
			int dist = f.getDistance(p);
			if (f.isBlind()) {continue;}
			if (min_dist > dist) {min_dist = dist; target = f;}
		}

		return target;
	}

	private static boolean fighters_near(Unit enemy) {
		// Terran
		if (WelveMex.race == Race.Terran) {

			for (Unit f : Units.list.get("siege1")) {
				if (f.getDistance(enemy) < 224) {return true;}
			}
			for (Unit f : Units.list.get("siege2")) {
				if (f.getDistance(enemy) < 384) {return true;}
			}

			for (Unit f : Units.list.get("caster")) {
				if (f.getDistance(enemy) < 224) {return true;}
			}

			for (Unit f : Units.list.get("fight1")) {
				if (f.getDistance(enemy) < 160) {return true;}
			}

		} else if (WelveMex.race == Race.Protoss) {

			for (Unit f : Units.list.get("fight3")) {
				if (f.getDistance(enemy) < 128) {return true;}
			}

			for (Unit f : Units.list.get("fight2")) {
				if (f.getDistance(enemy) < 192) {return true;}
			}

			for (Unit f : Units.list.get("fight1")) {
				if (f.getDistance(enemy) < 128) {return true;}
			}

		} else if (WelveMex.race == Race.Zerg) {

			for (Unit f : Units.list.get("fight3")) {
				if (f.getDistance(enemy) < 128) {return true;}
			}

			for (Unit f : Units.list.get("fight2")) {
				if (f.getDistance(enemy) < 160) {return true;}
			}

			for (Unit f : Units.list.get("fight1")) {
				if (f.getDistance(enemy) < 128) {return true;}
			}

		}

		return false;
	}

	private static void check_scans(Position p) {
		for (Unit f : Buildings.list.get("def_3")) {
			// Only the first comsat with at least 50 energy scans; the others keep their energy.
			if (f.getEnergy() < 50) {continue;}
			f.useTech(TechType.Scanner_Sweep, p);
			info = "Scanning: " + p; queue = 0;
			return;
		}
	}

	private static void check_random_scans() {
		for (Unit f : Buildings.list.get("def_3")) {
			// Random scans need 200 energy, so one still leaves 150, enough for three targeted
			// scans at 50 each.
			if (f.getEnergy() < 200) {continue;}

			// Locator.width and height are multiplied by 32 to give pixel coordinates, so the
			// point can fall anywhere on the map.
			int x = (int)(Math.random() * 32 * Locator.width);
			int y = (int)(Math.random() * 32 * Locator.height);
			Position p = new Position(x, y);

			f.useTech(TechType.Scanner_Sweep, p);
			info = "Scanning: " + p; queue = 0;
			return;
		}
	}

	private static void remove_blocks() {
		for (Unit f : WelveMex.game.neutral().getUnits()) {
			if (!f.getType().isMineralField()) {continue;}
			// Only fields with exactly zero resources are cleared.
			if (f.getResources() != 0) {continue;}

			Unit a = WorkManager.choose();
			if (a != null) {
				// Only one worker goes out per window, because bully stays set until queue reaches
				// 64, and remove_blocks is skipped while it is set.
				a.gather(f, false);
				bully = a;
				info = "Removing zero mineral block!";
				queue = 0;
				return;
			}
		}
	}

}
