/*
 * Describes one base location and the workers mining it. The constructor fixes the base tile, a
 * center tile and a pixel position. reset clears ownership and the miner lists, which other code
 * refills before update compares them with what the base can take. mindiff and gasdiff are
 * positive when miners are in surplus and negative when short.
 */
package welvemex;

import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import bwta.BaseLocation;

import java.util.ArrayList;
import java.util.List;

public class Expansion {

	protected BaseLocation base;
	protected TilePosition tile;
	protected TilePosition center;
	protected Position pos;

	protected boolean is_owned;
	protected boolean is_enemy;
	protected boolean is_main;
	protected boolean is_natu;
	protected boolean is_scouted;

	protected List<Unit> minminers = new ArrayList<Unit>();
	protected List<Unit> gasminers = new ArrayList<Unit>();
	protected int workcount;
	protected int mindiff;
	protected int gasdiff;

	protected int x;
	protected int y;

	protected UnitType g_type = UnitType.Resource_Vespene_Geyser;

	protected String info_min;
	protected String info_gas;

	public Expansion(BaseLocation b) {
		base = b;
		tile = base.getTilePosition();
		center = new TilePosition(tile.getX() + 2, tile.getY() + 1);
		x = tile.getX() * 32;
		y = tile.getY() * 32;
		// Adding 64 and 48 pixels to the top-left tile gives the middle of a 4-by-3-tile area.
		pos = new Position(x + 64, y + 48);

		workcount = 0;
		mindiff = 0;
		gasdiff = 0;

		is_main = base.isStartLocation();
		is_natu = false;
		is_scouted = false;
	}

	/**
	 * is_main, is_natu and is_scouted are left untouched, so only ownership and miners are
	 * recomputed each round.
	 */
	public void reset() {
		is_owned = false;
		is_enemy = false;
		minminers.clear();
		gasminers.clear();
	}

	public void update() {
		int min_count = minminers.size();
		int gas_count = gasminers.size();
		// Two miners per mineral field: 8 fields need 16, and 18 miners give mindiff 2.
		int min_needed = 2 * base.getMinerals().size();
		int gas_needed = 0;

		// Geysers with a refinery on them take three gas miners
		for (Unit f : base.getGeysers()) {
			if (f.getType() != g_type) {gas_needed += 3;}
		}

		workcount = minminers.size() + gasminers.size();
		mindiff = min_count - min_needed;
		gasdiff = gas_count - gas_needed;

		info_min = "MINS: " + min_count + " / " + min_needed;
		info_gas = "GAS: " + gas_count + " / " + gas_needed;
	}

}
