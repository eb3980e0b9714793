package welvemex;

import bwapi.Player;
import bwapi.Race;
import bwapi.TechType;
import bwapi.Unit;
import bwapi.UnitType;

/** determines which units shall be trained & when **/
public class Trainer {
	private Player  self;
	private Race    race;
	private int     min_fi2;			// minerals needed to train an advanced unit
	private int     min_fi3;			// minerals needed to train an advanced unit
	private int     min_cas;			// minerals needed to train a spell caster
	private int     min_sie;			// minerals needed to train a sieger
	private int     min_fly;			// minerals needed to train an air unit
	private int     gas_fi2;			// gas needed to train an advanced unit
	private int     gas_fi3;			// gas needed to train an advanced unit
	private int     gas_cas;			// gas needed to train a spell caster
	private int     gas_sie;			// gas needed to train a sieger
	private int     gas_fly;			// gas needed to train an air unit
	private int     worker_offset;		// worker count offset (depends on race)
	private boolean workers_allowed = true;
	private boolean need_saving = false;
	private boolean need_antiair = false;
	private int     defiler_queue = 0;

	// init
	public void init() {
		self = WelveMex.self;
		race = WelveMex.race;
		set_race();
	}

	/**
	 * Mineral reserves per race. A race other than the three leaves every reserve at 0.
	 */
	public void set_race() {
		// resource buffer determined by race
		if (race == Race.Terran) {
			worker_offset = 15;
			min_fi2       = 100;
			min_fi3       = 100;
			min_cas       = 100;
			min_sie       = 150;
			min_fly       = 0;

			// protoss
		} else if (race == Race.Protoss) {
			worker_offset = 15;
			min_fi2       = 150;
			min_fi3       = 0;
			min_cas       = 150;
			min_sie       = 0;
			min_fly       = 0;

			// zerg
		} else if (race == Race.Zerg) {
			worker_offset = 9;
			min_fi2       = 100;
			min_fi3       = 200;
			min_cas       = 100;
			min_sie       = 50;
			min_fly       = 0;
		}
	}

	//=============================================================
	// check training
	//=============================================================
	public void check_training() {
		// Shared flags are refreshed on every call, before any production decision reads them.
		need_saving  = BuildPlanExecutor.is_saving;
		need_antiair = EnemyTracker.get_air_menace();
		workers_allowed = check_worker_allowed();

		//-------------------------------
		// TERRAN
		//-------------------------------
		if (self.getRace() == Race.Terran) {
			gas_fi2 = 25;
			gas_fi3 = 25;
			gas_cas = 100;
			gas_sie = 100;
			gas_fly = 0;
			// Gas thresholds are rebuilt each call and rise with units already owned. For example,
			// 2 ghosts make gas_cas 100 + 75 × 2 = 250 before a third.
			gas_fi2 = gas_fi2 + 12 * Units.count("fight2");
			gas_fi3 = gas_fi3 + 12 * Units.count("fight3");
			gas_cas = gas_cas + 75 * Units.count("caster");
			gas_sie = gas_sie + 50 * Units.count("siege1") + 50 * Units.count("siege2");
			train_terran_comand_center();
			train_terran_barracks();
			train_terran_factory();

			//-------------------------------
			// PROTOSS
			//-------------------------------
		} else if (self.getRace() == Race.Protoss) {
			gas_fi2 = 50;
			gas_fi3 = 0;
			gas_cas = 150;
			gas_sie = 0;
			gas_fly = 0;
			gas_fi2 = gas_fi2 + 25 * Units.count("fight3");
			// Protoss casters need 150 gas, plus 75 per templar and 150 per archon.
			gas_cas = gas_cas + 75 * Units.count("caster") + 150 * Units.count("fight3");
			train_protoss_nexus();
			train_protoss_gateway();
			train_protoss_robo();

			//-------------------------------
			// ZERG
			//-------------------------------
		} else if (self.getRace() == Race.Zerg) {
			gas_fi2 = 50;
			gas_fi3 = 200;
			gas_cas = 200;
			gas_sie = 100;
			gas_fly = 0;
			gas_fi2 = gas_fi2 + 12 * Units.count("fight2");
			gas_fi3 = gas_fi3 + 100 * Units.count("fight3");
			gas_sie = gas_sie + 50 * Units.count("siege1") + 50 * Units.count("siege2");
			train_zerg();
			morph_lurkers();
			// Counts Zerg calls. A defiler may only be trained once 32 calls have passed since the
			// last one.
			defiler_queue++;
		}
	}

