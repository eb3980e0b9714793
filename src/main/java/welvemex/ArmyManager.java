package welvemex;

import bwapi.Game;
import bwapi.Player;
import bwapi.Position;
import bwapi.Race;
import bwapi.TechType;
import bwapi.Unit;
import bwapi.WeaponType;

import java.util.List;

public class ArmyManager {
	
	private static Game game;
	private static Player self;
	
	private static Race race;
	protected static Unit scout;
	
	//map dimensions
	private static int width;
	private static int height;
	
	private static String str_sieger;
	private static Position group_target = null;
	
	///////////////
	/// CORE
	///////////////

	//initialize necessary variables
	public void init() {
		scout = null;
		game = WelveMex.game;
		self = WelveMex.self;
		race = WelveMex.race;
		width = game.mapWidth();
		height = game.mapHeight();
	}

	//counts the completed, idle units in the fighter list
	protected static int refresh_fighters() {
		int count = 0;
		// Only fighters that are finished and have no orders are counted, so units already
		// fighting don't count toward a new rush wave.
		for(Unit unit : Units.fighters) {
			if(unit.isCompleted() && unit.isIdle()) {
				count++;
			}
		}
		return count;
	}
	
	//counts the number of fighters near a position
	protected static int count_near(Position pos) {
		int counter = 0;
		for(Unit m : Units.fighters) {
			double distance = m.getPosition().getDistance(pos);
			// Positions are in pixels, so 256 means within 8 tiles (32 pixels each).
			if(distance < 256) {
				counter++;
			}
		}
		return counter;
	}
	
	//choose a scout group leader
	protected static Unit choose() {
		// Takes the first idle, finished, unloaded unit in list order; returns null when none
		// qualifies, and callers must check for that.
		for(Unit m : Units.list.get("fight1")) {
			if(m.isIdle() && m.isCompleted() && !m.isLoaded()) {
				scout = m;
				return scout;
			}
		}
		return null;
	}
	
	///////////////
	/// ACTIONS
	///////////////
	
	//attack move toward position
	protected static void attack_scout(Position pos) {
		
		// Stored so that tanks and burrowers in the tech checks can follow the group instead of
		// staying put.
		group_target = pos;
		
		//regroup in enemy direction
		for(Unit u : Units.fighters) {
			// The scout is left out so it keeps following its own scouting route.
			if(u != scout) {
				u.attack(pos);
			}
		}
		
		//preemptive unsieging, need to catch up
		if(race == Race.Terran) {
			for(Unit sg : Units.list.get("siege2")) {
				if(!sg.isAttacking()) {
					// Tanks that are not firing unsiege so they can move and keep up with the
					// group.
					sg.unsiege();
				}
			}
		}
		else if(race == Race.Protoss) {
			for(Unit c : Units.list.get("caster")) {
				c.move(pos);
			}
		}
		else if(race == Race.Zerg) {
			for(Unit c : Units.list.get("caster")) {
				c.move(pos);
			}
			for(Unit u : Units.list.get("siege1")) {
				if(!u.isAttacking()) {
					u.unburrow();
				}
			}
		}
	}
	
	//send all fighters to random maptile
	protected static void attack_everywhere() {
		// Cleared so that tanks and burrowers stop chasing the previous group target.
		group_target = null;
		for(Unit u : Units.fighters) {
			// Map size is in tiles, so multiplying by 32 gives a random pixel anywhere on the map.
			int r_x = (int)(Math.random()*32*width);
			int r_y = (int)(Math.random()*32*height);
			u.attack(new Position(r_x, r_y));
		}
	}
	
	///////////////
	/// SIEGE TANK LOGIC
	///////////////
	
	protected static void check_tech_use() {
		if(race == Race.Terran) {
			check_terran_tech();
		}
		else if(race == Race.Protoss) {
			check_protoss_tech();
		}
		else if(race == Race.Zerg) {
			check_zerg_tech();
		}
	}
	
	//check tank use
	private static void check_terran_tech() {

		//medic stimpacks
		if(Units.count("fight1") > 0 && Units.count("fight3") > 4 && self.hasResearched(TechType.Stim_Packs)) {
			for(int i=0; i<16; i++) {
				// Picks are random and may land on the same unit more than once; the count check
				// above keeps the index range non-empty.
				Unit cast = Units.get("fight1", (int)(Math.random()*Units.count("fight1")));
				// Only units at exactly 40 hit points use the stim, so an already damaged unit
				// never does.
				if(cast.isAttacking() && cast.getHitPoints() == 40) { 
					cast.useTech(TechType.Stim_Packs);
				}
			}
		}
	
		//siege logic for siege tanks
		List<Unit> siege = Units.list.get("siege1");
		for(Unit s : siege) {
			//modes
			//0 = attacking
			//1 = not attacking
			int mode;
			if(s.isAttacking()) { mode = 0; } //siege if we are attacking
			else { mode = 1; } //else preemptive siege
				
			//siege/unsiege logic
			if(mode == 0) {
				// A tank that is firing sieges with a chance of 1 in 3 per call.
				int siege_rate = (int)(Math.random()*3);
				if(siege_rate == 0) {
					s.siege();
				}
			}
			else if(mode == 1) {
				//check for enemy tiles in range
				if(!s.isSieged() && (int)(Math.random()*3) == 0 && check_range(s, 16*24)) {
					s.siege(); //siege if enemy found
				}
				else if(group_target != null && s.getDistance(group_target) > 96) {
					s.attack(group_target); //move to target
				}
				else {
					int target_rate = (int)(Math.random()*12);
					if(target_rate == 0) {
						s.siege(); //else siege based on fixed rate
					}
				}
			}
		}	
	}
	
