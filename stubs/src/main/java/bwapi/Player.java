package bwapi;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for BWMirror's Player (the game stand-in in stubs/): stock, supply, techs and upgrades of
 * one of the three players (self, enemy, neutral). Seen from the bot, the enemy's getUnits() holds
 * only the units that self sees.
 */
public class Player {

    final Game game;
    final String name;
    final Race race;
    TilePosition start;
    int minerals = 50;
    int gas;
    final Set<TechType> researched = EnumSet.noneOf(TechType.class);
    final Set<TechType> researching = EnumSet.noneOf(TechType.class);
    final Set<UpgradeType> upgrading = EnumSet.noneOf(UpgradeType.class);
    final Map<UpgradeType, Integer> levels = new EnumMap<>(UpgradeType.class);

    Player(Game game, String name, Race race) {
        this.game = game;
        this.name = name;
        this.race = race;
        researched.add(TechType.Scanner_Sweep);
        researched.add(TechType.Archon_Warp);
        researched.add(TechType.Dark_Swarm);
    }

    boolean isNeutral() { return this == game.neutral(); }

    /** Every unit of this player that exists, loaded ones included. */
    List<Unit> own() {
        List<Unit> list = new ArrayList<>();
        for (Unit u : game.units) if (u.player == this) list.add(u);
        return list;
    }

    public String getName() { return name; }

    public Race getRace() { return race; }

    public TilePosition getStartLocation() { return start; }

    public List<Unit> getUnits() {
        List<Unit> list = own();
        if (this != game.self() && !isNeutral()) list.removeIf(u -> !u.visibleTo(game.self()));
        return list;
    }

    public boolean isEnemy(Player other) {
        // BWAPI decides this from alliances, while here any two distinct non-neutral players count
        // as enemies.
        return this != other && !isNeutral() && !other.isNeutral();
    }

    public int minerals() { return minerals; }

    public int gas() { return gas; }

    /** Own units, units in production and eggs, in BWAPI's doubled scale. */
    public int supplyUsed() {
        int used = 0;
        for (Unit u : own()) {
            if (u.type == UnitType.Zerg_Egg) used += u.buildType.supply * (u.buildType == UnitType.Zerg_Zergling ? 2 : 1);
            else used += u.type.supply;
            if (u.order == Unit.Order.Train) used += u.buildType.supply;
        }
        return used;
    }

    /** What completed depots, supply buildings and Overlords give, 400 at most. */
    public int supplyTotal() {
        int total = 0;
        for (Unit u : own()) if (u.completed) total += u.type.supplyProvided;
        return Math.min(400, total);
    }

    public boolean hasResearched(TechType tech) { return researched.contains(tech); }

    public boolean isResearching(TechType tech) { return researching.contains(tech); }

    public int getUpgradeLevel(UpgradeType upgrade) { return levels.getOrDefault(upgrade, 0); }

    public int getMaxUpgradeLevel(UpgradeType upgrade) { return upgrade.maxLevel; }

    @Override
    public String toString() { return name; }
}
