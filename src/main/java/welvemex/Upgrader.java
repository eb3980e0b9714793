package welvemex;

import bwapi.Player;
import bwapi.Race;
import bwapi.TechType;
import bwapi.Unit;
import bwapi.UpgradeType;

public class Upgrader {

	private Player self;
	
	/**
	 * While true, check_upgrade, check_research and check_upgrade_all give no orders; only
	 * check_priority_research sets it to true.
	 */
	private boolean priority_siege = false;
	
	
	public void init() {
		
		self = WelveMex.self;
		// self is read from WelveMex here, so init must run after onStart has set WelveMex.self.
		priority_siege = false;
	}
	
	
	public void check_upgrades() {
		
		if(WelveMex.race == Race.Terran) {
			
			// default terran upgrades
			
			check_priority_research("veh_2", TechType.Tank_Siege_Mode);
			
			check_upgrade("fight1", 8, "upgrade", UpgradeType.Terran_Infantry_Weapons);
			check_upgrade("fight1", 8, "upgrade", UpgradeType.Terran_Infantry_Armor);
			
			check_upgrade("fight1", 8, "army_2", UpgradeType.U_238_Shells);
			check_research("fight3", 4, "army_2", TechType.Stim_Packs);
			
			check_upgrade("fight4", 4, "veh_2", UpgradeType.Charon_Boosters);
			
			check_upgrade("siege1", 4, "veh_3", UpgradeType.Terran_Vehicle_Weapons);
			check_upgrade("siege1", 4, "veh_3", UpgradeType.Terran_Vehicle_Plating);
			
			check_research("caster", 4, "tech_2", TechType.Lockdown);
			check_research("caster", 6, "tech_2", TechType.Personnel_Cloaking);
			check_upgrade("caster", 9, "tech_2", UpgradeType.Ocular_Implants);
		}
	
		else if(WelveMex.race == Race.Protoss) {
			
			// default protoss upgrades
			
			check_upgrade("fight1", 6, "upgrade", UpgradeType.Protoss_Ground_Weapons);
			check_upgrade("fight1", 6, "upgrade", UpgradeType.Protoss_Ground_Armor);
			
			check_upgrade("fight2", 4, "army_2",  UpgradeType.Singularity_Charge);
			check_upgrade("fight1", 6, "tech_1",  UpgradeType.Leg_Enhancements);
			
			check_upgrade("fight3", 2, "upgrade", UpgradeType.Protoss_Plasma_Shields);
			
			check_research("caster", 2, "tech_2",  TechType.Psionic_Storm);
		}
		
		else if(WelveMex.race == Race.Zerg) {
			
			// default zerg upgrades
			
			check_priority_research("army_2", TechType.Lurker_Aspect);
			
			check_upgrade_all("fight1", 9, "upgrade", UpgradeType.Zerg_Carapace);
			check_upgrade_all("fight1", 9, "upgrade", UpgradeType.Zerg_Melee_Attacks);
			check_upgrade_all("fight2", 9, "upgrade", UpgradeType.Zerg_Missile_Attacks);
			
			check_upgrade("fight1", 6, "army_1",  UpgradeType.Metabolic_Boost);
			check_upgrade("fight1", 9, "army_1",  UpgradeType.Adrenal_Glands);			
			
			check_upgrade("fight2", 6, "army_2",  UpgradeType.Muscular_Augments);
			check_upgrade("fight2", 9, "army_2",  UpgradeType.Grooved_Spines);	
			
			check_upgrade("fight3", 3, "veh_1",  UpgradeType.Chitinous_Plating);
			check_upgrade("fight3", 3, "veh_1",  UpgradeType.Anabolic_Synthesis);
			check_upgrade("fight2", 9, "tech_1",  UpgradeType.Pneumatized_Carapace);
						
			check_research("caster", 2, "veh_2", TechType.Consume);
		}
	}

	
	private void check_upgrade(String unit_group, int needed, String building_group, UpgradeType upgrade) {
		
		// wait until the priority research is done before other upgrades
		
		if(!priority_siege) {
			
			// Leveled upgrades are ordered again on later passes until the max level, so infantry
			// weapons, for example, climb one level per order.
			if(self.getUpgradeLevel(upgrade) < self.getMaxUpgradeLevel(upgrade) && Units.count(unit_group) >= needed) {
				
				if(Buildings.count(building_group) > 0) {
					
					// Only the first building of the group is asked, even when others of that
					// group are free.
					if(Buildings.list.get(building_group).get(0).canUpgrade(upgrade)) {
					
						Buildings.list.get(building_group).get(0).upgrade(upgrade);
					}
				}
			}
		}
	}
	
	private void check_research(String unit_group, int needed, String building_group, TechType tech) {
		
		// wait until the priority research is done before other research
		
		if(!priority_siege) {
		
			if(self.hasResearched(tech) == false && Units.count(unit_group) >= needed) {
				
				if(Buildings.count(building_group) > 0) {
					
					if(Buildings.list.get(building_group).get(0).canResearch(tech)) {
					
						Buildings.list.get(building_group).get(0).research(tech);
					}
				}
			}
		}
	}

	
	private void check_upgrade_all(String unit_group, int needed, String building_group, UpgradeType upgrade) {
		
		// wait until the priority research is done before other upgrades
		
		if(!priority_siege) {
		
			if(self.getUpgradeLevel(upgrade) < self.getMaxUpgradeLevel(upgrade) && Units.count(unit_group) >= needed) {
				
				if(Buildings.count(building_group) > 0) {
					
					// Unlike check_upgrade, every building in the group is asked, so each one that
					// can may take the order.
					for(Unit u : Buildings.list.get(building_group)) {
						
						if(u.canUpgrade(upgrade)) {
							
							u.upgrade(upgrade);
						}
					}
				}
			}
		}
	}
	
	private void check_priority_research(String building_group, TechType tech) {
		
		// Set before the check so that when the priority research is ordered, the return below
		// leaves it set. The check_upgrade, check_research and check_upgrade_all calls after it in
		// check_upgrades then give no orders this pass. A later pass clears it once isResearching
		// is true.
		priority_siege = true;
		
		// An air threat skips the priority research and clears the flag below, so the other
		// upgrades go ahead at once.
		if(self.hasResearched(tech) == false && !EnemyTracker.get_air_menace()) {
			
			// priority research comes first
			
			if(Buildings.count(building_group) > 0) {
				
				if(Buildings.list.get(building_group).get(0).canResearch(tech)) {
				
					Buildings.list.get(building_group).get(0).research(tech);
					return;
				}
			}
		}
		
		// turn this upgrading mode off once everything is done and training can happen now
		
		if(self.hasResearched(tech) || self.isResearching(tech) || EnemyTracker.get_air_menace()) {
			
			priority_siege = false;
		}
	}
	
	
}
