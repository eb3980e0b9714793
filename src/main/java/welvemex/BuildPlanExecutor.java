/*
 * Decides each pass what the bot should build next and hands that building to a worker. check_all
 * first refreshes the saving flag, whether the natural base is taken and the planned supply. It
 * then may queue a supply building and walks a build order chosen by race, by strategy and by
 * whether a rush is on. The steps share the in_order flag, so the first step that is not yet met
 * takes the pass and the steps after it wait. Tiles come from BuildPlanManager and missions go to
 * BuilderList, while Zerg tech buildings morph in place. init must run before check_all.
 */
package welvemex;

import bwapi.Game;
import bwapi.Player;
import bwapi.Position;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

public class BuildPlanExecutor {

	private static Game my_game;
	private static Player my_self;
	private static Race my_race;
	
	private static int hatch_count;
	
	/**
	 * Supply capacity expected from the current main and supply building counts, recomputed on
	 * each check_all.
	 */
	protected static int planned_supply;
	protected static boolean need_comsat = false;
	/**
	 * True when supply used is past ExpansionExec.natu_supply, minerals are under 500 and the bot
	 * is not defending; while set, no supply building and no build order step is started.
	 */
	protected static boolean is_saving = false;
	
	/**
	 * Reset to true at the start of each build order pass; cleared by the first unmet step or a
	 * defense build, which makes every later check_build and defense step in that pass return
	 * early.
	 */
	private static boolean in_order = true;
	
	protected static String info_bo;
	protected static String info;
	
	/**
	 * Copies the shared game references that every other method reads, so it has to run before
	 * check_all.
	 */
	protected static void init() {
		
		my_game = WelveMex.game;
		my_self = WelveMex.self;
		my_race = WelveMex.race;
		
		info = "...";
		info_bo = "...";
		
		if (State.strategy == 3) hatch_count = 3;
		else 					 hatch_count = 2;
	}

	protected static void check_all() {
		
		// Runs first so that planned_supply and State.has_natural are current for the supply and
		// build order checks below.
		update_saving();
		
		check_build_supply();
		check_build_order();
	}

	private static void update_saving() {
		
		
		// Example: with supply used past the threshold but 600 minerals, the bot does not save,
		// because the mineral test fails.
		if (my_self.supplyUsed() > ExpansionExec.natu_supply &&
			my_self.minerals() < 500 && 
			!State.is_defending) is_saving = true;
		else is_saving = false;
		
		State.has_natural = check_natural_completed();
		
		// counting planned supply
		planned_supply = get_planned_supply();
	}

	// build supply
	private static void check_build_supply() {
		
		// Zerg never gets supply buildings through this method.
		if (my_race == Race.Zerg) return;

		UnitType type = Buildings.type.get("supply");
		int required = 2;
		
		// Before elapsedTime 900 only one supply mission may run at a time, and later two.
		// Example: with planned_supply 36 a build starts once supply used reaches 28.8, that is
		// 29.
		if (my_game.elapsedTime() < 900) required = 1;
		
		if (BuilderList.count_missions(type) < required &&
			my_self.supplyUsed() >= planned_supply*0.8 &&
			my_self.supplyTotal() < 400 &&
			my_self.minerals() >= 100 && !is_saving) {
			
			build_by_plan("supply", type);
		}
	}


	/**
	 * Adds a fixed amount per race for each main building plus 16 per supply building. Example:
	 * Terran with 1 main and 2 depots gives 20 + 32 = 52.
	 */
	private static int get_planned_supply() {
		
		int supply = 0;
		
		if (my_race == Race.Terran) {
			supply += 20*Buildings.count("main");
			supply += 16*Buildings.count("supply");
		}
		else if (my_race == Race.Protoss) {
			supply += 18*Buildings.count("main");
			supply += 16*Buildings.count("supply");
		}
		else if (my_race == Race.Zerg) {
			supply +=  2*Buildings.count("main");
			supply += 16*Buildings.count("supply");
		}
		
		return supply;
	}
	
	
	/**
	 * A rush replaces the normal order, strategy 3 selects the *3 variants and any other strategy
	 * selects the *1 variants.
	 */
	private static void check_build_order() {

		in_order = true;
		if (is_saving) return;
		
		if (State.is_rushing) {
			build_order_rush();
			return;
		}
		
		if (State.strategy == 3) {
			if (my_race == Race.Terran) build_order_t3();
			if (my_race == Race.Protoss) build_order_p3();	
			if (my_race == Race.Zerg) build_order_z3();
		}
		else {
			if (my_race == Race.Terran) build_order_t1();
			if (my_race == Race.Protoss) build_order_p1();	
			if (my_race == Race.Zerg) build_order_z1();
		}

	}


