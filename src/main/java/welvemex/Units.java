/*
 * Keeps per-frame rosters of our own non-building units keyed by role names ("worker", "fight1" to
 * "fight4", "siege1", "siege2", "caster", "detect"), plus the unit type that fills each role for
 * the bot's race. The constructor creates the empty lists, init fills the role-to-type map, and
 * update rebuilds the lists from a supplied unit list; count and get then read them, as
 * SpellManager and Trainer do. So the order of use is construct, init, then update before any read
 * in a frame.
 */
package welvemex;

import bwapi.Race;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Units {
	/**
	 * Role to unit type; a null entry marks a role the race lacks.
	 */
	protected static HashMap<String, UnitType>  type     = new HashMap<>();
	/**
	 * Role to current units; the key set is fixed by the constructor.
	 */
	protected static HashMap<String, List<Unit>> list   = new HashMap<>();
	/**
	 * Every unit whose type matches a combat, siege or caster role, rebuilt on each update.
	 */
	protected static List<Unit> fighters 				= new ArrayList<>();	// fighters

	// special: sieger info
	protected static String info_sieger;

	//===============================================================
	// initialize - helper for army management
	//===============================================================
	// constructor - create lists
	protected Units () {
		// basic units (worker, fight, siege, spell)
		list.put("worker", new ArrayList<>());
		list.put("fight1", new ArrayList<>());
		list.put("fight2", new ArrayList<>());
		list.put("fight3", new ArrayList<>());
		list.put("fight4", new ArrayList<>());
		list.put("siege1", new ArrayList<>());
		list.put("siege2", new ArrayList<>());
		list.put("caster", new ArrayList<>());

		// detection units
		list.put("detect", new ArrayList<>());
	}

	protected void init(Race race) {
		if (race == Race.Terran)  init_terran();
		if (race == Race.Protoss) init_protoss();
		if (race == Race.Zerg)    init_zerg();
	}

	private void init_terran() {
		type.put("worker", UnitType.Terran_SCV);
		type.put("fight1", UnitType.Terran_Marine);
		type.put("fight2", UnitType.Terran_Firebat);
		type.put("fight3", UnitType.Terran_Medic);
		type.put("fight4", UnitType.Terran_Goliath);
		type.put("siege1", UnitType.Terran_Siege_Tank_Tank_Mode);
		type.put("siege2", UnitType.Terran_Siege_Tank_Siege_Mode);
		type.put("caster", UnitType.Terran_Ghost);

		// detection type: none (no detecting unit)
		type.put("detect", null);

		// sieger info
		info_sieger = "Terran_Siege_Tank";
	}

	private void init_protoss() {
		type.put("worker", UnitType.Protoss_Probe);
		type.put("fight1", UnitType.Protoss_Zealot);
		type.put("fight2", UnitType.Protoss_Dragoon);
		type.put("fight3", UnitType.Protoss_Archon);
		// A null role never equals a real unit type in update's == test, so its list simply stays
		// empty.
		type.put("fight4", null);
		type.put("siege1", UnitType.Protoss_Reaver);
		type.put("siege2", null);
		type.put("caster", UnitType.Protoss_High_Templar);

		// detection type: protoss robo observer
		type.put("detect", UnitType.Protoss_Observer);

		// sieger info
		info_sieger = "...";
	}

	private void init_zerg() {
		type.put("worker", UnitType.Zerg_Drone);
		type.put("fight1", UnitType.Zerg_Zergling);
		type.put("fight2", UnitType.Zerg_Hydralisk);
		type.put("fight3", UnitType.Zerg_Ultralisk);
		type.put("fight4", null);
		type.put("siege1", UnitType.Zerg_Lurker);
		// Lurker eggs fill siege2, so a lurker still morphing already counts in siege totals such
		// as Trainer's lurker cap.
		type.put("siege2", UnitType.Zerg_Lurker_Egg);
		type.put("caster", UnitType.Zerg_Defiler);

		// detection type: overlord
		type.put("detect", UnitType.Zerg_Overlord);

		// sieger info
		info_sieger = "Zerg_Lurker";
	}

	//===============================================================
	// update lists, used for army management,
	// counts included
    //===============================================================
	protected static void update(List<Unit> unit_list) {

		// clear old lists
		for (String key : list.keySet()) {
			// Lists are cleared rather than replaced, keeping the same list objects in the map.
			list.get(key).clear();
		}
		fighters.clear();

		// sort my units
		for (Unit unit : unit_list) {
			// This local shadows the static map, which is why the map is reached as Units.type
			// below.
			UnitType type = unit.getType();

			// skip buildings
			if (type.isBuilding()) continue;

			// fill fighters list
			if (Units.type.get("fight1") == type || Units.type.get("fight2") == type ||
					Units.type.get("fight3") == type || Units.type.get("fight4") == type ||
					Units.type.get("siege1") == type || Units.type.get("siege2") == type ||
					Units.type.get("caster") == type) {
				fighters.add(unit);
			}

			// fill further lists
			for (String key : list.keySet()) {
				// Each unit is added to every role whose type equals its own.
				if (Units.type.get(key) == type) list.get(key).add(unit);
			}
		}
	}

	//===============================================================
	// get count of this unit-type
    //===============================================================
	protected static int count(String key) {
 		// key must be one of the constructor's keys; an unknown key returns null from the map and
 		// the size call throws.
 		return list.get(key).size();
	}

	//===============================================================
	// get unit at position (e.g. 0 for first worker ...) -- no safety
    //===============================================================
	protected static Unit get(String key, int at) {
		// at must be below count(key); callers keep it in range with modulo or loop bounds.
		return list.get(key).get(at);
	}
}