	//=============================================================
	// how many workers can we have
	//=============================================================
	private boolean check_worker_allowed() {
		// Each rule below can veto on its own. Workers are allowed only if none does.
		int worker = Units.count("worker");

		// hard cap on worker count
		if (worker >= 60) return false;

		// base value: grows with supply used
		if (worker >= worker_offset + self.supplyUsed() / 8) return false;

		// if rushing to barracks, no worries
		if (State.is_rushing && race != Race.Zerg)  {
			if (worker >= 16) return false;
			// For example, 2 army buildings allow 12 workers, and never more than 16.
			if (worker >= 8 + 2 * Buildings.count("army_1")) return false;
		}

		// dito for Zerg: if rushing to zergling, no worries
		if (State.is_rushing && race == Race.Zerg) {
			if (worker >= 8) return false;
			// For example, 16 zerglings allow 6 drones, and never more than 8.
			if (worker >= 4 + Units.count("fight1") / 8) return false;
		}

		// vs Zerg: limit worker count until first army building stands
		if (Buildings.count("army_1") == 0 && worker >= 8 && State.strategy == 1 && EnemyTracker.enemy_race == Race.Zerg) return false;

		return true;
	}

	//=============================================================
	// TERRAN ONLY: scv, train addon, grow army
	//=============================================================
	private void train_terran_comand_center() {
		// Each train method returns after its first order, so at most one order goes to the whole
		// building group per call.
		for (Unit unit : Buildings.list.get("main")) {

			// prefered: scv
			if (unit.isIdle() && !BuildPlanExecutor.need_comsat && workers_allowed && self.minerals() >= 50) {
				unit.train(UnitType.Terran_SCV);
				return;
			}

			// if allowed, build comsat at main
			if (unit.isIdle() && BuildPlanExecutor.need_comsat && unit.canBuildAddon(UnitType.Terran_Comsat_Station)) {
				unit.buildAddon(UnitType.Terran_Comsat_Station);
				return;
			}
		}
	}

	private void train_terran_barracks() {
		for (Unit unit : Buildings.list.get("army_1")) {

			// prefered: ghost
			if (unit.isIdle() && !need_saving) {
				if (Buildings.count("tech_2") > 0 && self.minerals() >= min_cas && self.gas() >= gas_cas) {
					unit.train(UnitType.Terran_Ghost);
					return;
				}

				// prefered: firebat (one per 4 marines)
				if (Buildings.count("army_2") > 0 && !need_antiair && 4 * Units.count("fight2") <          Units.count("fight1")) {
					if (self.minerals() >= min_fi2 && self.gas() >= gas_fi2)	{
						unit.train(UnitType.Terran_Firebat);
						return;
					}
				}

				// prefered: medic (one per 4 marines)
				if (Buildings.count("army_2") > 0 && 4 * Units.count("fight3") <          Units.count("fight1")) {
					if (self.minerals() >= min_fi3 && self.gas() >= gas_fi3) {
						unit.train(UnitType.Terran_Medic);
						return;
					}
				}

				// fallback: marine (no gas needed)
				if (self.minerals() >= 100 && (self.supplyUsed() < 100 || Buildings.count("gas") > 0)) {
					unit.train(UnitType.Terran_Marine);
					return;
				}
			}
		}
	}

	private void train_terran_factory() {
		for (Unit unit : Buildings.list.get("veh_1")) {
			if (unit.isIdle() && !need_saving) {

				// preferred: tank
				if (!need_antiair && unit.getAddon() != null && self.minerals() >= min_sie && self.gas() >= gas_sie) {
					unit.train(UnitType.Terran_Siege_Tank_Tank_Mode);
					return;
				}

				// preferred: goliath
				if (need_antiair && Buildings.count("veh_3") > 0 && self.minerals() >= 100 && self.gas() >= 100) {
					unit.train(UnitType.Terran_Goliath);
					return;
				}
			}
		}
	}



	//=============================================================
	// PROTOSS ONLY: nexus & gateway
	//=============================================================
	private void train_protoss_nexus() {
		for (Unit unit : Buildings.list.get("main")) {

			// prefered: probe
			if (unit.isIdle() && workers_allowed && self.minerals() >= 50) {
				unit.train(UnitType.Protoss_Probe);
				return;
			}
		}
	}