	/**
	 * Zerg reaches the second main only after army_1 exists, because an unmet army_1 step clears
	 * in_order.
	 */
	private static void build_order_rush() {

		if (my_race == Race.Terran)
			check_build("army_1", 6);
		
		else if (my_race == Race.Protoss)
			check_build("army_1", 4);
		
		else if (my_race == Race.Zerg) {
			check_build("army_1", 1);
			check_build("main", 2);
		}

	}

	/**
	 * Steps run top to bottom and only the first unmet one acts. check_natural blocks every later
	 * step until a main building stands on the natural tile. Addons and the starport lift run on
	 * every pass whatever in_order holds.
	 */
	private static void build_order_t1() {
		
		check_build("army_1", 2);
		check_build_defense_main(2);
		check_build("army_2", 1);
		check_build("gas", 1);
		check_build("veh_1", 1);
		in_order = check_natural();
		check_build("army_1", 3);
		check_build_defense_natu(1);
		check_build("upgrade", 1);
		check_build("veh_3", 1);
		check_build("army_1", 5);
		check_build("air_1", 1);
		check_build("gas", 2);
		check_build("tech_1", 1);
		check_build("army_1", 6);
		check_terran_addons();
		lift_starport_off();
		
	}

	/**
	 * The natural check comes first, so the whole order waits until the natural base is taken.
	 */
	private static void build_order_t3() {
		
		in_order = check_natural();

		check_build("army_1", 2);
		check_build_defense_natu(2);
		check_build("gas", 1);
		check_build("army_2", 1);
		check_build("veh_1", 1);
		check_build("army_1", 3);
		check_build("gas", 2);
		check_build("upgrade", 1);
		check_build("veh_3", 1);
		check_build("army_1", 5);
		
		check_build("air_1", 1);
		check_build("tech_1", 1);
		
		check_build("army_1", 6);
		check_terran_addons();
		lift_starport_off();
	}

	private static void build_order_p1() {
		
		check_build("army_1", 2);
		check_build("upgrade", 1);
		check_build_defense_main(3);
		
		check_build("gas", 1);
		check_build("army_2", 1);
		check_build("army_1", 3);
		check_build("veh_1", 1);
		check_build("veh_3", 1);
		in_order = check_natural();
		check_build_defense_natu(3);
		check_build("tech_1", 1);
		check_build("army_1", 5);
		check_build("gas", 2);
		check_build("tech_2", 1);
		check_build("army_1", 8);
	}

	private static void build_order_p3() {
		
		in_order = check_natural();

		check_build("army_1", 2);
		check_build("upgrade", 1);
		check_build("gas", 1);
		check_build_defense_natu(3);
		check_build("army_2", 1);
		check_build("army_1", 3);
		check_build("gas", 2);
		check_build("veh_1", 1);
		check_build("veh_3", 1);
		check_build("tech_1", 1);
		check_build("army_1", 5);
		check_build("tech_2", 1);
		check_build("army_1", 8);
	}

	/**
	 * Defense steps before check_natural apply only while the main is the sole base; the natural
	 * defense step after it needs the natural.
	 */
	private static void build_order_z1() {
				
		check_build("army_1", 1);
		check_build_defense_main(1);
		check_build("main", 2);
		check_build_defense_main(2);
		check_build("gas", 1);
		check_build("tech_1", 1);
		check_build_defense_main(3);
		check_build("army_2", 1);
		in_order = check_natural();
		check_build("upgrade", 1);
		check_build_defense_natu(1);
		check_build("air_2", 1);
		check_build("tech_2", 1);
		check_build("gas", 2);
		check_build("veh_1", 1);
		check_build("veh_2", 1);
		check_build("upgrade", 2);
		
	}

