/*
 * Each constant packs one table row into fields, gives a row with positive damage its own
 * WeaponType and an unarmed row the shared WeaponType.None, and the static block then links every
 * type to the unit that produces it, with any building that has a race and no producer yet going
 * to that race's worker.
 */
package bwapi;

import static bwapi.Race.*;

/**
 * Stand-in for BWMirror's UnitType (the game stand-in in stubs/): the types the bot names, with the
 * game's costs, supply (doubled, as BWAPI counts it), hit points, shields, build times in frames,
 * tile sizes, speeds in pixels per frame and one weapon (damage, range in pixels, cooldown in
 * frames). Flags: B building, W worker, F flyer, M mechanical, D detector, R refinery, N mineral
 * field, G geyser, E has energy. Left out: unit sizes (a unit is 16x16 pixels), sight ranges (all 8
 * tiles), armor, upgrades' effects, tech requirements, and the air-only weapons of the Missile
 * Turret and Spore Colony, which are unarmed here.
 */
public enum UnitType {
    //                         race     min  gas sup prov    hp   sh  time  w  h flags  dmg  rng  cd  speed
    Terran_SCV                (Terran,   50,   0, 2,  0,    60,   0,  300, 1, 1, "WM",   5,  10, 15, 4.92),
    Terran_Marine             (Terran,   50,   0, 2,  0,    40,   0,  360, 1, 1, "",     6, 128, 15, 4.0),
    Terran_Firebat            (Terran,   50,  25, 2,  0,    50,   0,  360, 1, 1, "",    16,  32, 22, 4.0),
    Terran_Medic              (Terran,   50,  25, 2,  0,    60,   0,  450, 1, 1, "E",    0,   0,  0, 4.0),
    Terran_Ghost              (Terran,   25,  75, 2,  0,    45,   0,  750, 1, 1, "E",   10, 224, 22, 4.0),
    Terran_Vulture            (Terran,   75,   0, 4,  0,    80,   0,  450, 1, 1, "M",   20, 160, 30, 6.4),
    Terran_Siege_Tank_Tank_Mode(Terran, 150, 100, 4,  0,   150,   0,  750, 1, 1, "M",   30, 224, 37, 4.0),
    Terran_Siege_Tank_Siege_Mode(Terran,150, 100, 4,  0,   150,   0,  750, 1, 1, "M",   70, 384, 75, 0),
    Terran_Goliath            (Terran,  100,  50, 4,  0,   125,   0,  600, 1, 1, "M",   12, 160, 22, 4.57),
    Terran_Wraith             (Terran,  150, 100, 4,  0,   120,   0,  900, 1, 1, "FM",   8, 160, 30, 6.67),
    Terran_Battlecruiser      (Terran,  400, 300, 12, 0,   500,   0, 2000, 1, 1, "FM",  25, 192, 30, 2.5),
    Terran_Command_Center     (Terran,  400,   0, 0, 20,  1500,   0, 1800, 4, 3, "BM",   0,   0,  0, 0.5),
    Terran_Supply_Depot       (Terran,  100,   0, 0, 16,   500,   0,  600, 3, 2, "BM",   0,   0,  0, 0),
    Terran_Refinery           (Terran,  100,   0, 0,  0,   750,   0,  600, 4, 2, "BMR",  0,   0,  0, 0),
    Terran_Barracks           (Terran,  150,   0, 0,  0,  1000,   0, 1200, 4, 3, "BM",   0,   0,  0, 0.5),
    Terran_Academy            (Terran,  150,   0, 0,  0,   600,   0, 1200, 3, 2, "BM",   0,   0,  0, 0),
    Terran_Factory            (Terran,  200, 100, 0,  0,  1250,   0, 1200, 4, 3, "BM",   0,   0,  0, 0.5),
    Terran_Machine_Shop       (Terran,   50,  50, 0,  0,   750,   0,  600, 2, 2, "BM",   0,   0,  0, 0),
    Terran_Armory             (Terran,  100,  50, 0,  0,   750,   0, 1200, 3, 2, "BM",   0,   0,  0, 0),
    Terran_Starport           (Terran,  150, 100, 0,  0,  1300,   0, 1050, 4, 3, "BM",   0,   0,  0, 0.5),
    Terran_Control_Tower      (Terran,   50,  50, 0,  0,   500,   0,  600, 2, 2, "BM",   0,   0,  0, 0),
    Terran_Physics_Lab        (Terran,   50,  50, 0,  0,   600,   0,  600, 2, 2, "BM",   0,   0,  0, 0),
    Terran_Engineering_Bay    (Terran,  125,   0, 0,  0,   850,   0,  900, 4, 3, "BM",   0,   0,  0, 0),
    Terran_Science_Facility   (Terran,  100, 150, 0,  0,   850,   0,  900, 4, 3, "BM",   0,   0,  0, 0.5),
    Terran_Covert_Ops         (Terran,   50,  50, 0,  0,   750,   0,  600, 2, 2, "BM",   0,   0,  0, 0),
    Terran_Bunker             (Terran,  100,   0, 0,  0,   350,   0,  450, 3, 2, "BM",   0,   0,  0, 0),
    Terran_Missile_Turret     (Terran,   75,   0, 0,  0,   200,   0,  450, 2, 2, "BMD",  0,   0,  0, 0),
    Terran_Comsat_Station     (Terran,   50,  50, 0,  0,   500,   0,  600, 2, 2, "BME",  0,   0,  0, 0),
    Terran_Nuclear_Silo       (Terran,  100, 100, 0,  0,   600,   0,  600, 2, 2, "BM",   0,   0,  0, 0),
    Protoss_Probe             (Protoss,  50,   0, 2,  0,    20,  20,  300, 1, 1, "WM",   5,  10, 22, 4.92),
    Protoss_Zealot            (Protoss, 100,   0, 4,  0,   100,  60,  600, 1, 1, "",    16,  15, 22, 4.0),
    Protoss_Dragoon           (Protoss, 125,  50, 4,  0,   100,  80,  750, 1, 1, "M",   20, 128, 30, 5.25),
    Protoss_High_Templar      (Protoss,  50, 150, 4,  0,    40,  40,  750, 1, 1, "E",    0,   0,  0, 3.2),
    Protoss_Archon            (Protoss, 100, 300, 8,  0,    10, 350,  300, 1, 1, "",    30,  64, 20, 4.92),
    Protoss_Reaver            (Protoss, 200, 100, 8,  0,   100,  80, 1050, 1, 1, "M",  100, 256, 60, 1.78),
    Protoss_Observer          (Protoss,  25,  75, 2,  0,    40,  20,  600, 1, 1, "FMD",  0,   0,  0, 3.33),
    Protoss_Scout             (Protoss, 275, 125, 6,  0,   150, 100, 1200, 1, 1, "FM",   8, 128, 30, 5.0),
    Protoss_Arbiter           (Protoss, 100, 350, 8,  0,   200, 150, 2400, 1, 1, "FME", 10, 160, 45, 5.0),
    Protoss_Interceptor       (Protoss,  25,   0, 0,  0,    40,  40,  300, 1, 1, "FM",   6,  32, 30, 13.3),
    Protoss_Nexus             (Protoss, 400,   0, 0, 18,   750, 750, 1800, 4, 3, "B",    0,   0,  0, 0),
    Protoss_Pylon             (Protoss, 100,   0, 0, 16,   300, 300,  450, 2, 2, "B",    0,   0,  0, 0),
    Protoss_Assimilator       (Protoss, 100,   0, 0,  0,   450, 450,  600, 4, 2, "BR",   0,   0,  0, 0),
    Protoss_Gateway           (Protoss, 150,   0, 0,  0,   500, 500,  900, 4, 3, "B",    0,   0,  0, 0),
    Protoss_Cybernetics_Core  (Protoss, 200,   0, 0,  0,   500, 500,  900, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Forge             (Protoss, 150,   0, 0,  0,   550, 550,  600, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Photon_Cannon     (Protoss, 150,   0, 0,  0,   100, 100,  750, 2, 2, "BD",  20, 224, 22, 0),
    Protoss_Shield_Battery    (Protoss, 100,   0, 0,  0,   200, 200,  450, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Robotics_Facility (Protoss, 200, 200, 0,  0,   500, 500, 1200, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Robotics_Support_Bay(Protoss,150, 100, 0, 0,   450, 450,  450, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Observatory       (Protoss,  50, 100, 0,  0,   250, 250,  450, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Stargate          (Protoss, 150, 150, 0,  0,   600, 600, 1050, 4, 3, "B",    0,   0,  0, 0),
    Protoss_Citadel_of_Adun   (Protoss, 150, 100, 0,  0,   450, 450,  900, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Templar_Archives  (Protoss, 150, 200, 0,  0,   500, 500,  900, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Arbiter_Tribunal  (Protoss, 200, 150, 0,  0,   500, 500,  900, 3, 2, "B",    0,   0,  0, 0),
    Protoss_Fleet_Beacon      (Protoss, 300, 200, 0,  0,   500, 500,  900, 3, 2, "B",    0,   0,  0, 0),
    Zerg_Larva                (Zerg,      0,   0, 0,  0,    25,   0,    0, 1, 1, "",     0,   0,  0, 0),
    Zerg_Egg                  (Zerg,      0,   0, 0,  0,   200,   0,    0, 1, 1, "",     0,   0,  0, 0),
    Zerg_Drone                (Zerg,     50,   0, 2,  0,    40,   0,  300, 1, 1, "W",    5,  32, 22, 4.92),
    Zerg_Zergling             (Zerg,     50,   0, 1,  0,    35,   0,  420, 1, 1, "",     5,  15,  8, 5.57),
    Zerg_Hydralisk            (Zerg,     75,  25, 2,  0,    80,   0,  420, 1, 1, "",    10, 128, 15, 3.66),
    Zerg_Lurker_Egg           (Zerg,     50, 100, 4,  0,   200,   0,  600, 1, 1, "",     0,   0,  0, 0),
    Zerg_Lurker               (Zerg,     50, 100, 4,  0,   125,   0,  600, 1, 1, "",    20, 192, 37, 5.82),
    Zerg_Ultralisk            (Zerg,    200, 200, 8,  0,   400,   0,  900, 1, 1, "",    20,  25, 15, 5.12),
    Zerg_Defiler              (Zerg,     50, 150, 4,  0,    80,   0,  750, 1, 1, "E",    0,   0,  0, 4.0),
    Zerg_Mutalisk             (Zerg,    100, 100, 4,  0,   120,   0,  600, 1, 1, "F",    9,  96, 30, 6.67),
    Zerg_Guardian             (Zerg,     50, 100, 4,  0,   150,   0,  600, 1, 1, "F",   20, 256, 30, 2.5),
    Zerg_Overlord             (Zerg,    100,   0, 0, 16,   200,   0,  600, 1, 1, "FD",   0,   0,  0, 0.83),
    Zerg_Hatchery             (Zerg,    300,   0, 0,  2,  1250,   0, 1800, 4, 3, "B",    0,   0,  0, 0),
    Zerg_Lair                 (Zerg,    150, 100, 0,  2,  1800,   0, 1500, 4, 3, "B",    0,   0,  0, 0),
    Zerg_Hive                 (Zerg,    200, 150, 0,  2,  2500,   0, 1800, 4, 3, "B",    0,   0,  0, 0),
    Zerg_Creep_Colony         (Zerg,     75,   0, 0,  0,   400,   0,  300, 2, 2, "B",    0,   0,  0, 0),
    Zerg_Sunken_Colony        (Zerg,     50,   0, 0,  0,   300,   0,  300, 2, 2, "B",   40, 224, 32, 0),
    Zerg_Spore_Colony         (Zerg,     50,   0, 0,  0,   400,   0,  300, 2, 2, "BD",   0,   0,  0, 0),
    Zerg_Extractor            (Zerg,     50,   0, 0,  0,   750,   0,  600, 4, 2, "BR",   0,   0,  0, 0),
    Zerg_Spawning_Pool        (Zerg,    200,   0, 0,  0,   750,   0, 1200, 3, 2, "B",    0,   0,  0, 0),
    Zerg_Evolution_Chamber    (Zerg,     75,   0, 0,  0,   750,   0,  600, 3, 2, "B",    0,   0,  0, 0),
    Zerg_Hydralisk_Den        (Zerg,    100,  50, 0,  0,   850,   0,  600, 3, 2, "B",    0,   0,  0, 0),
    Zerg_Spire                (Zerg,    200, 150, 0,  0,   600,   0, 1800, 2, 2, "B",    0,   0,  0, 0),
    Zerg_Greater_Spire        (Zerg,    100, 150, 0,  0,  1000,   0, 1800, 2, 2, "B",    0,   0,  0, 0),
    Zerg_Queens_Nest          (Zerg,    150, 100, 0,  0,   850,   0,  900, 3, 2, "B",    0,   0,  0, 0),
    Zerg_Ultralisk_Cavern     (Zerg,    150, 200, 0,  0,   600,   0, 1200, 3, 2, "B",    0,   0,  0, 0),
    Zerg_Defiler_Mound        (Zerg,    100, 100, 0,  0,   850,   0,  900, 4, 2, "B",    0,   0,  0, 0),
    Zerg_Nydus_Canal          (Zerg,    150,   0, 0,  0,   250,   0,  600, 2, 2, "B",    0,   0,  0, 0),
    Resource_Mineral_Field    (Unknown,   0,   0, 0,  0,   100000, 0, 0, 2, 1, "BN",   0,   0,  0, 0),
    Resource_Vespene_Geyser   (Unknown,   0,   0, 0,  0,   100000, 0, 0, 4, 2, "BG",   0,   0,  0, 0),
    Spell_Dark_Swarm          (Unknown,   0,   0, 0,  0,   100000, 0, 0, 1, 1, "",     0,   0,  0, 0);

    final Race race;
    final int minerals, gas, supply, supplyProvided, hitPoints, shields, buildTime, width, height;
    final String flags;
    final WeaponType weapon;
    final double speed;
    /** The unit that trains, builds or morphs into this type (set below); null when none does. */
    UnitType whatBuilds;

    UnitType(Race race, int minerals, int gas, int supply, int supplyProvided, int hitPoints, int shields,
             int buildTime, int width, int height, String flags, int damage, int range, int cooldown,
             double speed) {
        this.race = race;
        this.minerals = minerals;
        this.gas = gas;
        this.supply = supply;
        this.supplyProvided = supplyProvided;
        this.hitPoints = hitPoints;
        this.shields = shields;
        this.buildTime = buildTime;
        this.width = width;
        this.height = height;
        this.flags = flags;
        this.weapon = damage > 0 ? new WeaponType(damage, range, cooldown) : WeaponType.None;
        this.speed = speed;
    }

    static {
        // Types that no builds call names and that are not buildings keep whatBuilds null, so
        // Protoss_Scout, Protoss_Arbiter, Protoss_Archon and Zerg_Guardian have no producer here,
        // unlike BWAPI, which gives Stargate, Stargate, High Templar and Mutalisk; BWAPI also
        // answers None rather than null where nothing builds a type.
        builds(Terran_Command_Center, Terran_SCV);
        builds(Terran_Barracks, Terran_Marine, Terran_Firebat, Terran_Medic, Terran_Ghost);
        builds(Terran_Factory, Terran_Vulture, Terran_Siege_Tank_Tank_Mode, Terran_Goliath);
        builds(Terran_Starport, Terran_Wraith, Terran_Battlecruiser);
        builds(Protoss_Nexus, Protoss_Probe);
        builds(Protoss_Gateway, Protoss_Zealot, Protoss_Dragoon, Protoss_High_Templar);
        builds(Protoss_Robotics_Facility, Protoss_Reaver, Protoss_Observer);
        builds(Zerg_Larva, Zerg_Drone, Zerg_Zergling, Zerg_Hydralisk, Zerg_Ultralisk, Zerg_Defiler,
               Zerg_Mutalisk, Zerg_Overlord);
        builds(Terran_Command_Center, Terran_Comsat_Station, Terran_Nuclear_Silo);
        builds(Terran_Factory, Terran_Machine_Shop);
        builds(Terran_Starport, Terran_Control_Tower);
        builds(Terran_Science_Facility, Terran_Covert_Ops, Terran_Physics_Lab);
        builds(Zerg_Hydralisk, Zerg_Lurker);
        builds(Zerg_Hatchery, Zerg_Lair);
        builds(Zerg_Lair, Zerg_Hive);
        builds(Zerg_Creep_Colony, Zerg_Sunken_Colony, Zerg_Spore_Colony);
        builds(Zerg_Spire, Zerg_Greater_Spire);
        for (UnitType t : values()) {
            if (t.isBuilding() && t.whatBuilds == null && t.race != Unknown) {
                t.whatBuilds = t.race == Terran ? Terran_SCV : t.race == Protoss ? Protoss_Probe : Zerg_Drone;
            }
        }
    }

    private static void builds(UnitType producer, UnitType... types) {
        for (UnitType t : types) t.whatBuilds = producer;
    }

    boolean is(char flag) { return flags.indexOf(flag) >= 0; }

    /** Hatchery, Lair and Hive: they keep Larva, spread creep and take resources. */
    boolean isHatchery() { return this == Zerg_Hatchery || this == Zerg_Lair || this == Zerg_Hive; }

        /** Addons: built by buildAddon beside their building. */
    boolean isAddon() { return race == Terran && isBuilding() && whatBuilds.isBuilding(); }

    public int tileWidth() { return width; }

    public int tileHeight() { return height; }

    public int mineralPrice() { return minerals; }

    public int gasPrice() { return gas; }

    public int supplyRequired() { return supply; }

    public int maxHitPoints() { return hitPoints; }

    public WeaponType groundWeapon() { return weapon; }

    public boolean isBuilding() { return is('B'); }

    public boolean isRefinery() { return is('R'); }

    public boolean isMineralField() { return is('N'); }

    public boolean isWorker() { return is('W'); }

    public boolean isFlyer() { return is('F'); }

    public boolean isMechanical() { return is('M'); }

    public Race getRace() { return race; }
}
