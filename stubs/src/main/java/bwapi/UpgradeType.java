/*
 * Holds each upgrade's first-level cost and time, the per-level steps, the top level and the
 * upgrading buildings, but only as package fields, without the public price, time and whatUpgrades
 * getters of BWMirror's UpgradeType.
 */
package bwapi;

import static bwapi.UnitType.*;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for BWMirror's UpgradeType (the game stand-in in stubs/): the upgrades the bot names,
 * with the cost and time of the first level, what each further level adds, the highest level and
 * the buildings that upgrade them. Upgrades change no figure of the stand-in's units.
 */
public enum UpgradeType {
    Terran_Infantry_Weapons(100, 100, 4000, 75, 480, 3, Terran_Engineering_Bay),
    Terran_Infantry_Armor  (100, 100, 4000, 75, 480, 3, Terran_Engineering_Bay),
    Terran_Vehicle_Weapons (100, 100, 4000, 75, 480, 3, Terran_Armory),
    Terran_Vehicle_Plating (100, 100, 4000, 75, 480, 3, Terran_Armory),
    U_238_Shells           (150, 150, 1500,  0,   0, 1, Terran_Academy),
    Charon_Boosters        (100, 100, 2000,  0,   0, 1, Terran_Machine_Shop),
    Ocular_Implants        (100, 100, 2500,  0,   0, 1, Terran_Covert_Ops),
    Protoss_Ground_Weapons (100, 100, 4000, 50, 480, 3, Protoss_Forge),
    Protoss_Ground_Armor   (100, 100, 4000, 75, 480, 3, Protoss_Forge),
    Protoss_Plasma_Shields (200, 200, 4000, 100, 480, 3, Protoss_Forge),
    Singularity_Charge     (150, 150, 2500,  0,   0, 1, Protoss_Cybernetics_Core),
    Leg_Enhancements       (150, 150, 2000,  0,   0, 1, Protoss_Citadel_of_Adun),
    Zerg_Carapace          (150, 150, 4000, 75, 480, 3, Zerg_Evolution_Chamber),
    Zerg_Melee_Attacks     (100, 100, 4000, 50, 480, 3, Zerg_Evolution_Chamber),
    Zerg_Missile_Attacks   (100, 100, 4000, 50, 480, 3, Zerg_Evolution_Chamber),
    Metabolic_Boost        (100, 100, 1500,  0,   0, 1, Zerg_Spawning_Pool),
    Adrenal_Glands         (200, 200, 1500,  0,   0, 1, Zerg_Spawning_Pool),
    Muscular_Augments      (150, 150, 1500,  0,   0, 1, Zerg_Hydralisk_Den),
    Grooved_Spines         (150, 150, 1500,  0,   0, 1, Zerg_Hydralisk_Den),
    Chitinous_Plating      (150, 150, 2000,  0,   0, 1, Zerg_Ultralisk_Cavern),
    Anabolic_Synthesis     (200, 200, 2000,  0,   0, 1, Zerg_Ultralisk_Cavern),
    Pneumatized_Carapace   (150, 150, 2000,  0,   0, 1, Zerg_Hatchery, Zerg_Lair, Zerg_Hive);

    final int minerals, gas, time, costStep, timeStep, maxLevel;
    final List<UnitType> upgradedBy;

    UpgradeType(int minerals, int gas, int time, int costStep, int timeStep, int maxLevel, UnitType... by) {
        this.minerals = minerals;
        this.gas = gas;
        this.time = time;
        this.costStep = costStep;
        this.timeStep = timeStep;
        this.maxLevel = maxLevel;
        this.upgradedBy = Arrays.asList(by);
    }
}
