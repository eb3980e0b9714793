/*
 * Chooses the tile a scout should go to next. init counts the start locations other than ours.
 * get_next_target first visits unscouted enemy start locations, each time taking the one nearest
 * by ground to the last chosen tile. After that it picks random bases, marking each pick as
 * scouted, and when no base is found it returns the previous tile again.
 */
package welvemex;

import bwapi.TilePosition;

import bwta.BWTA;

public class ScoutManager {
    
    private static TilePosition latest_tile; // tile we scouted
    private static int unscouted; // number of start locations unscouted
    
    protected static void init () {
        //-------------------------------------------------/
        // initialize variables
        //-------------------------------------------------/
        
        latest_tile = WelveMex.self.getStartLocation();
        // Starts at -1 so our own main is not counted; e.g. a four-start map gives 3.
        unscouted = -1;
        for(Expansion expo : ExpansionList.all_expos) {
            if(expo.is_main) { unscouted++; }
        }
    }
    
    
    
    protected static TilePosition get_next_target () {
        //-------------------------------------------------/
        // gets nearest location or random
        //-------------------------------------------------/
        
        Expansion scoutme = null;
        
        if(unscouted > 0) { scoutme = get_start_location(); }
        else { scoutme = get_random_location(); }
        
        if(scoutme != null) {
            latest_tile = scoutme.tile;
            scoutme.is_scouted = true;
            // Also counts down on random picks, so it drops below zero afterwards; only the > 0
            // test reads it.
            unscouted--;
        }
        
        return latest_tile;
    }
    
    
    
    private static Expansion get_start_location () {
        //-------------------------------------------------/
        // find nearest enemy base we havn't seen before
        //-------------------------------------------------/
        
        Expansion scoutme = null;
        int new_dist = 0;
        int min_dist = 0;
        
        for (Expansion expo : ExpansionList.all_expos) {
            if (expo.is_main && !expo.is_owned && !expo.is_scouted) {
                new_dist = BWTA.getGroundDistance2(latest_tile, expo.tile);
                // min_dist == 0 means nothing is chosen yet.
                if (min_dist == 0 || min_dist > new_dist){
                    scoutme = expo;
                    min_dist = new_dist;
                }
            }
        }
		return scoutme;
    }
     
    
    
    private static Expansion get_random_location () {
        //-------------------------------------------------/
        // find a random base to check
        //-------------------------------------------------/
        
        Expansion scoutme = null;
        int random;
        
        // Makes up to eight random draws. Drawing an unscouted base stops the loop, and the last
        // non-owned base drawn by then is returned, whether scouted or not.
        for(int i=0; i<8; i++) {
            random = (int) (Math.random()*ExpansionList.all_expos.size());
            Expansion expo = ExpansionList.all_expos.get(random);
            if(!expo.is_owned) { scoutme = expo; }
            if(!expo.is_scouted) { break; }
        }
        return scoutme;
    }
    


    
    
}
