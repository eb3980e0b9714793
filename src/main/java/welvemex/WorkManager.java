package welvemex;

import bwapi.Position;
import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitType;

public class WorkManager {

	/*
	 * Choose a single unit for Expansion, Gas Order, etc.
	 */
	
	protected static Unit choose() {
		
		// Choose a worker that is idle or gathering minerals without carrying any
		
		for(Unit u : Units.list.get("worker")) {

			// The first match wins, not the nearest. Workers carrying minerals are passed over so
			// their cargo is delivered. Returns null if none fit.
			if(u.isIdle() || (u.isGatheringMinerals() && !u.isCarryingMinerals())) {

				return u;
			}
		}
		
		return null;
	}
	
	/*
	 * Closest worker to a TilePosition
	 */
	
	protected static Unit choose_closest(TilePosition pos_tile) {

		// No position given

		if(pos_tile == null) {
			
			return null;
		}

		Position pos_actual = pos_tile.toPosition();
		Unit closest_worker = null;
		
		int closest_dist = 0;
		int this_dist = 0;
		
		for(Unit u : Units.list.get("worker")) {
			
			if(u.isCompleted() && (u.isGatheringMinerals() || u.isIdle())) {
				
				this_dist = u.getDistance(pos_actual);
				
				// The null test takes the first candidate at any distance, since closest_dist
				// starts at 0. Incomplete workers are never picked.
				if(closest_dist > this_dist || closest_worker == null) {
					
					closest_dist = this_dist;
					closest_worker = u;
				}
			}
		}
		
		return closest_worker;
	}

	/*
	 * Check to see if certain expansions need more workers on gas
	 * Check to see if an imbalance between expansions exists
	 */
	
	protected static void check_mining() {

		// Gas runs first so that a miner it stops can go idle and later be sent to minerals by
		// check_idle_mining.
		check_gas_mining();
		check_min_mining();
		check_idle_mining();
	}
	
	/*
	 * Check to see if there is an expansion in need of more gas miners
	 * Start the gasdiff count for the expansion on the frame it starts
	 */
	
	protected static void check_gas_mining() {
		
		// Don't mine gas until we have enough workers

		if(Units.count("worker") < 12) {
			
			// Below 12 workers, gas miners are neither added nor removed.
			return;
		}
		
		Unit gas_node;
		
		Expansion need_miners = null;
		Expansion switch_group = null;

		// Only the last owned expo with a gas shortage and the last one with a surplus are kept,
		// so each call moves at most one worker in and one out.
		for(Expansion e : ExpansionList.all_expos) {
				
			if(e.is_owned) {

				// Find an expo in need of more gas miners

				if(e.gasdiff < 0) {
					
					need_miners = e;
				}
				
				// Find an expo with extra gas miners
				
				if(e.gasdiff > 0) {
					
					switch_group = e;
				}
			}
		}
		
		if(need_miners != null) {
			
			// Pick a random geyser at the expansion in need

			int random_pick = (int)(Math.random()*need_miners.base.getGeysers().size());

			gas_node = need_miners.base.getGeysers().get(random_pick);
			
			Unit chosen_worker = choose();
			
			// Only send to a finished refinery that nobody is gathering from

			if(chosen_worker != null && gas_node.getType() != UnitType.Resource_Vespene_Geyser && gas_node.isCompleted()) {

				// A refinery that is already being gathered gets no one, so at most one worker is
				// added per call, and gasdiff rises by one toward zero.
				if(!gas_node.isBeingGathered()) {
					
					chosen_worker.gather(gas_node, false);
					need_miners.gasdiff++;
				}
			}
		}

		if(switch_group != null) {
			
			int random_pick = (int)(Math.random()*switch_group.gasminers.size());
			switch_group.gasminers.get(random_pick).stop();
			switch_group.gasdiff--;
		}
	}

	/*
	 * Move a worker from an expansion with surplus mineral miners to one short of them
	 */
	
	protected static void check_min_mining() {

		Expansion max_minerals = null;
		Expansion min_minerals = null;
		
		for(Expansion e : ExpansionList.all_expos) {
			
			if(e.is_owned) {
				
				if(e.mindiff > 0) {
					
					max_minerals = e;
				}
				
				if(e.mindiff < 0) {
					
					min_minerals = e;
				}
			}
		}

		if(max_minerals != null && min_minerals != null) {
			
			// One random surplus miner per call goes to the first mineral patch of the short base.
			// The counters move only if that worker was gathering minerals.
			int random_pick = (int)(Math.random()*max_minerals.minminers.size());
			Unit to_remove = max_minerals.minminers.get(random_pick);
			Unit new_patch = min_minerals.base.getMinerals().get(0);
			
			if(to_remove.isGatheringMinerals()) {
				
				to_remove.gather(new_patch, false);
				max_minerals.mindiff--;
				min_minerals.mindiff++;
			}
		}
	}
	
	/*
	 * Splits up my initial set of workers across my mineral fields
	 */
	
	protected static void split_workers_at_start() {

		int group_size = ExpansionList.my_minerals.size();
		int count = 0;
		
		for(Unit u : Units.list.get("worker")) {
			
			// Round robin: 4 workers over 3 patches go to patches 0, 1, 2, 0. my_minerals must
			// hold at least one patch for the modulo.
			u.gather(ExpansionList.my_minerals.get(count%group_size), false);
			count++;
		}
	}
	
	/*
	 * If any worker is idle, send him to the nearest Mineral Field
	 */
	
	protected static void check_idle_mining() {
		
		for(Unit u : Units.list.get("worker")) {
			
			Unit closest = null;
			
			if(u.isIdle()) {
				
				closest = find_closest_mineral(u);
				
				if(closest != null) {
					
					u.gather(closest, false);
				}
			}
		}
	}
	
	/*
	 * Find the closest Mineral Node (by pixel distance) in relation to the worker
	 */
	
	private static Unit find_closest_mineral(Unit u) {
		
		Unit closest_unit = null;
		int closest_dist = 0;
		int this_dist = 0;
		
		for(Unit m : ExpansionList.my_minerals) {
			
			this_dist = m.getDistance(u);
			
			// Returns null when my_minerals is empty, and the idle worker is then left idle.
			if(closest_unit == null || closest_dist > this_dist) {
				
				closest_dist = this_dist;
				closest_unit = m;
			}
		}
		
		return closest_unit;
	}
	
	protected static void stop_worker_defense() {
		
		for(Unit u : Units.list.get("worker")) {
			
			if(u.isAttacking() || u.isFollowing()) {
				
				u.stop();
			}
		}
	}
}
