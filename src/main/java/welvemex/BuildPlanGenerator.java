/*
 * Works out, once per game, where this bot should put its buildings. It flood-fills the buildable
 * tiles reachable from the main and natural base tiles, then clears the base footprints, geysers,
 * mineral lines and choke tiles from those grids. Each map grid is a boolean array indexed [y][x],
 * where true means the tile is still free to plan on. Race-specific steps then pick depot lines, a
 * 4x4 barracks grid and a siege spot for Terran; 6x6 gateway and tech blocks for Protoss; or a
 * creep sim city and a macro hatchery for Zerg. The results go into static lists that the rest of
 * the program reads. init must run first, because it sizes the grids and runs the whole
 * generation.
 */
package welvemex;

import bwapi.Color;
import bwapi.Game;
import bwapi.Player;
import bwapi.Position;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BuildPlanGenerator {

	/**
	 * Set by init from the static game and player objects in WelveMex; every map query and drawing
	 * call goes through them.
	 */
	private Game game;
	private Player self;
	/**
	 * w is the map width in tiles, and x0/y0 is the start tile. The start tile is used to decide
	 * which corner or edge the base is near.
	 */
	private int w, h, x0, y0;
	private boolean[][] map_main; // true for buildable blocks in main region
	private boolean[][] map_copy; // copy of the main region
	private boolean[][] map_natu; // same, but for natural region
	private boolean[][] map_chok; // all choke points
	private boolean[][] map_mins; // places too close to mineral fields
	private TilePosition my_start;
	
	/**
	 * The lists are static, so one plan is shared by all instances and other classes; init clears
	 * them before each new generation.
	 */
	protected static List<TilePosition> blocks_6x6 = new ArrayList<TilePosition>(); // 6x6 building blocks
	protected static List<TilePosition> geysers    = new ArrayList<TilePosition>(); // only main and nat
	protected static List<TilePosition> depots     = new ArrayList<TilePosition>(); // supply depots
	protected static List<TilePosition> racks_     = new ArrayList<TilePosition>(); // single barracks locations
	protected static List<TilePosition> addons     = new ArrayList<TilePosition>(); // siege tank/machine shop
	protected static List<TilePosition> pylons     = new ArrayList<TilePosition>(); // power for building
	protected static List<TilePosition> gates_     = new ArrayList<TilePosition>(); // or just macro_hatch
	protected static List<TilePosition> techs_     = new ArrayList<TilePosition>(); // high tech buildings
	protected static List<TilePosition> def_main   = new ArrayList<TilePosition>(); // missile turrets etc
	protected static List<TilePosition> def_natu   = new ArrayList<TilePosition>();
	/**
	 * Unlike the lists, this is in pixels. Both choose_defense_* methods set it to the centre of
	 * the chosen defense area.
	 */
	protected static Position           def_pos    = null;                          // sieged positions
	/**
	 * Chosen per race in set_race and used only by draw_box, so drawing before init has no colour.
	 */
	private Color race_color;

	public void init() {
		this.game = WelveMex.game;
		this.self = WelveMex.self;
		w  = game.mapWidth();
		// Every map array has a row for each map row and is indexed [y][x]. All bounds checks
		// use h, so the bottom tile row of the map is never marked buildable.
		h  = game.mapHeight() - 1;
		x0 = self.getStartLocation().getX();
		y0 = self.getStartLocation().getY();
		my_start = self.getStartLocation();
		map_main = new boolean[h + 1][w];
		map_copy = new boolean[h + 1][w];
		map_natu = new boolean[h + 1][w];
		map_chok = new boolean[h + 1][w];
		map_mins = new boolean[h + 1][w];
		// The lists are static and survive from one game to the next, so a second init without
		// these clears would add its spots after the old ones.
		blocks_6x6.clear();
		geysers.clear();
		depots.clear();
		racks_.clear();
		addons.clear();
		pylons.clear();
		gates_.clear();
		techs_.clear();
		def_main.clear();
		def_natu.clear();
		def_pos = null;
		// Runs the whole generation; init only prepares the state for it.
		set_race();
	}
	
	private void set_race() {
		// The order is required. Geysers must be known before generate, because add_geyser walks
		// that list. The choke map must exist before either flood fill so that the fills stop at
		// chokes. restrict_main must come after the main fill.
		generate_geyser_main_natu(); // geysers
		generate_choke_map();        // chokes
		generate(map_main, Locator.tile_main); // main    blocks
		generate(map_natu, Locator.tile_natu); // natural blocks
		restrict_main();             // destroy the edges
		add_minerals(map_natu, Locator.tile_natu); // natural minerals
		generate_defense_natural(Locator.tile_natu, Locator.choke_natu);
		// For Terran, the depot lines are laid before the main's mineral tiles are cleared, so
		// only the 4x4 grid and the later steps see that clearance.
		if (WelveMex.race == Race.Terran) {
			create_depot_lines();                  // depot lines in the main
			add_minerals(map_main, Locator.tile_main); // main   minerals
			create_grid_4x4(8);                    // barracks/add-on/factory in main
			// With more than 54 depot spots but fewer than 8 grid cells, the plan is rebuilt from
			// three depot lines instead of five. The grid margin also drops from 8 to 4, which
			// lets the grid come 4 tiles closer to each map edge.
			if (depots.size() > 54 && racks_.size() < 8) {
				depots.clear();
				racks_.clear();
				create_depot_lines_reduced();        // remove two depot lines
				create_grid_4x4(4);                  // barracks/add-on/factory in main
			}
			if (depots.size() > 48) {
				// Keeps only the depot spots less than 24 tiles from the start location.
				remove_far_depots();
			}
			choose_defense_terran();             // siege position and defense spots
			create_factory();                    // build a factory
			// Each call consumes one horizontally adjacent pair of grid cells, so this gives at
			// most two factory spots.
			create_factory();
			race_color = Color.Blue;
		}
		if (WelveMex.race == Race.Protoss) {
			add_minerals(map_main, Locator.tile_main); // main   minerals
			search_blocks_6x6();
			process_protoss_6x6();               // design the 6x6 blocks
			// Gate order matters here, because sort_pylons reads the first two gates and the first
			// two techs.
			sort_list(gates_, my_start);         // nearest to the start location first
			sort_list(techs_, my_start);
			sort_pylons();
			choose_defense_protoss();
			race_color = Color.Yellow;
		}
		if (WelveMex.race == Race.Zerg) {
			add_minerals(map_main, Locator.tile_main); // main   minerals
			generate_zerg_simcity();
			search_macro_hatch();
			race_color = Color.Purple;
		}
	}
	
	// flood fills the buildable area
	private void generate(boolean[][] this_map, TilePosition tile_start) {
		// Order matters. The fill marks free tiles first, and only then are the base footprint and
		// the geyser areas cut back out of that region.
		int x = tile_start.getX();
		int y = tile_start.getY();
		fill_buildable(this_map, x, y);
		add_center(this_map, x, y);
		add_geyser(this_map, x, y);
	}

	// clear every geyser near base and the tiles between geyser and base
	private void add_geyser(boolean[][] this_map, int x, int y) {
		// Every geyser in the list is cleared, including geysers near the other base, because
		// geysers holds both. The gap strip is placed on whichever axis separates geyser and base
		// more. For example, a geyser at (10,5) and a base at (20,6) differ by 10 in x and 1 in y,
		// so the 3x2 strip at x 14..16, y 5..6 is cleared between them.
		for (TilePosition geyser : geysers) {
			int g_x = geyser.getX();
			int g_y = geyser.getY();
			fill_area(g_x, g_y, 4, 2, this_map);
			if (Math.abs(g_x - x) > Math.abs(g_y - y)) {
				if (g_x < x) fill_area(g_x + 4, g_y, 3, 2, this_map);
				if (g_x > x) fill_area(g_x - 3, g_y, 3, 2, this_map);
			}
			if (Math.abs(g_x - x) <= Math.abs(g_y - y)) {
				if (g_y < y) fill_area(g_x, g_y + 2, 4, 3, this_map);
				if (g_y > y) fill_area(g_x, g_y - 3, 4, 3, this_map);
			}
		}
	}

	private void generate_choke_map() {
		// Only the main choke tiles are marked, and fill_buildable treats them as walls for both
		// regions.
		for (TilePosition choke : Locator.choke_main_list) {
			map_chok[choke.getY()][choke.getX()] = true;
		}
	}

	// flood fill recursively all accessible buildable tiles
	private void fill_buildable(boolean[][] this_map, int x, int y) {
		// A recursive 4-neighbour fill. It stops at the map border, at already marked tiles, at
		// choke tiles and at unbuildable tiles. Because rows are checked against h, the last map
		// row is never reached.
		if (x > -1 && x < w && y > -1 && y < h)
	    if (!this_map[y][x] && !map_chok[y][x] && game.isBuildable(x, y)) {
	    	this_map[y][x] = true;
	    	fill_buildable(this_map, x + 1, y);
	    	fill_buildable(this_map, x,     y + 1);
	    	fill_buildable(this_map, x - 1, y);
	    	fill_buildable(this_map, x,     y - 1);
	    }
	}

	// keeps the area of the base building itself free
	private void add_center(boolean[][] this_map, int x, int y) {
		// The area starts one tile up and left of the base tile. Terran reserves 8 columns instead
		// of 6, which leaves space beside the command center for its add-on.
		if (self.getRace() == Race.Terran)
			  fill_area(x - 1, y - 1, 8, 5, this_map);
		else fill_area(x - 1, y - 1, 6, 5, this_map);
	}
	
	// mark bad tiles around resources for barracks
	private void add_minerals(boolean[][] this_map, TilePosition base) {
		// Every mineral field on the map is processed, not only the ones near this base. The
		// offsets are judged against base + 1. For example, with the base at (20,10), a field at
		// (24,12) clears (24,12) and (25,12). Because 24 > 21 it also clears (23,12), and because
		// 12 > 11 it clears (24,11) and (25,11), which are the tiles facing the base.
		int x0 = base.getX() + 1;
		int y0 = base.getY() + 1;
		for (Unit u : game.neutral().getUnits())
		if (u.getType() == UnitType.Resource_Mineral_Field) {
			int x = u.getTilePosition().getX();
			int y = u.getTilePosition().getY();
			this_map[y][x    ] = false;
			this_map[y][x + 1] = false;
			if (x > x0) this_map[y][x - 1] = false;
			if (x < x0) this_map[y][x + 2] = false;
			if (y > y0) {this_map[y - 1][x] = false; this_map[y - 1][x + 1] = false;}
			if (y < y0) {this_map[y + 1][x] = false; this_map[y + 1][x + 1] = false;}
		}
	}
	
	private void print_map(boolean[][] this_map) {
		// Debug output, one text line per map row: a space for a free tile and X for a blocked
		// one.
		for (boolean[] arr : this_map) {
			String s = "";
			for (boolean b : arr) if (b) s += " "; else s += "X";
			System.out.println(s);
		}
	}
	
	
	
	private void generate_geyser_main_natu() {
		List<TilePosition> tiles = new ArrayList<TilePosition>();
		for (Unit u : game.neutral().getUnits())
			if (u.getType() == UnitType.Resource_Vespene_Geyser)
				tiles.add(u.getTilePosition());
		// A geyser within 12 tiles of both the main and the natural is added twice.
		for (TilePosition tile : tiles)
			if (tile.getDistance(Locator.tile_main) <= 12)
				geysers.add(tile);
		for (TilePosition tile : tiles)
			if (tile.getDistance(Locator.tile_natu) <= 12)
				geysers.add(tile);
	}
	
	private void check_pylon_line(int x, int y, int dx, int dy) {
		int count = 0;
		// A vertical walk takes three quarters of the height in steps, and a horizontal walk three
		// quarters of the width. Free 2x2 spots are only recorded, not reserved in map_main.
		if (dx == 0) count = h / 4 * 3;
		if (dy == 0) count = w / 4 * 3;
		for (int i = 0; i < count; i++) {
			if (check_area(x, y, 2, 2, map_main))
				pylons.add(new TilePosition(x, y));
			x += dx;
			y += dy;
		}
	}
	
	/**
	 * The corner is chosen by comparing the start tile with the map halves. Each corner gets two
	 * depot columns along the side edge (x 0 and 3, or their mirrors) and three rows starting 6
	 * tiles in. The row steps of 2 in y and 3 in x match the 3x2 depot size, so spots tile without
	 * gaps.
	 */
	private void create_depot_lines() {
		// NW base
		if (x0 <= w / 2 && y0 <= h / 2) {
			check_depot_line(    0,     0,  0,  2);
			check_depot_line(    3,     0,  0,  2);
			check_depot_line(    6,     0,  3,  0);
			check_depot_line(    6,     2,  3,  0);
			check_depot_line(    6,     4,  3,  0);
		}
		// NE base
		if (x0  > w / 2 && y0 <= h / 2) {
			check_depot_line(w - 3,     0,  0,  2);
			check_depot_line(w - 6,     0,  0,  2);
			check_depot_line(w - 9,     0, -3,  0);
			check_depot_line(w - 9,     2, -3,  0);
			check_depot_line(w - 9,     4, -3,  0);
		}
		// SW base
		if (x0 <= w / 2 && y0  > h / 2) {
			check_depot_line(    0,h - 3,  0, -2);
			check_depot_line(    3,h - 3,  0, -2);
			check_depot_line(    6,h - 2,  3,  0);
			check_depot_line(    6,h - 4,  3,  0);
			check_depot_line(    6,h - 6,  3,  0);
		}
		// SE base
		if (x0  > w / 2 && y0  > h / 2) {
			check_depot_line(w - 3,  h - 3,  0, -2);
			check_depot_line(w - 6,  h - 3,  0, -2);
			check_depot_line(w - 9,  h - 2, -3,  0);
			check_depot_line(w - 9,  h - 4, -3,  0);
			check_depot_line(w - 9,  h - 6, -3,  0);
		}
	}

	// remove two depot lines
	private void create_depot_lines_reduced() {
		// NW base
		if (x0 <= w / 2 && y0 <= h / 2) {
			// The second column is dropped, so the rows start 3 tiles from the edge instead of 6
			// and fill the freed space. NW, NE and SW rows step toward the map centre from there.
			check_depot_line(   0,     0,  0,  2);
			check_depot_line(3,    0,  3,  0);
			check_depot_line(3,    2,  3,  0);
		}
		// NE base
		if (x0  > w / 2 && y0 <= h / 2) {
			check_depot_line(w - 3,     0,  0,  2);
			check_depot_line(w - 6,     0, -3,  0);
			check_depot_line(w - 6,     2, -3,  0);
		}
		// SW base
		if (x0 <= w / 2 && y0  > h / 2) {
			check_depot_line(    0,h - 3,  0, -2);
			check_depot_line(6,   h - 2,  3,  0);
			check_depot_line(6,   h - 4,  3,  0);
		}
		// SE base
		if (x0  > w / 2 && y0  > h / 2) {
			check_depot_line( w - 3, h - 3,  0, -2);
			check_depot_line( w - 9, h - 2, -3,  0);
			check_depot_line( w - 9, h - 4, -3,  0);
		}
	}

	// walks a line and adds every free 3x2 depot spot
	private void check_depot_line(int x, int y, int dx, int dy) {
		// For example, with h = 127 a vertical line checks 127/4*3 = 93 spots. Spots are not
		// reserved in map_main, so other layouts later in the same pass can use the same tiles.
		int count = 0;
		if (dx == 0) count = h / 4 * 3;
		if (dy == 0) count = w / 4 * 3;
		for (int i = 0; i < count; i++) {
			if (check_area(x, y, 3, 2, map_main))
				depots.add(new TilePosition(x, y));
			x += dx;
			y += dy;
		}
	}
	
	// in case there isn't room for so many depots
	private void remove_far_depots() {
		// The iterator's remove is used so that entries can be dropped while walking the list.
		for (Iterator<TilePosition> it = depots.iterator(); it.hasNext(); ) {
		    TilePosition pos = it.next();
		    if (pos.getDistance(my_start) >= 24)
		        it.remove();
		}
	}

	// creates a 4x4 grid for barracks, factories, etc.
	private void create_grid_4x4(int y_min) {
		// y_min is the margin kept from all four map edges. Bases within 16 rows of the bottom
		// shift the grid down 3 rows. For example, with y_min = 8 and w = 128, cells start at x =
		// 8, 12, … 116. Cells are only recorded, not reserved in map_main.
		int y = y_min;
		if (y0 > h - 16) y += 3;
		while (y < h - y_min) {
			for (int x = y_min; x < w - y_min; x += 4) {
				if (check_area(x, y, 4, 4, map_main))
					racks_.add(new TilePosition(x, y));
			}
			y += 4;
		}
	}

	// choose position for siege mode
	private void choose_defense_terran() {
		// Each grid cell is scored by the distance from its centre (x+2, y+2) to the choke plus
		// its distance to the main defense point. Both distances are truncated to int, and on a
		// tie the first cell wins.
		TilePosition tile_choke   = Locator.choke_main.toTilePosition();
		TilePosition tile_buildpl = Locator.def_main.toTilePosition();
		TilePosition free_spot_a = null;
		int min_dist = -1;
		int index    = 0;
		int tile_x   = 0;
		int tile_y   = 0;
		for (int i=0; i < racks_.size(); i++) {
			tile_x = racks_.get(i).getX();
			tile_y = racks_.get(i).getY();
			TilePosition free_spot = new TilePosition(tile_x + 2, tile_y + 2);
			int dist = (int)free_spot.getDistance(tile_choke) + (int)free_spot.getDistance(tile_buildpl);
			if (min_dist == -1 || min_dist > dist) {
				min_dist = dist;
				free_spot_a = free_spot;
				index = i;
			}
		}
		if (free_spot_a != null) {
			int spot_x = racks_.get(index).getX();
			int spot_y = racks_.get(index).getY();
			// 64 + 32*x equals 32*(x+2), which is the pixel centre of the 4x4 cell.
			def_pos = new Position(64 + 32 * spot_x, 64 + 32 * spot_y);
			racks_.remove(index);
			// The cell leaves racks_ and becomes two 2x2 defense spots, stacked in its left half.
			def_main.add(new TilePosition(spot_x, spot_y));
			def_main.add(new TilePosition(spot_x, spot_y + 2));
		}
	}
	
	// build factory
	private void create_factory() {
		// The grid is stored row by row, so neighbouring cells sit next to each other in the list.
		// A pair counts only when the second cell is exactly 4 tiles right of the first on the
		// same row.
		int min_dist = -1;
		int index    = 0;
		for (int i = 0; i < racks_.size() - 1; i++) {
			TilePosition rack1 = racks_.get(i);
			TilePosition rack2 = racks_.get(i + 1);
			if (rack1.getX() == rack2.getX() - 4 && rack1.getY() == rack2.getY()) {
				int dist = (int)rack1.getDistance(my_start);
				if (min_dist == -1 || min_dist > dist) {
					min_dist = dist;
					index = i;
				}
			}
		}
		if (min_dist != -1) {
			// take the left rack of the pair
			int x2rack = racks_.get(index).getX();
			int y2rack = racks_.get(index).getY();
			// add add-on location
			int x2fact = x2rack + 1;
			int y2fact = y2rack;
			// remove both racks from their list
			racks_.remove(index);
			// After the first removal the right cell has moved to the same index, so this removes
			// it too.
			racks_.remove(index);
			// create tank location
			addons.add(new TilePosition(x2fact, y2fact));
		}
	}
	
	/**
	 * Each pass moves the nearest of the first size entries to the end. After all passes the list
	 * runs from nearest to farthest. For example, distances 5, 1, 3 become the order 1, 3, 5. Ties
	 * keep the earlier entry, and distances are truncated to int.
	 */
	private void sort_list(List<TilePosition> tiles, TilePosition nearby) {
		TilePosition temp = null;
		for (int size = tiles.size(); size > 0; size--) {
			int min_dist = 16000;
			int next = 0;
			for (int i = 0; i < size; i++) {
				int dist = (int)nearby.getDistance(tiles.get(i));
				if (min_dist > dist) {
					min_dist = dist;
					next = i;
				}
			}
			temp = tiles.get(next);
			tiles.remove(next);
			tiles.add(temp);
		}
	}
	
	private int make_even(int n) {
		// Integer division rounds toward zero, so 7 becomes 6.
		return n / 2 * 2;
	}
	
	private int make_quarter(int n) {
		// For example, 13 becomes 12.
		return n / 4 * 4;
	}
	
	/**
	 * Any tile that is off the map or is at row h or below counts as blocked. An area with a zero
	 * size has no tiles and passes.
	 */
	private boolean check_area(int x, int y, int dx, int dy, boolean[][] this_map) {
		for (int i = 0; i < dx; i++)
		for (int j = 0; j < dy; j++)
			if (x + i < 0 || x + i >= w || y + j < 0 || y + j >= h) return false;
		else if (this_map[y + j][x + i] == false) return false;
		return true;
	}
	
	/**
	 * Tiles outside the map (or at row h) are skipped, so callers can pass margins that stick out
	 * past the edges.
	 */
	private void fill_area(int x, int y, int dx, int dy, boolean[][] this_map) {
		for (int i = 0; i < dx; i++)
		for (int j = 0; j < dy; j++)
			if (x + i >= 0 && x + i < w && y + j >= 0 && y + j < h)
				this_map[y + j][x + i] = false;
	}

	private void fill_area_2(TilePosition pos, int dx, int dy, boolean[][] this_map) {
		// Unlike fill_area, there is no bounds clipping; a null position is simply ignored.
		if (pos == null) return;
		for (int i = 0; i < dx; i++)
		for (int j = 0; j < dy; j++)
			this_map[pos.getY() + j][pos.getX() + i] = false;
	}
	
	
	
	private void copy_main_map() { // to copy the map_main to save the original
		// Row h is not copied, which matches every bounds check in this class ignoring it.
		for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++)
			map_copy[y][x] = map_main[y][x];
	}
	
	// mark every 6x6 area in the main base
	private void search_blocks_6x6() {
		// Candidates are searched on a copy, so the spacing marks from check_line_6x6 do not touch
		// map_main. A start that is not within 16 tiles of any edge matches no branch and finds no
		// blocks.
		copy_main_map();
		
		int x2 = make_even(x0);
		int y2 = make_even(y0);
		if (y0 > h / 2) y2++; // shift for lower bases
		
		// NW base
		if (x2 < 16 && y2 < 16) {
			for (int y = 0; y < 24; y += 2)
				check_line_6x6(   0,             y,  2,  0);
		}
		// NE base
		else if (x2 > w - 16 && y2 <  16) {
			for (int y = 0; y < 24; y += 2)
				check_line_6x6(w - 6,            y, -2,  0);
		}
		// SW base
		else if (x2 < 16 && y2 > h - 16) {
			for (int y = h - 6; y > h - 30; y -= 2)
				check_line_6x6(   0,		     y,  2,  0);
		}
		// SE base
		else if (x2 > w - 16 && y2 > h - 16) {
			for (int y = h - 6; y > h - 30; y -= 2)
				check_line_6x6(w - 6,		     y, -2,  0);
		}
		// W wall
		else if (x2 < 16) {
			for (int x = 0;     x < 18; x += 2) {
			     check_line_6x6(x,			    y2,  0, -2);
			     check_line_6x6(x,			    y2,  0,  2);
			}
		}
		// E wall
		else if (x2 > w - 16) {
			for (int x = w - 6; x > w - 24; x -= 2) {
			     check_line_6x6(x,			    y2,  0, -2);
			     check_line_6x6(x,			    y2,  0,  2);
			}
		}
		// N wall
		else if (y2 < 16) {
			for (int y = 0;     y < 18; y += 2) {
			    check_line_6x6(x2,             y, -2,  0);
			    check_line_6x6(x2,             y,  2,  0);
			}
		}
		// S wall
		else if (y2 > h - 16) {
			for (int y = h - 6; y > h - 24; y -= 2) {
				 check_line_6x6(x2,			   y, -2,  0);
				 check_line_6x6(x2,			   y,  2,  0);
			}
		}
		
		// Sorting puts the blocks nearest the choke first, and the loop drops them from the front.
		// So at most six blocks are kept, the ones farthest from the choke. For example, with nine
		// blocks the three nearest the choke go.
		sort_list(blocks_6x6, Locator.choke_main.toTilePosition());
		while (blocks_6x6.size() > 6) blocks_6x6.remove(0);
		for (TilePosition block : blocks_6x6)
			 fill_area(block.getX(), block.getY(), 6, 6, map_main);
	}

	// scans a line for free 6x6 blocks, reserving a margin around each
	private void check_line_6x6(int x, int y, int dx, int dy) {
		// Each scan makes 16 steps of 2 tiles. A hit clears a 10x10 area from (x-2, y-2) in the
		// copy. The next block on the same line can then start no sooner than 8 tiles on, which
		// leaves a 2-tile lane between blocks.
		int n = 0;
		while (n < 16) {
		   if (check_area(x, y, 6, 6, map_copy)) {
		       fill_area (x -2, y -2 , 10, 10, map_copy);
		       blocks_6x6.add(new TilePosition(x, y));
		   }
		   x += dx;
		   y += dy;
		   n++;
		}
	}
	
	// limits the main region to the area around the start location
	private void restrict_main() {
		// The window is wider on the right and bottom, because the start tile is the top-left
		// corner of the base. For example, x0 = 100 keeps columns 74..130, clipped to the map.
		for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			if (y < y0 - 26 || y > y0 + 30 || x < x0 - 26 || x > x0 + 30)
				map_main[y][x] = false;
		}
	}
	
	// choose main defense positions near the choke
	private void choose_defense_protoss() {
		// The search result holds x, y, width and height. A hit at column 0 or row 0 is treated
		// like no hit.
		TilePosition tile_choke   = Locator.choke_main.toTilePosition();
		int x = tile_choke.getX();
		int y = tile_choke.getY();
		int[] target = search_four_directions(x, y, 4, 8);
		if (target[0] != 0 && target[1] != 0) {
			if (target[2] == 4 && target[3] == 8) {
				// The area is 4 wide and 8 tall, so the three 2x2 spots stack vertically, one tile
				// in from its top-left corner.
				def_main.add(new TilePosition(target[0] + 1, target[1] + 1));
				def_main.add(new TilePosition(target[0] + 1, target[1] + 3));
				def_main.add(new TilePosition(target[0] + 1, target[1] + 5));
			}
			else if (target[2] == 8 && target[3] == 4) {
				def_main.add(new TilePosition(target[0] + 1, target[1] + 1));
				def_main.add(new TilePosition(target[0] + 3, target[1] + 1));
				def_main.add(new TilePosition(target[0] + 5, target[1] + 1));
			}
			// The reserved area starts one tile in, matching the spot offsets above.
			fill_area(target[0] + 1, target[1] + 1, target[2], target[3], map_main);
			def_pos = new Position(32*(target[0] + target[2]/2),32*(target[1] + target[3]/2));
			return;
		}
		// fall back to a 4x4 block of four defense spots
		target = search_four_directions(x, y, 4, 4);
		// The fallback 4x4 area holds four 2x2 spots, but only the top-left one is cleared in
		// map_main.
		if (target[0] != 0 && target[1] != 0) {
			def_main.add(new TilePosition(target[0], target[1]    ));
			def_main.add(new TilePosition(target[0], target[1] + 2));
			def_main.add(new TilePosition(target[0] + 2, target[1] + 0));
			def_main.add(new TilePosition(target[0] + 2, target[1] + 2));
			fill_area(target[0], target[1], 2, 2, map_main);
			def_pos = new Position(32*(target[0] + 2),32*(target[1] + 2));
			return;
		}
		System.out.println("Missing main defense.");
	}

	// search nearest buildable rectangle in four directions
	private int[] search_four_directions(int x, int y, int dx, int dy) {
		// There are two origins: one centres a dx×dy box on the choke, and the other centres the
		// rotated dy×dx box. Offsets i = 0..7 run across the search axis and j = 4..8 run away
		// from the choke. Each (i, j) step tries right, left, down and up, and the first free box
		// wins. For example, dx=4, dy=8 and a choke at (50,40) give a first try at (52,36).
		int x1 = x - dx / 2;
		int y1 = y - dy / 2;
		int x2 = x - dy / 2;
		int y2 = y - dx / 2;
		for (int i = 0; i < 8; i++)
		for (int j = 4; j < 9; j++) {
			if (check_area(x1 + j, y1 + i, dx, dy, map_main))
				return new int[] {x1 + j, y1 + i, dx, dy};
			if (check_area(x1 + j, y1 - i, dx, dy, map_main))
				return new int[] {x1 + j, y1 - i, dx, dy};
			if (check_area(x1 - j, y1 + i, dx, dy, map_main))
				return new int[] {x1 - j, y1 + i, dx, dy};
			if (check_area(x1 - j, y1 - i, dx, dy, map_main))
				return new int[] {x1 - j, y1 - i, dx, dy};
			if (check_area(x2 + i, y2 + j, dy, dx, map_main))
				return new int[] {x2 + i, y2 + j, dy, dx};
			if (check_area(x2 - i, y2 + j, dy, dx, map_main))
				return new int[] {x2 - i, y2 + j, dy, dx};
			if (check_area(x2 + i, y2 - j, dy, dx, map_main))
				return new int[] {x2 + i, y2 - j, dy, dx};
			if (check_area(x2 - i, y2 - j, dy, dx, map_main))
				return new int[] {x2 - i, y2 - j, dy, dx};
		}
		return new int[] {0, 0, 0, 0};
	}

	// move the pylon nearest the first two gates to the front, then the one nearest the first two techs
	private void sort_pylons() {
		// This needs at least two gates, two techs and two pylons. process_protoss_6x6 gives that
		// only with five or more 6x6 blocks; with fewer the pylons keep their order.
		if (techs_.size() < 2) return;
		// The pylon with the smallest summed distance to the two nearest gates goes to index 0.
		// Only after that is the nearest pylon to the two nearest techs chosen from index 1 onward
		// and placed at index 1.
		TilePosition gate1  = gates_.get(0);
		TilePosition gate2  = gates_.get(1);
		TilePosition tech1  = techs_.get(0);
		TilePosition tech2  = techs_.get(1);
		int min_dist = 0;
		TilePosition free_spot_p = null;
		for (int i = 0; i < pylons.size(); i++) {
			int dist = (int)pylons.get(i).getDistance(gate1) + (int)pylons.get(i).getDistance(gate2);
			if (free_spot_p == null || min_dist > dist) {
				min_dist   = dist;
				free_spot_p = pylons.get(i);
			}
		}
		pylons.remove(free_spot_p);
		pylons.add(0, free_spot_p);
		free_spot_p = null;
		min_dist = 0;
		for (int i = 1; i < pylons.size(); i++) {
			int dist = (int)pylons.get(i).getDistance(tech1) + (int)pylons.get(i).getDistance(tech2);
			if (free_spot_p == null || min_dist > dist) {
				min_dist = dist;
				free_spot_p = pylons.get(i);
			}
		}
		pylons.remove(free_spot_p);
		pylons.add(1, free_spot_p);
	}


	private void generate_defense_natural(TilePosition tile_nat, Position choke_nat) {
		// The dominant axis from the natural's centre (+2,+1) to the choke decides the search. A
		// horizontal choke searches a column 6 tiles right of the base tile or 4 tiles left of it;
		// a vertical choke searches a row below or above it. The spots are only listed, and
		// map_natu is not changed.
		TilePosition free_spot = null;
		int x1 = tile_nat.getX();
		int y1 = tile_nat.getY();
		int x2 = choke_nat.getX() / 32;
		int y2 = choke_nat.getY() / 32;
		if (Math.abs(x1 + 2 - x2) >= Math.abs(y1 + 1 - y2)) {
			if (x2 > x1) free_spot = search_vertical(x1 + 6, y1);
			if (x2 < x1) free_spot = search_vertical(x1 - 4, y1);
			if (free_spot != null) {
				x1 = free_spot.getX();
				// The spots start 3 rows above the middle of the free run. Terran gets two 2x2
				// spots and the other races get three, stacked along the run.
				y1 = free_spot.getY() - 3;
				if (WelveMex.race == Race.Terran) {
					def_natu.add(new TilePosition(x1    , y1 + 1));
					def_natu.add(new TilePosition(x1    , y1 + 3));
				} else {
					def_natu.add(new TilePosition(x1    , y1 + 0));
					def_natu.add(new TilePosition(x1    , y1 + 2));
					def_natu.add(new TilePosition(x1    , y1 + 4));
				}
			}
		} else {
			if (y2 > y1) free_spot = search_horizont(x1, y1 + 5);
			if (y2 < y1) free_spot = search_horizont(x1, y1 - 4);
			if (free_spot != null) {
				x1 = free_spot.getX() - 3;
				y1 = free_spot.getY();
				if (WelveMex.race == Race.Terran) {
					def_natu.add(new TilePosition(x1 + 0, y1));
					def_natu.add(new TilePosition(x1 + 3, y1));
				} else {
					def_natu.add(new TilePosition(x1 + 0, y1));
					def_natu.add(new TilePosition(x1 + 2, y1));
					def_natu.add(new TilePosition(x1 + 4, y1));
				}
			}
		}
	}
	
	private TilePosition search_vertical(int x1, int y1) {
		// Grows the run up to 11 tiles up and down while the 2x1 rows stay free; the starting row
		// itself is not checked. For example, min_y = y1-5 and max_y = y1+3 give a span of 8 > 6,
		// so y1-1 is returned.
		int min_y  = y1;
		int max_y  = y1;
		for (int i = 1; i < 12; i++) {
			if (check_area(x1,  y1 - i,  2,  1, map_natu) == false) break;
			min_y--;
		}
		for (int i = 1; i < 12; i++) {
			if (check_area(x1,  y1 + i,  2,  1, map_natu) == false) break;
			max_y++;
		}
		if (max_y - min_y > 6) {
			return new TilePosition(x1, (min_y + max_y) / 2);
		}
		return null;
	}

	private TilePosition search_horizont(int x1, int y1) {
		// Same as search_vertical, turned sideways: it grows left and right over 1x2 columns and
		// returns the middle column of a span wider than 6.
		int min_x  = x1;
		int max_x  = x1;
		for (int i = 1; i < 12; i++) {
			if (check_area(x1 - i,  y1,  1,  2, map_natu) == false) break;
			min_x--;
		}
		for (int i = 1; i < 12; i++) {
			if (check_area(x1 + i,  y1,  1,  2, map_natu) == false) break;
			max_x++;
		}
		if (max_x - min_x > 6) {
			return new TilePosition((min_x + max_x) / 2, y1);
		}
		return null;
	}

	
	
	// places defense spots and evolution chambers around the main defense point,
	// the second group shifted one tile toward the choke

	private void generate_zerg_simcity() {
		// Each spot is reserved right after it is found, so the next search cannot overlap it. The
		// first two spots must lie on creep; the shifted group does not need creep.
		int dt1_x = Locator.def_main.getX() / 32;
		int dt1_y = Locator.def_main.getY() / 32;
		int x1    = Locator.choke_main.getX() / 32;
		int y1    = Locator.choke_main.getY() / 32;
		
		TilePosition sim_city_pl1 = search_vicinity(true,  dt1_x, dt1_y, 2, 2);
		fill_area_2(sim_city_pl1, 2, 2, map_main);
		TilePosition sim_city_pl2 = search_vicinity(true,  dt1_x, dt1_y, 3, 2);
		fill_area_2(sim_city_pl2, 3, 2, map_main);
		// Without sim_city_pl1 the second group is searched around the defense point.
		int x2h = sim_city_pl1 == null ? dt1_x : sim_city_pl1.getX();
		int y2h = sim_city_pl1 == null ? dt1_y : sim_city_pl1.getY();
		// The shift is one tile along whichever axis separates the defense point from the choke
		// more.
		if (Math.abs(dt1_x - x1) >= Math.abs(dt1_y - y1)) {
            if (x1 > dt1_x) x2h += 1;
            if (x1 < dt1_x) x2h += -1;
		} else {
            if (y1 > dt1_y) y2h += 1;
            if (y1 < dt1_y) y2h += -1;
		}
		TilePosition sim_city_pl3 = search_vicinity(false, x2h, y2h, 2, 2);
		fill_area_2(sim_city_pl3, 2, 2, map_main);
		TilePosition sim_city_pl4 = search_vicinity(false, x2h, y2h, 3, 2);
		fill_area_2(sim_city_pl4, 3, 2, map_main);
		TilePosition sim_city_pl5 = search_vicinity(false, x2h, y2h, 2, 2);
		fill_area_2(sim_city_pl5, 2, 2, map_main);
		
		if (sim_city_pl2 != null) techs_.add(sim_city_pl2); // Evolution Chamber #1
		if (sim_city_pl4 != null) techs_.add(sim_city_pl4); // Evolution Chamber #2
		if (sim_city_pl1 != null) def_main.add(sim_city_pl1); // defense spot #1
		if (sim_city_pl3 != null) def_main.add(sim_city_pl3); // defense spot #2
		if (sim_city_pl5 != null) def_main.add(sim_city_pl5); // defense spot #3
	}

	private TilePosition search_vicinity(boolean closeby, int x, int y, int dx, int dy) {
		// Checks squares of half-size d = 0..7 around (x, y), column by column. Inner tiles are
		// checked again on each larger square, and the first fit is returned, so results lean
		// toward the top-left of each ring.
		for (int d = 0; d < 8; d++)
		for (int i = x - d; i <= x + d; i++)
		for (int j = y - d; j <= y + d; j++)
		if (       !closeby  || is_creeped(i, j, dx, dy))
	    if (check_area(i, j, dx, dy, map_main))
		return new TilePosition(i, j);
		return null;
	}

	private boolean is_creeped(int x, int y, int dx, int dy) {
		for (int j = y; j < y + dy; j++)
		for (int i = x; i < x + dx; i++) {
			// Every tile of the area must have creep for the area to pass.
			if (!game.hasCreep(i, j)) return false;
		}
		return true;
	}
	
	private void search_macro_hatch() {
		// Takes 4096 random samples in a box ±24 tiles around the start, clipped to the map. A
		// sample needs a free 8x8 area around it, must be within 12 tiles, and must pass
		// canBuildHere. The last passing sample is kept, not the nearest one.
		int x1 = my_start.getX();
		int y1 = my_start.getY();
		int x_min = x1 - 24;
		int x_max = x1 + 24;
		int y_min = y1 - 24;
		int y_max = y1 + 24;
		if (x_min <     0) x_min =     0;
		if (y_min <     0) y_min =     0;
		if (x_max > w - 4) x_max = w - 4;
		if (y_max > h - 4) y_max = h - 4;
		int x_dif = x_max - x_min;
		int y_dif = y_max - y_min;
		int  max = 12 * 12;
		TilePosition free_spot = null;
		UnitType hatch_type = UnitType.Zerg_Hatchery;
		for (int l = 0; l < 16 * 16 * 16; l++) {
			// Math.random() is below 1, so the sample never reaches x_max or y_max.
			int i =  x_min + (int)(Math.random() * x_dif);
			int j =  y_min + (int)(Math.random() * y_dif);
			if (!check_area(i - 2, j - 2, 8, 8, map_main)) continue;
			if (Math.pow((i - x1), 2) + Math.pow((j - y1), 2) <= max)
			if (game.canBuildHere(new TilePosition(i, j), hatch_type))
			free_spot = new TilePosition(i, j);
		}
		if (free_spot != null) {
		    fill_area_2(free_spot, 4, 3, map_main);
		    // The macro hatchery spot is kept in gates_.
		    gates_.add(free_spot);
		}
	}

	
	private void process_protoss_6x6() {
		// the first four blocks get gateways and pylons,
		// the remaining blocks get tech buildings and pylons
		// gateways and pylon placement
		for (int n = 0; n < 4 && n < blocks_6x6.size(); n++) {
			// Up to four blocks. Blocks left of the start put a column of pylons on
			// their left edge and two gateways, stacked 3 rows apart, on the right. Other blocks
			// mirror this.
			int x = blocks_6x6.get(n).getX();
			int y = blocks_6x6.get(n).getY();
			// Gates take 4x3 tiles. In a block left of the start they fill columns x+2..x+5, and
			// the 2x2 pylons take columns x..x+1.
			if (x < x0) {
				gates_.add(new TilePosition(x + 2, y));
				gates_.add(new TilePosition(x + 2, y + 3));
				pylons.add(new TilePosition(x    , y));
				pylons.add(new TilePosition(x    , y + 2));
				pylons.add(new TilePosition(x    , y + 4));
			} else {
				gates_.add(new TilePosition(x    , y));
				gates_.add(new TilePosition(x    , y + 3));
				pylons.add(new TilePosition(x + 4, y));
				pylons.add(new TilePosition(x + 4, y + 2));
				pylons.add(new TilePosition(x + 4, y + 4));
			}
		}

		// tech building placement
		for (int n = 4; n < blocks_6x6.size(); n++) {
			int x = blocks_6x6.get(n).getX();
			int y = blocks_6x6.get(n).getY();
			// Blocks above the start put the pylon row on top, with four 3x2 tech spots in the
			// four rows below it. Other blocks put the techs on top and the pylons in the bottom
			// row.
			if (y < y0) {
				pylons.add(new TilePosition(x    , y));      // 6x4
				pylons.add(new TilePosition(x + 2, y));
				pylons.add(new TilePosition(x + 4, y));
				techs_.add(new TilePosition(x    , y + 2));
				techs_.add(new TilePosition(x + 3, y + 2));
				techs_.add(new TilePosition(x    , y + 4));
				techs_.add(new TilePosition(x + 3, y + 4));
			} else {
				techs_.add(new TilePosition(x    , y));      // 6x4
				techs_.add(new TilePosition(x + 3, y));
				techs_.add(new TilePosition(x    , y + 2));
				techs_.add(new TilePosition(x + 3, y + 2));
				pylons.add(new TilePosition(x    , y + 4));
				pylons.add(new TilePosition(x + 2, y + 4));
				pylons.add(new TilePosition(x + 4, y + 4));
			}
		}
	}
	

	
	private void print_info_terran() {
		// Debug output with the size of each Terran list.
		System.out.println(game.mapName());
		System.out.println("depots    etc: " + depots.size());
		System.out.println("barracks  etc: " + racks_.size());
		System.out.println("factories etc: " + addons.size());
	}
	
	private void print_info_protoss() {
		// Debug output with the size of each Protoss list.
		System.out.println(game.mapName());
		System.out.println("pylons: " + pylons.size());
		System.out.println("gates:  " + gates_.size());
		System.out.println("techs:  " + techs_.size());
	}

	
	
	public void draw_build_plan() {
		// Each defense spot is drawn as a 2x2 tile box in the race colour, so init must have run
		// first.
		for (TilePosition tile : def_main)
			draw_box(tile, 64, 64);
		for (TilePosition tile : def_natu)
			draw_box(tile, 64, 64);
	}

	private void draw_box(TilePosition target, int size_x, int size_y) {
		// Tile coordinates become pixel coordinates at 32 pixels per tile.
		int x1 = 32 * target.getX();
		int y1 = 32 * target.getY();
		int x2 = x1 + size_x;
		int y2 = y1 + size_y;
		game.drawBoxMap(x1, y1, x2, y2, race_color); 
	}
	
}