	//check burrow use
	private static void check_zerg_tech() {
		//burrow defense tech
		List<Unit> siege = Units.list.get("siege1");
		for(Unit s : siege) {
			//modes
			//0 = under attack
			//1 = not under attack
			int mode;
			if(s.isUnderAttack()) { mode = 0; } //burrow if under attack
			else { mode = 1; } //else preemptive burrow
			
			//defense logic
			if(mode == 0) {
				s.burrow();
			}
			else if(mode == 1) {
				//check for enemy tiles in range
				if(!s.isBurrowed() && (int)(Math.random()*3) == 0 && check_range(s, 16*12)) {
					s.burrow(); //burrow if enemy found
				}
				else if(group_target != null && s.getDistance(group_target) > 96) {
					s.move(group_target); //move to target
				}
				else {
					s.burrow(); //else burrow
				}
			}
		}
	}
	
	private static void check_protoss_tech() {
		
	}
	
	//check for enemy in range
	private static boolean check_range(Unit unit, int dist) {
		List<Unit> all = game.getUnitsInRadius(unit.getPosition(), dist);
		for(Unit u : all) {
			// Only ground enemies count; air units never trigger a siege or burrow.
			if(!u.isFlying() && u.getPlayer().isEnemy(self)) {
				return true;
			}
		}
		return false;
	}
	
	///////////////
	/// UNIT LOGIC
	///////////////
	
	//fighter micro
	protected static void check_micro(int frame) {
		if(self.getRace() == Race.Terran) {
			int count_1 = Units.count("fight1");
			if(count_1 > 0) {
				// Using the frame modulo the count cycles through one unit per frame, round robin.
				Unit able_1 = Units.get("fight1", frame % count_1);
				step_back(able_1);
			}
		}
		else if(self.getRace() == Race.Protoss) {
			int count_1 = Units.count("fight2");
			if(count_1 > 0) {
				Unit able_1 = Units.get("fight2", frame % count_1);
				step_back(able_1);
			}
		}
		else if(self.getRace() == Race.Zerg) {
			int count_1 = Units.count("fight2");
			if(count_1 > 0) {
				Unit able_1 = Units.get("fight2", frame % count_1);
				step_back(able_1);
			}
		}
	}
	//step back
	private static void step_back(Unit mover) {
		
		//unit variables
		int weaponRange = mover.getType().groundWeapon().maxRange();
		int x1 = mover.getPosition().getX();
		int y1 = mover.getPosition().getY();
		
		//get all units in weapon range - 32
		List<Unit> closest = game.getUnitsInRadius(x1, y1, weaponRange-32);
				
		//only perform check if very few units are nearby
		List<Unit> all = game.getUnitsInRadius(x1, y1, 32);
		int count = all.size();
		// The count includes the mover itself; in crowded spots a move order would only jam the
		// group.
		if(count >= 6) {
			return;
		}
				
		//if there are any enemies, then step back
		for(Unit u : closest) {		
			if(u.getPlayer().isEnemy(self) && u.getType().groundWeapon() != WeaponType.None) {
				
				int x2 = u.getPosition().getX();
				int y2 = u.getPosition().getY();
				
				double dist_enemy = u.getDistance(mover);
				// A distance under 1 would divide by zero below; enemies beyond 1024 pixels are
				// ignored.
				if(dist_enemy < 1 || dist_enemy > 32*32) {
					return;
				}
				
				// Moves the unit directly away from the enemy so that it ends up roughly at its
				// weapon range. For example, with range 160 and distance 100 the multiplier is
				// 0.6, so a mover at x=100 facing an enemy at x=200 goes to x=40.
				double multiplier = (weaponRange-dist_enemy)/dist_enemy;
				
				int x3 = (int) (x1 - (multiplier * (x2 - x1)));
				
				int y3 = (int) (y1 - (multiplier * (y2 - y1)));
								
				mover.move(new Position(x3, y3));
				
				// Only the first armed enemy found is reacted to.
				return;
				
			}
		}
	}
}
