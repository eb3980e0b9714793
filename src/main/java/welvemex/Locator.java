/*
 * Computes once per game the map positions the bot uses for defence, gathering and walling. These
 * are the main and natural base centres, the main choke and the natural's outer choke, defence and
 * gather points along base-to-choke lines, and tile lists across each choke. generate_positions
 * sets them in order, because later steps read fields set by earlier ones. BWTA analysis and the
 * self player must be ready before it runs. override_def_main can later move the main's defence
 * point, and draw_locations draws the results.
 */
package welvemex;

import bwapi.Color;
import bwapi.Game;
import bwapi.Position;
import bwapi.Race;
import bwapi.TilePosition;

import bwta.BWTA;
import bwta.BaseLocation;
import bwta.Chokepoint;

import java.util.ArrayList;
import java.util.List;

public class Locator {
    
    protected static List<Chokepoint> all_chokes = new ArrayList<>(); // list of all chokes
    protected static int width; // map width
    protected static int height; // map height
    protected static TilePosition tile_main; // my starting CC
    protected static TilePosition tile_natu; // natural CC
    protected static Position center; // center of map
    protected static Position pos_main; // center of main_base
    protected static Position pos_natu; // center of natural
    protected static Position choke_main; // center of main choke
    protected static Position choke_natu; // center of natural choke
    protected static Position def_main; // center of defensive zone main
    protected static Position def_natu; // etc.
    protected static Position gather_main;
    protected static Position gather_natu;
    /**
     * Tiles spanning each choke from side to side, for wall placement.
     */
    protected static List<TilePosition> choke_main_list;
    protected static List<TilePosition> choke_natu_list;
    
    
    protected static void generate_positions () {
        //-------------------------------------------------/
        // locations are predetermined from this function
        //-------------------------------------------------/
        
        // first get all chokes and my starting locations
        all_chokes = BWTA.getChokepoints();
        width = WelveMex.game.mapWidth();
        height = WelveMex.game.mapHeight();
        // Map size is in 32-pixel tiles, so size*16 is the pixel midpoint; e.g. 128x128 tiles
        // gives (2048,2048).
        center = new Position(width*16, height*16);
        tile_main = WelveMex.self.getStartLocation();
        tile_natu = find_natural();
        pos_main = center_of_base(tile_main);
        pos_natu = center_of_base(tile_natu);
        
        // my default value
        double main_ratio = 0.70; // defend location
        double cross_ratio = 0.60; // gathering spot
        // Zerg points sit nearer the main, at 30% and 20% of the way to the choke instead of 70%
        // and 60%.
        if(WelveMex.race == Race.Zerg) { main_ratio = 0.30; cross_ratio = 0.20; }
        
        // On this map the natural's choke is chosen first, as the one between the natural and the
        // map centre, and the main choke is the nearest other choke to the natural. Elsewhere the
        // main choke is found between main and natural first.
        if(WelveMex.game.mapName().contains("Andromeda")) { 
            choke_natu = find_choke_inbetween(pos_natu, center);
            choke_main = find_choke_except(pos_natu, choke_natu);
        }
        else {
            choke_main = find_choke_inbetween(pos_main, pos_natu);
            choke_natu = find_choke_except(pos_natu, choke_main);
        }
        // e.g. base at (100,100), choke at (400,500) and ratio 0.70 give (310,380).
        def_main = linear_interpolation(pos_main, choke_main, main_ratio);
        // The natural defence point lies a fixed 192 pixels (six tiles) from the natural centre
        // toward its choke, whatever the choke's distance.
        def_natu = linear_distance(pos_natu, choke_natu, 4*32+64);
        gather_main = linear_interpolation(pos_main, choke_main, cross_ratio);
        // Averages the natural centre, the main choke and the natural defence point, then the next
        // line sets the point 160 pixels from the natural centre in that direction.
        gather_natu = center_of_mass(pos_natu, choke_main, def_natu);
        gather_natu = linear_distance(pos_natu, gather_natu, 5*32);
        
        // store a list of tiles for creating a wall
        choke_main_list = get_choke_list(choke_main);
        choke_natu_list = get_choke_list(choke_natu);
        
    }
    
    
    
    private static Position find_choke_inbetween (Position main, Position natu) {
        //-------------------------------------------------/
        // finds choke positioned between both bases
        //-------------------------------------------------/
        
        Position best = main;
        Position loc;
        // 1000000 stands for no choke chosen yet; with no chokes the first position itself is
        // returned.
        int diff = 1000000;
        int dist;
        
        for (Chokepoint choke : all_chokes) {
            loc = choke.getCenter();
            // The smallest sum of approximate distances to both points favours a choke lying on
            // the path between them.
            dist = loc.getApproxDistance(main) + loc.getApproxDistance(natu);
            if(diff > dist) {
                diff = dist;
                best = loc;
            }
        }
        return best;
    }
    
    
    
    private static Position find_choke_except (Position natu, Position main) {
        //-------------------------------------------------/
        // finds choke close to an expo, but not to the main
        //-------------------------------------------------/
        
        Position best = natu;
        Position loc;
        int diff = 1000000;
        int dist;
        
        for (Chokepoint choke : all_chokes) {
            loc = choke.getCenter();
            dist = loc.getApproxDistance(natu);
            // The exact coordinate comparison excludes the already chosen choke; with no other
            // choke, the natural centre itself is returned.
            if(dist < diff && !pos_equal(loc, main)) {
                
                diff = dist;
                best = loc;
            }
        }
        return best;
    }
    
    
    
    private static Position linear_interpolation (Position from, Position to, double add) {
        //-------------------------------------------------/
        // moves location from -> to, by adding x%
        //-------------------------------------------------/
        
        int newx = from.getX() + (int) (add*(to.getX() - from.getX()));
        int newy = from.getY() + (int) (add*(to.getY() - from.getY()));
        return new Position(newx, newy);
    }
    
    
    
