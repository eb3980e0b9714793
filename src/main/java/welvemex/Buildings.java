/*
 * Keeps per-frame lists of the player's buildings, grouped by role keys that map to a
 * race-specific building type. The constructor creates an empty list for each of the eighteen role
 * keys. init fills the type map for the player's race, and update then clears and refills every
 * list from the player's units each time it runs. Other managers read the lists and all directly,
 * and use count for list sizes.
 */
package welvemex;

import bwapi.Race;
import bwapi.Unit;
import bwapi.UnitType;

import static bwapi.Race.*;
import static bwapi.UnitType.*;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Buildings {

	protected static List<Unit> all = new ArrayList<Unit>();
	protected static List<Unit> neutral = new ArrayList<Unit>();

	protected static HashMap<String, UnitType> type = new HashMap<String, UnitType>();
	protected static HashMap<String, List<Unit>> list = new HashMap<String, List<Unit>>();

	/**
	 * The lists live in static fields, so constructing an instance resets the shared lists; the
	 * key set made here is the one update and count rely on.
	 */
	protected Buildings() {
		list.put("supply", new ArrayList<Unit>());
		list.put("main", new ArrayList<Unit>());
		list.put("gas", new ArrayList<Unit>());
		list.put("army_1", new ArrayList<Unit>());
		list.put("army_2", new ArrayList<Unit>());
		list.put("veh_1", new ArrayList<Unit>());
		list.put("veh_2", new ArrayList<Unit>());
		list.put("veh_3", new ArrayList<Unit>());
		list.put("air_1", new ArrayList<Unit>());
		list.put("air_2", new ArrayList<Unit>());
		list.put("air_3", new ArrayList<Unit>());
		list.put("upgrade", new ArrayList<Unit>());
		list.put("tech_1", new ArrayList<Unit>());
		list.put("tech_2", new ArrayList<Unit>());
		list.put("def_1", new ArrayList<Unit>());
		list.put("def_2", new ArrayList<Unit>());
		list.put("def_3", new ArrayList<Unit>());
		list.put("special", new ArrayList<Unit>());
	}

	/**
	 * A race other than these three leaves the type map empty, so no own building lands in any
	 * role list, though all and neutral still fill.
	 */
	protected void init(Race race) {
		if (race == Terran ) {init_terran();}
		if (race == Protoss) {init_protoss();}
		if (race == Zerg   ) {init_zerg();}
	}

	private void init_terran() {
		// Power
		type.put("supply", Terran_Supply_Depot);
		type.put("main", Terran_Command_Center);
		type.put("gas", Terran_Refinery);
		// Ground
		type.put("army_1", Terran_Barracks);
		type.put("army_2", Terran_Academy);
		type.put("veh_1", Terran_Factory);
		type.put("veh_2", Terran_Machine_Shop);
		type.put("veh_3", Terran_Armory);
		// Air
		type.put("air_1", Terran_Starport);
		type.put("air_2", Terran_Control_Tower);
		type.put("air_3", Terran_Physics_Lab);
		// Upgrade/Tech
		type.put("upgrade", Terran_Engineering_Bay);
		type.put("tech_1", Terran_Science_Facility);
		type.put("tech_2", Terran_Covert_Ops);
		// Defense
		type.put("def_1", Terran_Bunker);
		type.put("def_2", Terran_Missile_Turret);
		type.put("def_3", Terran_Comsat_Station);
		// Special
		type.put("special", Terran_Nuclear_Silo);
	}

	private void init_protoss() {
		// Power
		type.put("supply", Protoss_Pylon);
		type.put("main", Protoss_Nexus);
		type.put("gas", Protoss_Assimilator);
		// Ground
		type.put("army_1", Protoss_Gateway);
		type.put("army_2", Protoss_Cybernetics_Core);
		type.put("veh_1", Protoss_Robotics_Facility);
		type.put("veh_2", Protoss_Robotics_Support_Bay);
		type.put("veh_3", Protoss_Observatory);
		// Air
		type.put("air_1", Protoss_Stargate);
		type.put("air_2", Protoss_Arbiter_Tribunal);
		type.put("air_3", Protoss_Fleet_Beacon);
		// Upgrade/Tech
		type.put("upgrade", Protoss_Forge);
		type.put("tech_1", Protoss_Citadel_of_Adun);
		type.put("tech_2", Protoss_Templar_Archives);
		// Defense
		type.put("def_1", Protoss_Photon_Cannon);
		type.put("def_2", Protoss_Shield_Battery);
		type.put("def_3", null);
		// Special
		type.put("special", null);
	}

	private void init_zerg() {
		// Power
		type.put("supply", Zerg_Overlord);
		type.put("main", Zerg_Hatchery);
		type.put("gas", Zerg_Extractor);
		// Ground
		type.put("army_1", Zerg_Spawning_Pool);
		type.put("army_2", Zerg_Hydralisk_Den);
		type.put("veh_1", Zerg_Ultralisk_Cavern);
		type.put("veh_2", Zerg_Defiler_Mound);
		type.put("veh_3", null);
		// Air
		type.put("air_1", Zerg_Spire);
		type.put("air_2", Zerg_Queens_Nest);
		type.put("air_3", Zerg_Greater_Spire);
		// Upgrade/Tech
		type.put("upgrade", Zerg_Evolution_Chamber);
		type.put("tech_1", Zerg_Lair);
		type.put("tech_2", Zerg_Hive);
		// Defense
		type.put("def_1", Zerg_Sunken_Colony);
		type.put("def_2", Zerg_Spore_Colony);
		type.put("def_3", Zerg_Creep_Colony);
		// Special
		type.put("special", Zerg_Nydus_Canal);
	}

	protected void update() {

		// Lists are cleared in place rather than replaced, so a list obtained earlier from
		// list.get stays valid.
		for(String key : list.keySet()) {list.get(key).clear();}

		all.clear();
		neutral.clear();

		for (Unit f : WelveMex.self.getUnits()) {
			UnitType t = f.getType();

			// Count overlords, morphed tech buildings and overlord eggs
			if (WelveMex.race == Zerg) {
				if (t == type.get("supply")) {list.get("supply").add(f);}
				// A Lair or Hive also counts toward main, and a Hive toward tech_1, so a Hatchery
				// that has morphed further still counts as a base and as lower tech.
				if (t == type.get("tech_1")) {list.get("main").add(f);}
				if (t == type.get("tech_2")) {list.get("main").add(f);}
				if (t == type.get("tech_2")) {list.get("tech_1").add(f);}
				// A Greater Spire also counts as air_1, so upgrading the Spire does not drop the
				// air_1 count.
				if (t == type.get("air_3")) {list.get("air_1").add(f);}
				// Overlords and eggs are not buildings and are skipped below, so this block is the
				// only place they count as supply.
				if (t == Zerg_Egg && f.getBuildType() == type.get("supply"))
				{list.get("supply").add(f);}
			}

			if (!t.isBuilding()) {continue;}

			all.add(f);

			// Each building goes into every role whose mapped type equals its own, checked against
			// all keys.
			for(String key : list.keySet()) {
				if (t == type.get(key)) {list.get(key).add(f);}
			}
		}

		// Neutral buildings are gathered from the neutral player on each call, regardless of race.
		for (Unit f : WelveMex.game.neutral().getUnits()) {
			if (f.getType().isBuilding()) {neutral.add(f);}
		}

	}

	/**
	 * key must be one of the constructor's keys; any other key gets null from the map, and the
	 * size call throws NullPointerException.
	 */
	protected static int count(String key) {
		return list.get(key).size();
	}

}
