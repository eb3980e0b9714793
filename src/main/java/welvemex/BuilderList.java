/*
 * Keeps the running build missions, one Builder per worker sent to place a building. The executor
 * adds missions and counts them by type to avoid duplicates. update runs each Builder's site
 * clearing and then its orders, and drops one ended mission per call. The draw methods paint
 * mission sites and the tiles around the start location.
 */
package welvemex;

import bwapi.Color;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.List;

public class BuilderList {
	
	private static List<Builder> builders = new ArrayList<Builder>();
	
	protected static void init() {

		builders.clear();
	}
	
	protected static void add_mission(TilePosition tile, UnitType type, Unit unit) {
		
		builders.add(new Builder(tile, type, unit));
	}
	
	protected static void update() {
		
		// remove keeps the index of the last ended builder in the loop; only that one is removed,
		// and others ended in the same pass stay until later calls.
		int index = -1;
		int remove = -1;
		
		for (Builder worker : builders) {
			
			index++;
			// The site check runs first so that update sees the current blocker count and ending
			// state.
			worker.check_units_on_site();
			worker.update();

			if (worker.get_ending()) remove = index;
		}
		
		if (remove != -1) builders.remove(remove);
	}

	protected static int count_missions(UnitType type) {
		
		int count = 0;
		for (Builder builder : builders)
			if (builder.get_type() == type) count++;
		
		return count;
	}

	protected static void draw_missions() {
		
		for (Builder worker : builders) {		

			// building site coordinates
			int x = 32*worker.get_tile().getX();
			int y = 32*worker.get_tile().getY();
			int size_x = worker.get_type().tileWidth();
			int size_y = worker.get_type().tileHeight();
			int up_left_x = x;
			int up_left_y = y;
			// Corners are in pixels: tile times 32, plus 32 per tile of width or height.
			int down_right_x = up_left_x + 32*size_x;
			int down_right_y = up_left_y + 32*size_y;
			
			WelveMex.game.drawBoxMap(up_left_x, up_left_y, down_right_x, down_right_y, Color.Orange);
			WelveMex.game.drawTextMap(up_left_x, up_left_y, worker.get_type().toString());
		}
	}
	
	protected static void draw_blocked_tiles() {

		// current start location
		int center_x = 32*WelveMex.self.getStartLocation().getX();
		int center_y = 32*WelveMex.self.getStartLocation().getY();
		
		// Paints an 18 by 18 tile area from 7 tiles before the start tile to 10 after, green where
		// a tile holds no unit and red otherwise.
		for (int i = -7; i < 11; i++) {
			
			for (int j = -7; j < 11; j++) {
				
				int x = center_x + 32*i;
				int y = center_y + 32*j;
				
				int up_left_x = x;
				int up_left_y = y;
				int down_right_x = up_left_x + 32*1 - 1;
				int down_right_y = up_left_y + 32*1 - 1;
				
				List<Unit> units = WelveMex.game.getUnitsInRectangle(
						up_left_x, up_left_y, down_right_x, down_right_y);
				
				if (units.isEmpty())
					WelveMex.game.drawBoxMap(up_left_x, up_left_y, down_right_x, down_right_y, Color.Green);
				else 
					WelveMex.game.drawBoxMap(up_left_x, up_left_y, down_right_x, down_right_y, Color.Red);
			}
		}
	}
}
