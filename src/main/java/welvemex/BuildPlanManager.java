/*
 * Chooses build tiles for the executor from the slot lists of BuildPlanGenerator. It keeps a tile
 * grid marking every tile covered by an own building or a neutral unit. update rebuilds the grid,
 * and the tile pickers and built-defense counts read it, so update should run before they are used
 * in a pass. Picks are random draws from a slot list: early in the game the nearest free slot to
 * the start location is preferred, later any free one. Terran depots may then be pushed toward the
 * map edge.
 */
package welvemex;

import bwapi.Game;
import bwapi.Player;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.List;

public class BuildPlanManager {

	private static Game game;
	private static Player self;
	
	private static int map_width = 0;
	/**
	 * Holds mapHeight minus 1. Example: mapHeight 128 gives 127, so the edge rule places a
	 * 2-tile-tall depot at row 125, covering rows 125 and 126.
	 */
	private static int map_height = 0;
	
	/**
	 * Indexed [y][x] in tiles; true where a building or neutral unit covers the tile.
	 */
	private static boolean[][] map_buildings;
	
	protected static void init() {
		
		game = WelveMex.game;
		self = WelveMex.self;
		
		map_width = game.mapWidth();
		map_height = game.mapHeight() - 1;
		
		// The plan leaves out the bottom row, but a unit may stand on it, so the grid has every row.
		map_buildings = new boolean[map_height + 1][map_width];
	}
	
	protected static void update() {

		// A fresh array, so tiles of units that are gone are no longer marked.
		map_buildings = new boolean[map_height + 1][map_width];
		
		// filling map of obstacles by buildings
		for (Unit unit : Buildings.all) {
			fill_area(unit);
		}
		
		for (Unit minerals : Buildings.neutral) {
			fill_area(minerals);
		}
	}

	protected static TilePosition choose_tile_terran(UnitType type) {

		// Depots, academies and armories draw from the depot slots and may move to the edge. The
		// factory takes addon slot 0, the starport and science facility take slot 1 without a free
		// check, and all others draw from the rack slots.
		if (type == UnitType.Terran_Supply_Depot		||
			type == UnitType.Terran_Academy				||
			type == UnitType.Terran_Armory) {
			
			TilePosition tile = choose_tile_from(BuildPlanGenerator.depots, type);
			return move_tile_to_edge(tile);
		}

		else if (type == UnitType.Terran_Factory) {
			
			return BuildPlanGenerator.addons.get(0);
		}
		else if (type == UnitType.Terran_Starport ||
				 type == UnitType.Terran_Science_Facility) {
			
			return BuildPlanGenerator.addons.get(1);
		}
		
		else return choose_tile_from(BuildPlanGenerator.racks_, type);
	}

	protected static TilePosition choose_tile_protoss(UnitType type) {
		
		if (type == UnitType.Protoss_Pylon) 	 return choose_pylon(BuildPlanGenerator.pylons, type);
		if (type == UnitType.Protoss_Gateway) 	 return choose_tile_from(BuildPlanGenerator.gates_, type);
		else 								     return choose_tile_from(BuildPlanGenerator.techs_, type);
	}
	
	protected static TilePosition choose_tile_zerg(UnitType type) {
		
		// create only near hatcheries
		if (type == UnitType.Zerg_Hatchery && BuildPlanGenerator.gates_.size() > 0) {
			return BuildPlanGenerator.gates_.get(0);
		}
		
		// pool only at main
		if (type == UnitType.Zerg_Spawning_Pool && BuildPlanGenerator.techs_.size() > 0) {
			return BuildPlanGenerator.techs_.get(0);
		}
		
		else return game.getBuildLocation(type, Locator.tile_main);
	}

	/**
	 * Before elapsedTime 600, tiles near the start location are preferred; later a random slot is
	 * used. An empty list gives no tile.
	 */
	private static TilePosition choose_tile_from(List<TilePosition> racks, UnitType type) {
		
		if (racks.isEmpty()) return null;
		// select random if game deep
		if (game.elapsedTime() < 600) return choose_close_tile(racks, type);	
		else 						  return choose_random_tile(racks, type);
	}
	
	/**
	 * Makes up to 32 random draws and stops at the first slot whose footprint is free. If none is
	 * free it returns the last drawn slot, which may be occupied.
	 */
	private static TilePosition choose_random_tile(List<TilePosition> racks, UnitType type) {
		
		// choose something in rack of tile
		TilePosition tile = racks.get(0);
		
		// giving 32 tries to choose tile
		for (int i = 0; i < 32; i++) {

			int choosen = (int) (Math.random()*racks.size());
			tile = racks.get(choosen);
			
			// finish cycle if found free tile
			if (area_free(tile, type)) break;
		}
		
		return tile;
	}
	
	/**
	 * Makes 8 random draws and keeps the free slot nearest the start; Protoss slots must also be
	 * powered. If no draw qualifies, slot 0 is returned without any check.
	 */
	private static TilePosition choose_close_tile(List<TilePosition> racks, UnitType type) {
				
		// choose something in rack of tile
		TilePosition start = self.getStartLocation();
		int distance = 1000;
		int choosen = 0;
		
		// giving 8 tries to choose tile
		for (int i = 0; i < 8; i++) {

			int random = (int) (Math.random()*racks.size());
			int this_distance = (int) racks.get(random).getDistance(start);
						
			if (WelveMex.race != Race.Protoss &&
				area_free(racks.get(random), type) &&
				distance > this_distance) {
				
				distance = this_distance;
				choosen = random;
			}
					
			if (WelveMex.race == Race.Protoss &&
				game.hasPower(racks.get(random), type) &&
				area_free(racks.get(random), type) &&
				distance > this_distance) {
				
				distance = this_distance;
				choosen = random;
			}
		}
		
		return racks.get(choosen);
	}
	