	private void train_protoss_gateway() {
		for (Unit unit : Buildings.list.get("army_1")) {
			if (unit.isIdle() && !need_saving) {

				// prefered: high templar
				if (Buildings.count("tech_2") > 0 && self.minerals() >= min_cas && self.gas() >= gas_cas) {
					unit.train(UnitType.Protoss_High_Templar);
					return;
				}

				// prefered: dragoon
				if (Buildings.count("army_2") > 0 && (Units.count("fight2") < Units.count("fight1") || need_antiair)) {
					if (self.minerals() >= min_fi2 && self.gas() >= gas_fi2)	{
						unit.train(UnitType.Protoss_Dragoon);
						return;
					}
				}

				// fallback: zealot
				if (!need_antiair && self.minerals() >= 100 && (self.supplyUsed() < 120 || Buildings.count("army_2") > 0)) {
					unit.train(UnitType.Protoss_Zealot);
					return;
				}
			}
		}
	}

	private void train_protoss_robo() {
		for (Unit unit : Buildings.list.get("veh_1")) {
			// Observers are trained until 2 detectors exist, and only once veh_3 is built.
			if (unit.isIdle() && Buildings.count("veh_3") > 0 && Units.count("detect") < 2) {
				unit.train(UnitType.Protoss_Observer);
				return;
			}
		}
	}


	//=============================================================
	// ZERG ONLY: look for larva, production org
	//=============================================================
	private void train_zerg() {
		// The checks run in priority order on a single larva. Only the first check that passes
		// trains.
		Unit larva = get_larva();
		if (larva == null) return;

		// priority 1: overlord
		if (self.supplyUsed() >= 0.90 * BuildPlanExecutor.planned_supply && self.supplyTotal() < 400 && self.minerals() >= 100) {
			larva.train(UnitType.Zerg_Overlord);
			return;
		}

		// priority 1: drone
		if (workers_allowed && self.minerals() >= 50) {
			larva.train(UnitType.Zerg_Drone);
			return;
		}

		// priority 2: defiler
		if (!need_saving && Units.count("caster") < 2 && Buildings.count("veh_2") > 0 && self.minerals() >= min_cas && self.gas() >= gas_cas && defiler_queue >= 32) {
			larva.train(UnitType.Zerg_Defiler);
			defiler_queue = 0;
			return;
		}

		// priority 2: ultralisk
		if (!need_antiair && !need_saving && Units.count("fight3") < 8 && Buildings.count("veh_1") > 0 && self.minerals() >= min_fi3 && self.gas() >= gas_fi3)	{
			larva.train(UnitType.Zerg_Ultralisk);
			return;
		}

		// priority 3: hydralisk
		if (!need_saving && Buildings.count("army_2") > 0 && (Units.count("fight2") * 1.5 < Units.count("fight1") || need_antiair)) {
			if (self.minerals() >= min_fi2 && self.gas() >= gas_fi2)	{
				larva.train(UnitType.Zerg_Hydralisk);
				return;
			}
		}

		// priority 4: zergling
		if (!need_antiair && !need_saving && Buildings.count("army_1") > 0 && (self.supplyUsed() < 100 || Buildings.count("army_2") > 0) && self.minerals() >= 100) {
			larva.train(UnitType.Zerg_Zergling);
			return;
		}

		// priority 5: zergling for rush
		if (State.is_rushing && Buildings.count("army_1") > 0 && self.minerals() >= 50) {
			larva.train(UnitType.Zerg_Zergling);
			return;
		}
	}

	//=============================================================
	// get the first larva of any main
	//=============================================================
	private Unit get_larva() {
		// test each main (includes hive, lair)
		for (Unit main : Buildings.list.get("main")) {
			if (main.getLarva().size() > 0) return main.getLarva().get(0);
		}
		return null;
	}

	//=============================================================
	// automatically morph lurkers if researched
	//=============================================================
	private void morph_lurkers() {
		// Morphs the first hydralisk. At least 3 are required so 2 remain, and lurker eggs count
		// toward the cap of 4.
		if (!need_antiair && !need_saving && self.hasResearched(TechType.Lurker_Aspect)
				&& Units.count("fight2") > 2
				&& Units.count("siege1") + Units.count("siege2") < 4
				&& self.minerals() >= min_sie && self.gas() >= gas_sie) {
			Unit unit = Units.get("fight2", 0);
			if (unit.canMorph(UnitType.Zerg_Lurker)) unit.morph(UnitType.Zerg_Lurker);
		}
	}
}
