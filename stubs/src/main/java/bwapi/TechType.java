package bwapi;

import static bwapi.UnitType.*;

/**
 * Stand-in for BWMirror's TechType (the game stand-in in stubs/): the techs the bot names, with
 * their cost, research time in frames, energy cost and the building that researches them. Scanner
 * Sweep, Archon Warp and Dark Swarm are had from the start.
 */
public enum TechType {
    Stim_Packs        (100, 100, 1200,   0, Terran_Academy),
    Lockdown          (200, 200, 1500, 100, Terran_Covert_Ops),
    Personnel_Cloaking(100, 100, 1200,  25, Terran_Covert_Ops),
    Tank_Siege_Mode   (150, 150, 1200,   0, Terran_Machine_Shop),
    Scanner_Sweep     (  0,   0,    0,  50, null),
    Psionic_Storm     (200, 200, 1800,  75, Protoss_Templar_Archives),
    Archon_Warp       (  0,   0,    0,   0, null),
    Lurker_Aspect     (200, 200, 1800,   0, Zerg_Hydralisk_Den),
    Consume           (100, 100, 1500,   0, Zerg_Defiler_Mound),
    Dark_Swarm        (  0,   0,    0, 100, null);

    final int minerals, gas, time, energy;
    final UnitType researchedBy;

    TechType(int minerals, int gas, int time, int energy, UnitType researchedBy) {
        this.minerals = minerals;
        this.gas = gas;
        this.time = time;
        this.energy = energy;
        this.researchedBy = researchedBy;
    }
}