	protected static TilePosition choose_geyser() {
		
		int count = Buildings.count("gas");
		
		// The gas count picks the geyser slot: 0 gives slot 0 and 1 gives slot 1, while 2 or more
		// gives null, so no gas mission starts.
		if (count < 2)return BuildPlanGenerator.geysers.get(count);
		else 		  return null;
	}

	
	private static TilePosition choose_pylon(List<TilePosition> pylons, UnitType type) {
		
		int count_pyl = Buildings.count("supply");
		
		// Before elapsedTime 600 the first two pylons take slots 0 and 1 in order if free;
		// otherwise a random free slot is drawn.
		if (game.elapsedTime() < 600 && count_pyl < 2) {

			TilePosition tile = pylons.get(count_pyl);

			// search free spot
			if (area_free(tile, type)) return tile;
		}
		
		return choose_random_tile(pylons, type);
	}
	
	protected static TilePosition get_def_pylon(boolean needs_nat, UnitType type) {
		
		TilePosition tile = null;
		
		// Only slot 1 of the chosen defense list is tried; null when it is covered.
		if (needs_nat) tile = BuildPlanGenerator.def_natu.get(1);
		else 		   tile = BuildPlanGenerator.def_main.get(1);
		
		if (area_free(tile, type)) return tile;
		else 					   return null;
	}
	
	protected static TilePosition get_def_tile(boolean needs_nat, UnitType type) {
		
		List<TilePosition> list = null;
		
		// choosing natural def
		if (needs_nat) 	list = BuildPlanGenerator.def_natu;
		
		// choosing main def
		else 		   	list = BuildPlanGenerator.def_main;
		
		return choose_random_tile(list, type);
	}

	protected static int count_all_def_main() {
		return BuildPlanGenerator.def_main.size();
	}

	protected static int count_all_def_natu() {
		return BuildPlanGenerator.def_natu.size();
	}

	protected static int count_built_def_main() {
		
		int count = 0;
		
		// Counts slots whose top-left tile is marked, so any building or neutral unit on that tile
		// counts as built.
		for (TilePosition tile : BuildPlanGenerator.def_main) {
			// tile position
			int x = tile.getX();
			int y = tile.getY();
			
			if (map_buildings[y][x]) count++;
		}
		
		return count;
	}
	
	protected static int count_built_def_natu() {
		
		int count = 0;
		
		for (TilePosition tile : BuildPlanGenerator.def_natu) {
			// tile position
			int x = tile.getX();
			int y = tile.getY();
			
			if (map_buildings[y][x]) count++;
		}
		
		return count;
	}
	
	/**
	 * One time in 16 the tile is kept. Depots are 3 by 2 tiles, so a slot 3 columns from a side
	 * edge moves onto the edge column, and a slot 2 or 4 rows from the top or bottom moves one or
	 * two steps toward the edge. Example: y 4 tries y 2 and then y 0, stopping at a blocked step.
	 */
	private static TilePosition move_tile_to_edge(TilePosition tile) {

		// tile position
		int x = tile.getX();
		int y = tile.getY();

		// get random
		int dice = (int)(Math.random()*16);
		if (dice == 0) return tile;
		
		// Side edges are tested before top and bottom, so a tile matching both uses only the side
		// rule.
		if (x == 0 || x == map_width - 3)  return tile;
		if (x == 3)						   return try_moving(tile, 0, y);
		if (x == map_width - 6)            return try_moving(tile, map_width - 3, y);
		if (y == 0 || y == map_height - 2) return tile;
		if (y == 2)						   return try_moving(tile, x, 0);
		if (y == map_height - 4)		   return try_moving(tile, x, map_height - 2);
			
		if (y == 4)						   return try_moving(try_moving(tile, x, 2), x, 0);
		if (y == map_height - 6)		   return try_moving(try_moving(tile, x, map_height - 4), x, map_height - 2);
		
		else return tile;
	}

	private static TilePosition try_moving(TilePosition from, int x, int y) {
		
		TilePosition tile = new TilePosition(x,y);
		
		// area free ?
		if (!area_free(tile, UnitType.Terran_Supply_Depot)) return from;
		
		return tile;
	}
	
	private static void fill_area(Unit unit) {

		// tile position
		TilePosition up_left = unit.getTilePosition();
		UnitType type = unit.getType();
		
		// Marks the footprint from the unit's top-left tile across its tile width and height.
		for (int x = 0; x < type.tileWidth(); x++) {

			for (int y = 0; y < type.tileHeight(); y++) {

				map_buildings[up_left.getY() + y][up_left.getX() + x] = true;
			}
		}
	}

	/**
	 * True only when no tile in the type's footprint from up_left is marked.
	 */
	private static boolean area_free(TilePosition up_left, UnitType type) {
		
		for (int x = 0; x < type.tileWidth(); x++) {
			
			for (int y = 0; y < type.tileHeight(); y++) {
				
				// if some building is in this area
				if (map_buildings[up_left.getY() + y][up_left.getX() + x]) return false;
			}
		}
		return true;
	}
}
