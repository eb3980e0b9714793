/*
 * Runs a recurring safety pass over the player's own buildings, driven by check with the current
 * frame number. For any race, an unfinished building that is under attack and badly damaged is
 * cancelled. Terran also sends the closest worker to resume stalled construction and to repair
 * damaged buildings. The shared repair_count caps repair orders, and info holds the last action
 * for display; both reset every 16 frames.
 */
package welvemex;

import bwapi.Race;
import bwapi.Unit;
import bwapi.UnitType;

public class BuildingEmergency {

	private static int repair_count = 0;
	protected static String info = "...";

	protected static void check(int framecount) {

		// Frames that are multiples of 16 start a new window, so at most four repair orders go out
		// per 16 frames, whatever other buildings still need.
		if (framecount % 16 == 0) {repair_count = 0; info = "...";}

		if (WelveMex.race == Race.Terran) {
			for (Unit f : Buildings.all) {
				check_canceling(f);
				check_continuing(f);
				check_repairing(f, 2);
			}
			for (Unit f : Buildings.list.get("def_1")) {check_repairing(f, 1);}
		} else {
			for (Unit f : Buildings.all) {check_canceling(f);}
		}

	}

	private static void check_canceling(Unit building) {
		// Cancels below one ninth of full hit points: a 1000 HP building is cancelled at 111 HP or
		// less, since 111*9 = 999.
		if (!building.isCompleted() && building.isUnderAttack() && building.exists() &&
			building.getHitPoints() * 9 < building.getType().maxHitPoints())
		{
			building.cancelConstruction();
			info = "Canceled " + building.getType().toString();
		}
	}

	private static void check_continuing(Unit building) {
		if (!building.isCompleted() && !building.isBeingConstructed() && building.exists()) {
			Unit worker = WorkManager.choose_closest(building.getTilePosition());
			if (worker != null) {worker.rightClick(building);}
			info = "Continue " + building.getType().toString();
		}
	}

	/**
	 * hp_ratio 2 repairs below half health; hp_ratio 1, used for bunkers, repairs after any loss.
	 */
	private static void check_repairing(Unit building, int hp_ratio) {
		if (building.isCompleted() && building.exists() && !building.isBeingHealed() &&
			building.getHitPoints() * hp_ratio < building.getType().maxHitPoints() &&
			building.getType() != UnitType.Terran_Starport && repair_count < 4)
		{
			Unit worker = WorkManager.choose_closest(building.getTilePosition());
			if (worker != null) {worker.repair(building);}
			info = "Repair " + building.getType().toString(); repair_count++;
		}
	}

}
