/*
 * Draws the debug overlay in fixed screen rows ten pixels apart. It shows the strategy and
 * opponent record from Learner, the build order and emergency text, and the next expansion tile.
 * Then come the scouting, attack, defence and detection texts, counts of own unit roles beside
 * their unit types, and the enemy building and supply estimates.
 */
package welvemex;

import bwapi.Game;

public class Info {
    
    public static void draw_info_screen (Game game) {
        //-------------------------------------------------/
        // draw all info on the screen
        //-------------------------------------------------/
        
        game.drawTextScreen(10, 10, Learner.info_welvemex);
        game.drawTextScreen(10, 20, Learner.info_enemy);
        
        game.drawTextScreen(10, 30, "Buildorder:");
        game.drawTextScreen(70, 30, BuildPlanExecutor.info_bo);
        game.drawTextScreen(10, 40, "Building:");
		game.drawTextScreen(70, 40, BuildPlanExecutor.info);
        game.drawTextScreen(10, 50, BuildingEmergency.info);
        
        game.drawTextScreen(10, 70, "Next expo:");
        // next_expo must be set before this runs; ExpansionExec.init gives it the natural tile.
        game.drawTextScreen(70, 70, ExpansionExec.next_expo.toString());
        
        game.drawTextScreen(10, 80, "Scouting:");
		game.drawTextScreen(70, 80, AttackManager.info_scout);
        game.drawTextScreen(10, 90, "Attacking:");
		game.drawTextScreen(70, 90, AttackManager.info_attack);
        
        game.drawTextScreen(10, 100, "Defending");
        game.drawTextScreen(70, 100, DefendManager.info);
        game.drawTextScreen(10, 110, DetectManager.info);
        
		
        // The column at x=10 holds counts, and the column at x=30 holds the matching unit type
        // names on the same rows.
        game.drawTextScreen(10, 130, Integer.toString(Units.count("worker")));
        game.drawTextScreen(10, 140, Integer.toString(Units.count("fight1")));
        game.drawTextScreen(10, 150, Integer.toString(Units.count("fight2")));
        game.drawTextScreen(10, 160, Integer.toString(Units.count("fight3")));
        game.drawTextScreen(10, 170, Integer.toString(Units.count("caster")));
        // Both siege roles share one row, labelled by Units.info_sieger.
        game.drawTextScreen(10, 180, Integer.toString(Units.count("siege1") + Units.count("siege2")));
        game.drawTextScreen(30, 130, Units.type.get("worker").toString());
        game.drawTextScreen(30, 140, Units.type.get("fight1").toString());
        game.drawTextScreen(30, 150, Units.type.get("fight2").toString());
        game.drawTextScreen(30, 160, Units.type.get("fight3").toString());
        game.drawTextScreen(30, 170, Units.type.get("caster").toString());
        game.drawTextScreen(30, 180, Units.info_sieger);
 
        game.drawTextScreen(10, 200, Integer.toString(EnemyTracker.get_building_count()));
        // Supply totals are shown halved, e.g. a stored 40 prints as 20.
        game.drawTextScreen(10, 210, Integer.toString(EnemyTracker.enemy_work_supply/2));
        game.drawTextScreen(10, 220, Integer.toString(EnemyTracker.enemy_army_supply/2));
        game.drawTextScreen(10, 230, Integer.toString(EnemyTracker.enemy_air_supply/2));
        game.drawTextScreen(30, 200, "en. buildings");
        game.drawTextScreen(30, 210, "en. work");
        game.drawTextScreen(30, 220, "en. army");
        game.drawTextScreen(30, 230, "en. air");
    }
    
}