	private static void build_order_z3() {
		
		in_order = check_natural();

		check_build("army_1", 1);
		check_build("main", 3);
		check_build_defense_natu(2);
		check_build("gas", 1);
		check_build_defense_natu(3);
		check_build("tech_1", 1);
		check_build("army_2", 1);
		check_build("upgrade", 1);
		check_build("air_2", 1);
		check_build("gas", 2);
		check_build("tech_2", 1);
		check_build("veh_1", 1);
		check_build("veh_2", 1);
		check_build("upgrade", 2);
		
	}

	// method for building just one new building by plan
	private static void check_build(String key, int count) {
		
		// A met step returns without touching in_order, so the next step can act. The first unmet
		// step takes the pass even when it cannot start a mission because of too few resources or
		// a running mission of that type. info_bo shows the type the order is waiting on.
		if (Buildings.count(key) >= count) return;
		
		// do not break order!
		if (!in_order) return;
		in_order = false;
		
		// type
		UnitType type = Buildings.type.get(key);
		
		// missions already running for this type
		int build = BuilderList.count_missions(type);
		
		// for all races: build order by standard plan
		if (my_self.minerals() >= type.mineralPrice() &&
			my_self.gas() >= type.gasPrice() &&
			build == 0) {
			
			build_by_plan(key, type);
		}
		
		// checking for info
		info_bo = type.toString();

	}

	/**
	 * Finds the tile by key and race and starts a mission. def_1 and def_2 are left to
	 * build_defense, and Zerg tech_1 and tech_2 are morphed instead of placed. A null tile ends in
	 * build_mission doing nothing.
	 */
	private static void build_by_plan(String key, UnitType type) {

		TilePosition tile = null;
		
		if (key == "def_1" || key == "def_2") {
			// do nothing, using regular defense method
			return;
		}
		else if (key == "gas") {
			tile = BuildPlanManager.choose_geyser();
		}
		else if (my_race == Race.Terran) {
			tile = BuildPlanManager.choose_tile_terran(type);
		}
		else if (my_race == Race.Protoss) {
			tile = BuildPlanManager.choose_tile_protoss(type);
		}				
		else if (my_race == Race.Zerg) {
			if (key == "tech_1" || key == "tech_2") {
				morph(key);
				return;
			}
			
			tile = BuildPlanManager.choose_tile_zerg(type);
		}
		
		build_mission(type, tile);
	}

	/**
	 * The worker is chosen as the one closest to the tile. No mission is made for a null tile or
	 * when no worker is returned, and info records the type only when a mission is added.
	 */
	private static void build_mission(UnitType type, TilePosition tile) {
		
		Unit worker = WorkManager.choose_closest(tile);
		if (tile == null || worker == null) return;
		BuilderList.add_mission(tile, type, worker);
		info = type.toString();
	}

	/**
	 * The result is true only when the order is still open and the natural is taken, so assigning
	 * it to in_order blocks the steps after it.
	 */
	private static boolean check_natural() {
		if (in_order && State.has_natural) return true;
		else 							   return false;
	}

	/**
	 * The natural counts as taken once any main building's top-left tile equals Locator.tile_natu.
	 */
	private static boolean check_natural_completed() {
			
		for (Unit building : Buildings.list.get("main")) {
			if (building.getTilePosition().equals(Locator.tile_natu)) return true;
		}
		return false;
	}
	
	// build only one exta def and exit
	private static void check_build_defense_main(int need) {

		// Acts only while there is no natural. It needs at least need planned slots and fewer than
		// need occupied. Example: need 2, three slots, one occupied starts one defense and takes
		// the pass.
		if (!State.has_natural && in_order) {
			if (BuildPlanManager.count_all_def_main() >= need &&
				BuildPlanManager.count_built_def_main() < need) {
				build_defense();
				in_order = false;
			}
		}
		
		// morph existing def_3 into def_1
		if (my_race == Race.Zerg && 
			Buildings.count("def_3") > 0) {
			morph("def_1");
		}
	}
	
	// copy of previous method, but for natural
	private static void check_build_defense_natu(int need) {

		// Acts only once the natural exists and otherwise follows the main version, counting the
		// natural slots.
		if (State.has_natural && in_order) {
			if (BuildPlanManager.count_all_def_natu() >= need &&
				BuildPlanManager.count_built_def_natu() < need) {
				build_defense();
				in_order = false;
			}
		}
		
		// morph existing def_3 into def_1
		if (my_race == Race.Zerg && 
			Buildings.count("def_3") > 0) {
			morph("def_1");
		}
	}

