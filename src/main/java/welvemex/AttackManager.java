package welvemex;

import bwapi.Game;
import bwapi.Player;
import bwapi.Position;
import bwapi.Race;
import bwapi.TilePosition;
import bwapi.Unit;

import java.util.ArrayList;
import java.util.List;

public class AttackManager {

	private static Game game;
	private static Player self;
	
	//units used
	private static Unit scout;
	
	//attacking globals
	private static TilePosition last_target;
	private static TilePosition rush_target;
	private static int attack_supply;
	private static int scout_queue;
	private static int swarm_queue;
	private static int target_queue;
	private static int rush_wave;
	private static boolean primary_found;
	
	private static boolean reached_full;
	
	//debug
	protected static String info_attack;
	protected static String info_scout;
	
	//////////
	/// CORE
	//////////
	
	protected static void init() {
		
		//init units
		game = WelveMex.game;
		self = WelveMex.self;
		scout = null;
	
		last_target = self.getStartLocation();
		rush_target = null;
		attack_supply = set_attack_supply();
		rush_wave = set_rush_wave_size();
		primary_found = false;
		reached_full = false;
		
		scout_queue = 0;
		swarm_queue = 0;
		target_queue = 0;
		
		//debug
		info_attack = "...";
		info_scout = "...";
	}
	
	//set minimum number of idle fighters needed for a rush wave
	private static int set_rush_wave_size() {
		if(WelveMex.race == Race.Terran) {
			// A rush wave re-engages once this many fighters are idle; for an unknown race the
			// value is 0, so it always re-engages.
			return 12;
		}
		else if(WelveMex.race == Race.Protoss) {
			return 4;
		}
		else if(WelveMex.race == Race.Zerg) {
			return 6;
		}
		return 0;
	}
	//set minimum supply needed to engage attack
	private static int set_attack_supply() {
		if(WelveMex.race == Race.Terran) {
			// Supply used is counted in half units, so 280 is 140 displayed supply.
			return 70*4;
		}
		else if(WelveMex.race == Race.Protoss) {
			return 75*4;
		}
		else if(WelveMex.race == Race.Zerg) {
			return 65*4;
		}
		return 70*4;
	}
	
	//check for attack timing
	protected static void check_attacking() {

		//check supply cap for attack
		if(!State.is_defending && self.supplyUsed() >= attack_supply) {
		
			// With no buildings known, the random attack is reissued every 8th call.
			swarm_queue++;
			State.is_attacking = true;
			
			if(EnemyTracker.get_building_count() > 0) {
				Position target = choose_attack_pos();
				if(target != null) {
					ArmyManager.attack_scout(target);
					info_attack = target.toTilePosition().toString();
				}
			}
			else {
				if(swarm_queue > 7) {
					swarm_queue = 0;
					ArmyManager.attack_everywhere();
				}
				info_attack = "everywhere";
			}
			
			//full supply
			if(!reached_full) {
				// The announcement is made once, because init is the only place that resets this
				// flag.
				reached_full = true;
				send_message_attack_supply();
			}
		}
		else if(self.supplyUsed() < (attack_supply-20)) {
			State.is_attacking = false;
			info_attack = "...";
		}
	}

	//check for scout timing
	protected static void check_scouting() {

		// Scouting pauses while rushing, since the rush itself explores targets.
		if(State.is_rushing) { return; }
		
		scout_queue++;
	
		//scout
		if(scout_queue > 4) {
			// If no candidate is found, the scout stays null and the next try comes five calls
			// later.
			if(scout == null || !scout.exists() || scout.isLoaded()) {
				scout = ArmyManager.choose();
				scout_queue = 0;
			}
		}
		
		//scout control
		if(scout == null) {
			info_scout = "...";
			return;
		}
		if(scout.isIdle()) {
			TilePosition target = ScoutManager.get_next_target();
			if(target != null) {
				scout.attack(target.toPosition());
				info_scout = target.toString();
			}
		}
	}
	
	///////////
	/// RUSHING
	/// Sends all available fighter units to attack
	/// Targets primary building if possible
	//////////
	
	//execute rush strategy
	protected static void execute_rush(int frame) {
		
		//check if currently rushing
		if(!State.is_rushing) { return; }
		if(rush_target == null) { rush_target = ScoutManager.get_next_target(); }
		
		//drive units
		if(!primary_found && game.isVisible(rush_target)) {
			change_rush_target();
			attack_rush();
		}
		
		//check attack frame
		if(frame % 32 == 4) {
			
			//check if we should re-engage
			int fighter_num = ArmyManager.refresh_fighters();
			// During the first 300 seconds the bot re-attacks regardless of wave size.
			if(game.elapsedTime() < 60*5 || fighter_num >= rush_wave) {
				attack_rush();
			}
		}
	}
	
	//check if we found the primary target
	private static void change_rush_target() {
		List<Unit> on_tile = game.getUnitsOnTile(rush_target);
		for(Unit u : on_tile) {
			if(u.getType().isBuilding() && u.getPlayer().isEnemy(self)) {
				primary_found = true;
				game.sendText("Found you.");
				return;
			}
		}
		
		//new target chosen
		rush_target = ScoutManager.get_next_target();
		game.sendText("Try another.");
	}
	