    private static Position linear_distance (Position from, Position to, int distance) {
        //-------------------------------------------------/
        // moves location from -> to, an x-amount of pixels
        //-------------------------------------------------/
        
        int oldx = from.getX();
        int oldy = from.getY();
        int maxx = to.getX();
        int maxy = to.getY();
        
        // Scales the direction so the step is distance pixels. E.g. from (0,0) to (300,400), about
        // 500 apart, a distance of 160 gives roughly (96,128). Multiplying before dividing keeps
        // integer precision, and a distance larger than the gap moves past the target.
        int moved_x = oldx + distance * (maxx - oldx) / from.getApproxDistance(to);
        int moved_y = oldy + distance * (maxy - oldy) / from.getApproxDistance(to);
        return new Position(moved_x, moved_y);
    }
    
    
    
    private static Position center_of_base (TilePosition base) {
        //-------------------------------------------------/
        // gets approx centre of a base from its top-left tile
        //-------------------------------------------------/
        
        Position pos = base.toPosition();
        // (64,48) is half of a 4x3-tile town hall footprint, giving its centre from the top-left
        // tile.
        return new Position(pos.getX()+64, pos.getY()+48);
    }
    
    
    
    private static boolean pos_equal (Position one, Position other) {
        //-------------------------------------------------/
        // checks if two positions are the same
        //-------------------------------------------------/
        
        if(one.getX() == other.getX() && one.getY() == other.getY()) { return true; }
        else { return false; }
    }
    
    
    
    private static Position center_of_mass (Position a, Position b, Position c) {
        //-------------------------------------------------/
        // sum the individual pieces by three
        //-------------------------------------------------/
        
        int x = (a.getX() + b.getX() + c.getX()) / 3;
        int y = (a.getY() + b.getY() + c.getY()) / 3;
        return new Position(x, y);
    }
    
    
    
    /**
     * Terran moves the gather point 80% and Protoss 90% of the way toward the new defence point; a
     * null base or any other race leaves both positions unchanged.
     */
    public static void override_def_main (Position base) {
        //-------------------------------------------------/
        // override defence position to ramp if needed
        //-------------------------------------------------/
        
        if(WelveMex.race == Race.Terran && base != null) {
            def_main = base;
            gather_main = linear_interpolation(pos_main, def_main, 0.80);
        }
        else if(WelveMex.race == Race.Protoss && base != null) {
            def_main = base;
            gather_main = linear_interpolation(pos_main, def_main, 0.90);
        }
        else if (WelveMex.race == Race.Zerg) { return; } // not supported
    }
    
    
    
    private static List<TilePosition> get_choke_list (Position middle) {
        //-------------------------------------------------/
        // stores a list of tiles for creating a wall
        //-------------------------------------------------/
        
        Chokepoint choke = null;
        
        for (Chokepoint loop : all_chokes) {
            // There is no break, so if several chokes share the centre the last one wins.
            if(pos_equal(loop.getCenter(), middle)) { choke = loop; }
        }
        
        List<TilePosition> list = new ArrayList<>();
        Position side1 = choke.getSides().first;
        Position side2 = choke.getSides().second;
        // BWTA reports width in pixels, so one point is sampled per pixel step from side1 and
        // converted to its tile, and neighbouring points often repeat a tile.
        double width = choke.getWidth();
        
        list.add(side1.toTilePosition());
        Position pos_last = side1;
        
        for (int i=1; i < width; i++) {
            list.add(linear_distance(side1, side2, i).toTilePosition());
        }
        list.add(side2.toTilePosition());
        
        return list;
    }
    
    
    
    private static TilePosition find_natural () {
        //-------------------------------------------------/
        // finds an expansion close to the main base
        //-------------------------------------------------/
        
        BaseLocation main = BWTA.getStartLocation(WelveMex.self);
        BaseLocation natu = null;
        int new_dist;
        int min_dist = 0;
        
        for (BaseLocation base : BWTA.getBaseLocations()) {
            // Excludes every start location, not just ours, then keeps the base with the least
            // ground distance to our start.
            if (!base.isMineralOnly() && !base.isIsland() && !base.isStartLocation()) {
                new_dist = (int) base.getGroundDistance(main);
                if (natu == null || min_dist > new_dist){
                    natu = base;
                    min_dist = new_dist;
                }
            }
        }
		return natu.getTilePosition();
    }
    
    
    
    protected static void draw_locations (Game game) {
        //-------------------------------------------------/
        // draw all locations on screen
        //-------------------------------------------------/
        
        // positions of interest
        game.drawCircleMap(pos_main, 32, Color.Red);
        game.drawCircleMap(pos_natu, 32, Color.Red);
        game.drawCircleMap(def_main, 32, Color.Red);
        game.drawCircleMap(def_natu, 32, Color.Red);
        game.drawCircleMap(choke_main, 32, Color.Red);
        game.drawCircleMap(choke_natu, 32, Color.Red);
        // Gather points get smaller circles than the other positions.
        game.drawCircleMap(gather_main, 8, Color.Red);
        game.drawCircleMap(gather_natu, 8, Color.Red);
        
        // positions of interest text
        game.drawTextMap(pos_main, "main_base");
        game.drawTextMap(pos_natu, "natu_base");
        game.drawTextMap(def_main, "def_main");
        game.drawTextMap(def_natu, "def_natu");
        game.drawTextMap(choke_main, "choke_main");
        game.drawTextMap(choke_natu, "choke_natu");
        game.drawTextMap(gather_main, "gather_main");
        game.drawTextMap(gather_natu, "gather_natu");
    }
    
    
    
}
