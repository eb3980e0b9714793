/*
 * Decides when and where to start a new base or gas building, and hands the job to the builder
 * queue. init sets the first target to the natural tile and sets race-specific thresholds. On each
 * call, check_expanding tests those thresholds against supply, worker count and game time. It
 * passes a building name and tile to start_building, which queues a mission only when a worker is
 * free and no mission of that type is queued yet. Once the natural is held, find_next_expo scores
 * free bases by their ground distance to owned and enemy bases.
 */
package welvemex;

import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

public class ExpansionExec {
    
    /**
     * Starts at the natural tile, is replaced by find_next_expo once the natural is owned, and is
     * shown on screen by Info.
     */
    protected static TilePosition next_expo; // position to expand to
    protected static int work_offset; // extra workers on top of two per mineral before expanding
    /**
     * Supply used, on the doubled scale supplyUsed reports, at which the natural is taken; e.g.
     * Zerg's 90 is 45 in game.
     */
    protected static int natu_supply;
    
    protected static void init () { 
        //-------------------------------------------------/
        // initialize further expansions
        //-------------------------------------------------/
        
        next_expo = Locator.tile_natu;
        // Any other race value leaves both fields at their default 0.
        if (WelveMex.race == Race.Terran) { work_offset = 12; natu_supply = 120; }
        else if (WelveMex.race == Race.Protoss) { work_offset = 12; natu_supply = 150; }
        else if (WelveMex.race == Race.Zerg) { work_offset = 0; natu_supply = 90; }
    }
    
    
    
    protected static void check_expanding () { 
        //-------------------------------------------------/
        // check if we need to build a new base
        //-------------------------------------------------/
        
        State.go_natural = false;
        // Strategy 3 takes the natural early, at supply 22 (11 in game).
        if(!State.has_natural && State.strategy == 3 && WelveMex.self.supplyUsed() >= 22) {
            State.go_natural = true;
            start_building("main", next_expo);
        }
        // start_building skips a request while count_missions reports one of that type, which
        // keeps these checks from queuing repeated builds.
        if(!State.has_natural && WelveMex.self.supplyUsed() >= natu_supply) {
            State.go_natural = true;
            start_building("main", next_expo);
        }
        // Expand further once workers reach two per owned mineral patch plus work_offset; e.g.
        // Terran with 16 patches needs 12+32=44 workers. next_expo is recomputed before each
        // request.
        if(State.has_natural && Units.count("worker") >= work_offset+2*ExpansionList.my_minerals.size()) {
            next_expo = find_next_expo();
            start_building("main", next_expo);
        }
        // elapsedTime is in seconds, so gas at every base starts after 15 minutes of game time.
        if(State.has_natural && WelveMex.game.elapsedTime() > 900) {
            check_expanding_gas();
        }
    }

    
    
    /**
     * Looks up the unit type by name and picks a worker; a null tile or no available worker drops
     * the request.
     */
    private static void start_building (String name, TilePosition expo) {
        UnitType unitType = Buildings.type.get(name);
        Unit builder = WorkManager.choose();
        
        if(expo != null && builder != null
            && BuilderList.count_missions(unitType) == 0) {
                BuilderList.add_mission(expo, unitType, builder);
            }
    }
    
    
    
    private static void check_expanding_gas () {
        //--------------------------------------------------/
        // gas at every base!
        //--------------------------------------------------/
        
        int gassers = Buildings.count("gas");
        // Adds one refinery at a time, and the next one needs (gassers+1)*12 workers; e.g. with 2
        // gas buildings already, 36 workers.
        if(gassers < ExpansionList.my_geysers.size()) {
            if(Units.count("worker") >= (gassers+1)*12) {
                for(Unit gas : ExpansionList.my_geysers) {
                    // Only units still of the bare geyser type qualify, so the loop takes the
                    // first geyser not yet built on.
                    if(gas.getType() == UnitType.Resource_Vespene_Geyser) {
                        start_building("gas", gas.getTilePosition());
                        break;
                    }
                }
            }
        }
    }
    
    
    
    private static TilePosition find_next_expo () {
        //-------------------------------------------------/
        // uses all_expos info to find best spot
        //-------------------------------------------------/
        
        int score = 0;
        int best_score = 0;
        TilePosition tile = Locator.tile_natu;
        
        for(Expansion base : ExpansionList.all_expos) {
            // Candidates must be free, not on an island, and hold at least 1000 minerals.
            if(!base.is_owned &&!base.is_enemy && !base.base.isIsland() && base.base.minerals() >= 1000) {
                
                score = 0;
                // Score is the sum of ground distances to owned bases minus the sum to enemy
                // bases; the lowest wins, favouring spots near home and far from the enemy.
                for (Expansion other : ExpansionList.all_expos) {
                    if(other.is_owned) {
                        score += (int) base.base.getGroundDistance(other.base);
                    }
                    if(other.is_enemy) {
                        score -= (int) base.base.getGroundDistance(other.base);
                    }
                }
                
                // best_score == 0 marks that nothing is chosen yet; e.g. scores 3000 then 2500
                // keep the second. If no base qualifies, the natural tile is returned.
                if(best_score == 0 || best_score > score) {
                    best_score = score;
                    tile = base.tile;
                }
            }
        }
        
        return tile;
    }
    
    
}