	//attack the primary target of the rush
	private static void attack_rush() {
		
		Position attack_pos = rush_target.toPosition();
		
		List<Unit> enemy_all = game.enemy().getUnits();
		if(EnemyTracker.get_building_count() > 0) {
			
			//ground enemies
			for(Unit e : enemy_all) {
				if(!e.isFlying() && !e.isLifted() && !e.isCloaked() && !e.isBurrowed()) {
					if(e.getTilePosition().getX() < 1000) {
						attack_pos = e.getPosition(); 
						break;
					}
				}
			}
			
			//all targets
			if(enemy_all.isEmpty()) {
				// May return null, and the send below then skips.
				attack_pos = choose_attack_pos();
			}
		}
		
		//send units
		if(attack_pos != null) {
			ArmyManager.attack_scout(attack_pos);
			info_attack = attack_pos.toTilePosition().toString();
		}
	}
	
	//choose attack position
	private static Position choose_attack_pos() {
		TilePosition target = choose_attack_tile();
		if(target != null) {
			// The tile is converted to pixels and offset into it. For example, tile (10,20) gives
			// (368, 672).
			int x_target = 32*target.getX() + 16*3;
			int y_target = 32*target.getY() + 32;
			last_target = target;
			return new Position(x_target, y_target);
		}
		return null;
	}
	
	//choose enemy position to attack
	private static TilePosition choose_attack_tile() {
		TilePosition enemy_target = null;
		
			//check if we reached recycle count
			if(target_queue > 7) {
				target_queue = 0;
			}
			else {
				target_queue++;
			}
			
			//recycle last target, unless the count was reset
			if(last_target != null && target_queue != 0) {
				enemy_target = choose_building(last_target);
				if(enemy_target != null) {
					return enemy_target;
				}
			}
			
			//check outside expo
			List<TilePosition> temp_list = get_enemy_out_expo();
			if(!temp_list.isEmpty()) {
				TilePosition temp_expo = choose_closest(temp_list);
				enemy_target = choose_building(temp_expo);
				if(enemy_target != null) {
					return enemy_target;
				}
			}
			
			//check main expo/natural
			temp_list = get_enemy_main_natu();
			if(!temp_list.isEmpty()) {
				TilePosition temp_expo = choose_closest(temp_list);
				enemy_target = choose_building(temp_expo);
				if(enemy_target != null) {
					return enemy_target;
				}
			}
			
			//otherwise, return the first thing
			return EnemyTracker.enemy_building_tile.get(0);
	}
	
	//checks for a known enemy building near the given tile
	private static TilePosition choose_building(TilePosition expo) {
		for(TilePosition tile : EnemyTracker.enemy_building_tile) {
			// The distance is in tiles, so any known building within 16 tiles of the expansion
			// matches. The first one in list order wins.
			if(tile.getDistance(expo) < 17) {
				return tile;
			}
		}
		return null;
	}
	
	//choose tile in list that is closest
	private static TilePosition choose_closest(List<TilePosition> tile_list) {
		TilePosition start = self.getStartLocation();
		TilePosition closest = null;
		int dist_final = 0;
		for(TilePosition tile : tile_list) {
			int dist = (int)start.getDistance(tile);
			
			// A strict comparison keeps the first of tied tiles, and distances are truncated to
			// whole tiles. Callers only pass non-empty lists, so the result is never null.
			if(closest == null || dist_final > dist) {
				closest = tile;
				dist_final = dist;
			}
		}
		return closest;
	}
	
	//get enemy main/natural
	private static List<TilePosition> get_enemy_main_natu() {
		List<TilePosition> temp_list = new ArrayList<>();
		
		for(Expansion e : ExpansionList.all_expos) {
			if(e.is_main && e.is_enemy) {
				temp_list.add(e.tile);
			}
			// An expansion flagged as both main and natural is added twice, which does not change
			// the closest pick.
			if(e.is_natu && e.is_enemy) {
				temp_list.add(e.tile); 
			}
		}
		return temp_list;
	}
	
	//gets all enemy expo outside main/natu
	private static List<TilePosition> get_enemy_out_expo() {
		List<TilePosition> temp_list = new ArrayList<>();
		
		for(Expansion e : ExpansionList.all_expos) {
			if(!e.is_main && !e.is_natu && e.is_enemy) {
				temp_list.add(e.tile);
			}
		}
		return temp_list;
	}
	
	///////////
	/// MESSAGING FUNCTIONS
	//////////
	
	private static void send_message_attack_supply() { 
		
		// This halves the internal count back to displayed supply.
		String msg1 = Integer.toString(attack_supply/2);
		// The elapsed time is in seconds and is shown as zero-padded mm:ss, so 754 gives "12:34".
		String min = String.format("%02d", game.elapsedTime()/60);
		String sec = String.format("%02d", game.elapsedTime()%60);
		game.sendText("WelveMex: " + msg1 + " supply at " + min + ":" + sec);
		game.sendText("Attack now!");
	}
}