	private static void build_defense() {
		
		// Defense goes to the natural once it exists, otherwise to the main.
		boolean needs_nat = State.has_natural;
		
		UnitType type = null;
		TilePosition tile = null;
		
		if (my_race == Race.Terran) {
			type = UnitType.Terran_Bunker;
			tile = BuildPlanManager.get_def_tile(needs_nat, type);
		}
		else if (my_race == Race.Protoss) {
			type = UnitType.Protoss_Pylon;
			// Protoss first tries the pylon slot at index 1 of the defense list; when it is
			// occupied, cannons go to random defense slots.
			tile = BuildPlanManager.get_def_pylon(needs_nat, type);
			if (tile == null) {
				// pylon spot is taken - time to build some cannons
				type = UnitType.Protoss_Photon_Cannon;
				tile = BuildPlanManager.get_def_tile(needs_nat, type);
			}
		}
		else if (my_race == Race.Zerg) {
			type = UnitType.Zerg_Creep_Colony;
			tile = BuildPlanManager.get_def_tile(needs_nat, type);
		}
		
		// The mission starts only with a tile, enough minerals and no running mission of the same
		// type, so at most one defense of a type is underway at a time.
		if (tile != null && 
			my_self.minerals() >= type.mineralPrice() &&
			BuilderList.count_missions(type) == 0) {
			
			build_mission(type, tile);
		}
	}
	
	// morphing an existing building into the type of the given key
	private static void morph(String key) {
		
		UnitType type = Buildings.type.get(key);
		Unit building = null;
		
		// Each key takes the first building of its source list: def_1 and def_2 from def_3, tech_1
		// from main, tech_2 from tech_1, air_3 from air_1. Other keys, or an empty source, leave
		// building null and nothing morphs, though info is still set.
		if (key == "def_1" && Buildings.count("def_3") > 0)
			building = Buildings.list.get("def_3").get(0);
		
		else if (key == "def_2" && Buildings.count("def_3") > 0)
			building = Buildings.list.get("def_3").get(0);
		
		else if (key == "tech_1" && Buildings.count("main") > 0)
			building = Buildings.list.get("main").get(0);
		
		else if (key == "tech_2" && Buildings.count("tech_1") > 0)
			building = Buildings.list.get("tech_1").get(0);
		
		else if (key == "air_3" && Buildings.count("air_1") > 0)
			building = Buildings.list.get("air_1").get(0);
		
		
		if (building != null && building.canMorph(type)) {
			building.morph(type);
		}
		
		info = type.toString();
	}
	
	private static void check_terran_addons() {
		
		// Addons are ordered only while fewer addon buildings exist than host buildings.
		if (Buildings.count("veh_2") < Buildings.count("veh_1"))
			build_addons("veh_1", "veh_2");
		
		if (Buildings.count("tech_2") < Buildings.count("tech_1"))
			build_addons("tech_1", "tech_2");
		
		// building comsat
		need_comsat = false;
		// A comsat is wanted while there are fewer def_3 than main buildings, fewer than 4 def_3,
		// and at least one army_2 building.
		if (Buildings.count("def_3") < Buildings.count("main") && 
			Buildings.count("def_3") < 4 &&
			Buildings.count("army_2") > 0) {
			
			need_comsat = true;
			build_addons("main", "def_3");
		}
	}

	// adding addons to buildings without them
	private static void build_addons(String build_key, String addon_key) {
		
		// Only completed hosts without an addon that can build this one get an addon order.
		for (Unit building : Buildings.list.get(build_key)) {

			if (building.getAddon() == null &&
				building.isCompleted() &&
				building.canBuildAddon(Buildings.type.get(addon_key)))
					building.buildAddon(Buildings.type.get(addon_key));
				
		}
	}
	
	private static void lift_starport_off() {
		
		// only if we have air_1
		if (Buildings.count("air_1") == 0) return;
		// The first air_1 building is lifted only when it is idle or under attack.
		Unit building = Buildings.list.get("air_1").get(0);
		
		if (!building.isIdle() && 
			!building.isUnderAttack()) return;
		
		building.lift();
		
		// random fly
		int x = (int) (Math.random()* 32*my_game.mapWidth());
		int y = (int) (Math.random()* 32*my_game.mapHeight());
		building.move(new Position(x,y));
	}
}
