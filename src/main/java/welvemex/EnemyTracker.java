/*
 * Keeps a running picture of enemy forces from unit events. It tracks which unit IDs have been
 * seen, the tiles of known enemy buildings, and summed supply of enemy workers, air units and
 * other units. add_enemy and clear_enemy adjust these as units appear and go, and clear_positions
 * drops building tiles that are seen to be empty. The static getters report the building count and
 * whether air supply outweighs the ground army. init must run first to set game and self and zero
 * the totals.
 */
package welvemex;

import bwapi.Game;
import bwapi.Player;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.List;

public class EnemyTracker {

	private Game game;
	private Player self;
	protected static List<Integer> enemy_ids = new ArrayList<Integer>();
	protected static List<TilePosition> enemy_building_tile = new ArrayList<TilePosition>();

	protected static int enemy_work_supply;
	protected static int enemy_army_supply;
	protected static int enemy_air_supply;
	protected static Race enemy_race;

	public void init() {
		game = WelveMex.game;
		self = WelveMex.self;
		enemy_ids.clear();
		enemy_building_tile.clear();
		enemy_work_supply = 0;
		enemy_army_supply = 0;
		enemy_air_supply = 0;
		// The enemy race is read only when the game has exactly three players; otherwise it stays
		// Unknown.
		if (game.getPlayers().size() == 3) {enemy_race = game.enemy().getRace();}
		else {enemy_race = Race.Unknown;}
	}

	public void add_enemy(Unit f) {
		// The ID check stops one unit being counted twice when it is reported again.
		if (f.getPlayer().isEnemy(self) && !enemy_ids.contains(f.getID())) {
			if (f.getType().isBuilding()) {enemy_building_tile.add(f.getTilePosition());}
			else if (f.getType().supplyRequired() > 0) {add_enemy_unit(f);}
			enemy_ids.add(f.getID());
		}
	}

	public void clear_enemy(Unit f) {
		if (f.getPlayer().isEnemy(self)) {
			// List.remove drops only the first matching tile, so two buildings recorded on the
			// same tile leave one entry behind.
			if (f.getType().isBuilding()) {enemy_building_tile.remove(f.getTilePosition());}
			else if (f.getType().supplyRequired() > 0) {clear_enemy_unit(f);}
			// Integer.valueOf makes this a remove by value; a plain int argument would remove by
			// index.
			enemy_ids.remove(Integer.valueOf(f.getID()));
		}
	}

	public void change_enemy(Unit f) {}

	private void add_enemy_unit(Unit f) {
		UnitType t = f.getType();
		if (t.isWorker())     {enemy_work_supply += t.supplyRequired();}
		else if(t.isFlyer())  {enemy_air_supply += t.supplyRequired();}
		else {enemy_army_supply += t.supplyRequired();}
	}

	private void clear_enemy_unit(Unit f) {
		UnitType t = f.getType();
		// Totals are clamped at zero, so removing a unit that was never added cannot push them
		// negative.
		if (t.isWorker())    {enemy_work_supply -= t.supplyRequired();
			enemy_work_supply = not_neg(enemy_work_supply);}
		else if(t.isFlyer()) {enemy_air_supply -= t.supplyRequired();
			enemy_air_supply = not_neg(enemy_air_supply);}
		else {enemy_army_supply -= t.supplyRequired();
			enemy_army_supply = not_neg(enemy_army_supply);}
	}

	private int not_neg(int a) {
		if (a < 0) {return 0;} else {return a;}
	}

	public void clear_positions() {
		TilePosition clear = null;
		tiles: for (TilePosition t : enemy_building_tile) {
			// Make sure the location is visible
			if (!game.isVisible(t)) {continue;}

			// Enemy units currently in there, don't clear
			for (Unit f : game.getUnitsOnTile(t)) {
				if (f.getPlayer().isEnemy(self)) {continue tiles;}
			}

			// Clear at most one position per call
			clear = t;
			break;
		}

		if (clear != null) {enemy_building_tile.remove(clear);}
	}

	public static int get_building_count() {
		return enemy_building_tile.size();
	}

	public static boolean get_air_menace() {
		// Workers count on neither side; with no enemy units seen, both totals are zero and this
		// returns false.
		if(enemy_air_supply > enemy_army_supply) {return true;} else {return false;}
	}

}
