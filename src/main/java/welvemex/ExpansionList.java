/*
 * Keeps the bot's picture of every base location. init builds one Expansion per location and flags
 * the natural of each main. Each update clears per-base state, marks owned and enemy bases,
 * rebuilds the mineral and geyser lists of owned bases, and files each mining worker under the
 * base it stands near. The per-base reset must come first and each Expansion's own update last,
 * because the steps in between only set flags to true and add workers, never clear them.
 * draw_info_map shows each owned base's mining text on the map.
 */
package welvemex;

import bwapi.Color;
import bwapi.Game;
import bwapi.TilePosition;
import bwapi.Unit;

import bwta.BaseLocation;

import java.util.ArrayList;
import java.util.List;

public class ExpansionList {
    
    protected static List<Expansion> all_expos = new ArrayList<>(); // all bases containing minerals
    /**
     * Rebuilt on every update from owned bases; ExpansionExec sizes its worker target from it.
     */
    protected static List<Unit> my_minerals = new ArrayList<>(); // all UNIT minerals at owned bases
    /**
     * ExpansionExec's gas check compares its size to the refinery count.
     */
    protected static List<Unit> my_geysers = new ArrayList<>(); // same for gas
    
    protected static void init (List<BaseLocation> list) {
        //-------------------------------------------------/
        // constructs list of expansions
        //-------------------------------------------------/
        
        all_expos.clear();
        my_minerals.clear();
        my_geysers.clear();
        
        for (BaseLocation loc : list) {
            all_expos.add(new Expansion(loc));
        }
        
        for(Expansion expo : all_expos) {
            // Each main gets its own nearest natural, so on maps with several start locations
            // several bases can be flagged is_natu.
            if(expo.is_main) { find_natural(expo); }
        }
    }
    
    
    
    protected static void update () {
        //-------------------------------------------------/
        // update ownership of bases/minerals + assign workers
        //-------------------------------------------------/
        
        for(Expansion expo : all_expos) {
            expo.reset();
        }
		
		// Own ownership comes from our main-building list; enemy ownership comes from the tiles of
		// seen enemy buildings.
		update_owned_bases(Buildings.list.get("main"));
        update_enemy_bases(EnemyTracker.enemy_building_tile);
        update_resources();
        update_mining_gas(Units.list.get("worker"));
        
        for(Expansion expo : all_expos) {
            expo.update();
        }
    }
    
    
    private static void update_owned_bases (List<Unit> list) {
        //-------------------------------------------------/
		// our side
		//-------------------------------------------------/
		
        TilePosition tile;
		for(Unit myCC : list) {
			tile = myCC.getTilePosition();
			for(Expansion expo : all_expos) {
				// Exact tile match: a main building counts only if it stands on the expansion's
				// own tile.
				if(expo.tile.equals(tile)) { expo.is_owned = true; break; }
			}
		}
    }
    
    
    
    private static void update_enemy_bases (List<TilePosition> list) {
        //-------------------------------------------------/
		// enemy side
		//-------------------------------------------------/
		
        for(TilePosition tile : list) {
            for(Expansion expo : all_expos) {
                // An enemy building within 17 tiles of a base's tile marks it as enemy; each
                // building marks at most the first such base in list order.
                if(expo.tile.getDistance(tile) < 17) { expo.is_enemy = true; break; }
            }
        }
    }
    
    
    
    private static void update_resources () {
        //-------------------------------------------------/
        // updates unit list of minerals/geysers
        //-------------------------------------------------/
        
        my_minerals.clear();
        my_geysers.clear();
        
        for (Expansion expo : all_expos) {
            if(expo.is_owned) {
                my_minerals.addAll(expo.base.getMinerals());
                my_geysers.addAll(expo.base.getGeysers());
            }
        }
    }
    
    
    
    private static void update_mining_gas (List<Unit> list) {
        //-------------------------------------------------/
        // updates worker assignments
        //-------------------------------------------------/
        
        TilePosition tile;
        for(Unit worker : list) {
            tile = worker.getTilePosition();
            
            for(Expansion expo : all_expos) {
                // A worker within 10 tiles of a base center is counted there only if it is
                // gathering; workers far from every base are counted nowhere.
                if(expo.center.getDistance(tile) < 10) {
                    if(worker.isGatheringMinerals()) { expo.minminers.add(worker); }
                    if(worker.isGatheringGas()) { expo.gasminers.add(worker); }
                    // Stops at the first base in range, so a worker is never counted twice even
                    // when two bases lie within 10 tiles.
                    break;
                }
            }
        }
    }
    
    
    
    private static void find_natural (Expansion main) {
        //-------------------------------------------------/
        // finds an expansion close to the main base
        //-------------------------------------------------/
        
        Expansion natu = null;
        int new_dist;
        int min_dist = 0;
        
        for (Expansion expo : all_expos) {
            // Skips mains, mineral-only bases and islands, then keeps the smallest ground
            // distance; the null check lets the first candidate seed min_dist.
            if (!expo.is_main && !expo.base.isMineralOnly() && !expo.base.isIsland()) {
                new_dist = (int) expo.base.getGroundDistance(main.base);
                if (natu == null || min_dist > new_dist){
                    natu = expo;
                    min_dist = new_dist;
                }
            }
        }
		if (natu != null) { natu.is_natu = true; }
    }
    
    
    
    protected static void draw_info_map (Game game) {
        //-------------------------------------------------/
        // draw resource managers
        //-------------------------------------------------/
        
        for (Expansion expo : all_expos) {
            if(expo.is_owned) {
                // The box sits below and right of the base's x/y and fits the two text lines drawn
                // 14 pixels apart.
                game.drawBoxMap(expo.x+30, expo.y+32, expo.x+98, expo.y+64, Color.Black, true);
                game.drawTextMap(expo.x+32, expo.y+34, expo.info_min);
                game.drawTextMap(expo.x+32, expo.y+48, expo.info_gas);
            }
        }
    }
    

    
}
