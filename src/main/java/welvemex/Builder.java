package welvemex;

import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.List;

/**
 * One worker's build mission. It ends on timeout, on the worker's death or attack, when the site
 * is taken, or when the building cannot be placed.
 */
public class Builder {
	
	private TilePosition tile = null;
	private Position pos = null;
	private UnitType type = null;
	private Unit unit = null;
	
	private int count = 0;
	/**
	 * About 64 update calls before timing out; 96 pixels is three tiles.
	 */
	private int max_count = 64;
	private int max_distance = 96;
	
	private int blocker_count;
	
	private boolean is_ending = false;
	
	public Builder(TilePosition tile, UnitType type, Unit unit) {
		
		this.tile = tile;
		this.type = type;
		this.unit = unit;
		
		// calculating building center from the tile
		int x = 32*this.tile.getX() + 16*this.type.tileWidth();
		int y = 32*this.tile.getY() + 16*this.type.tileHeight();
		pos = new Position(x,y);
	}
	
	public void update() {
		count++;
		
		// mission already finished
		if (is_ending) return;
		
		// time out!
		if (count >= max_count) {
			unit.stop();
			is_ending = true;
			return;
		}
		
		// not exist or attacked
		if (!unit.exists() || unit.isUnderAttack()) {
			unit.stop();
			is_ending = true;
			return;
		}
		
		// keep moving if far from site
		if (unit.getDistance(pos) > max_distance || 
			blocker_count > 0 ||
			WelveMex.self.minerals() < type.mineralPrice() ||
			WelveMex.self.gas() < type.gasPrice()) {
			
			unit.move(pos);
			return;
		}
				
		// try to build here
		if (WelveMex.game.canBuildHere(tile, type, unit)) {
			unit.build(type, tile);
			return;
		}
		
		// impossible
		is_ending = true;
		return;
	}
	
	public void check_units_on_site() {
		
		// site coordinates
		blocker_count = 0;
		int size_x = this.type.tileWidth();
		int size_y = this.type.tileHeight();
		int up_left_x = 32*tile.getX();
		int up_left_y = 32*tile.getY();
		// Minus 1 keeps the rectangle inclusive so neighbouring tiles are not hit.
		int down_right_x = up_left_x + 32*size_x - 1;
		int down_right_y = up_left_y + 32*size_y - 1;
		
		int shift_x = 0;
		int shift_y = 0;
		int distance = 128;
		
		// trying to clean target rectangle
		switch (count/4 % 4) {
			case 0: shift_x =  distance; break;
			case 1: shift_y =  distance; break;
			case 2: shift_x = -distance; break;
			case 3: shift_y = -distance; break;
		}

		List<Unit> units = WelveMex.game.getUnitsInRectangle(
				up_left_x, up_left_y, down_right_x, down_right_y);
		
		// checking all units on tile
		for (Unit unt : units) {
			
			// type
			UnitType t = unt.getType();
			
			// ignore object that is builder
			if (unt == this.unit) continue;
			
			// same building already here, nothing to do - exit
			if (t == this.type) {
				is_ending = true;
				break;
			}
			
			// another buildings here, exit
			if (t.isBuilding() && 
				t != UnitType.Resource_Vespene_Geyser &&
				!t.isRefinery() && !t.isMineralField()) {
				
				is_ending = true;
				break;
			}
						
			// trying to shift block units
			if (unt.getPlayer() == WelveMex.self) {
				
				int x = unt.getPosition().getX() + shift_x;
				int y = unt.getPosition().getY() + shift_y;
				unt.move(new Position(x,y));
				blocker_count++;
							
				// some units may block building
				// unsiege
				if (t == UnitType.Terran_Siege_Tank_Siege_Mode) unt.unsiege();
				
				// unburrow
				if (t == UnitType.Zerg_Lurker) unt.unburrow();
			}
		}
	}

	public boolean get_ending() {
		
		return is_ending;
	}
	
	public UnitType get_type() {
		
		return type;
	}
	
	public TilePosition get_tile() {
		
		return tile;
	}
}
