package bwapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BWMirror's Unit (the game stand-in in stubs/, not the game): one object for a unit's
 * whole life, also when it changes type or owner. Orders are carried out frame by frame by step().
 * Left out: path finding, collisions, unit sizes (a non-building is a 16x16 box), armor and the
 * game's finer rules for orders; a refused order returns false and changes nothing.
 */
public class Unit {

    enum Order { None, Move, AttackMove, Gather, Build, Construct, Train, Addon, Morph, Research, Upgrade, Repair, Load, Cancel }

    final Game game;
    final int id;
    UnitType type;
    Player player;
    double x, y;
    int hp, shields, energy, resources;
    boolean completed, exists = true;
    Order order = Order.None;
    Position target;
    Unit targetUnit;
    UnitType buildType;
    TilePosition buildTile;
    TechType tech;
    UpgradeType upgrade;
    int work, mining, carrying;
    boolean carryingGas;
    double heal;
    Unit addon, parent, loadedIn, enemy;
    final List<Unit> cargo = new ArrayList<>();
    boolean burrowed, cloaked, lifted, blind, following, seen;
    int lockedUntil, attackedUntil, healedAt = -9, gatheredAt = -9, builtAt = -9, larvaTimer, expires, cooldownLeft;

    Unit(Game game, int id, UnitType type, Player player, double x, double y, boolean completed) {
        this.game = game;
        this.id = id;
        this.type = type;
        this.player = player;
        this.x = x;
        this.y = y;
        this.completed = completed;
        hp = completed ? type.hitPoints : Math.max(1, type.hitPoints / 10);
        shields = completed ? type.shields : type.shields / 10;
        if (type.is('E')) energy = 50;
    }

    // ------------------------------------------------------------------ geometry

    double halfW() { return type.isBuilding() ? type.width * 16 : 8; }

    double halfH() { return type.isBuilding() ? type.height * 16 : 8; }

    boolean overlaps(double l, double t, double r, double b) {
        return x - halfW() <= r && x + halfW() > l && y - halfH() <= b && y + halfH() > t;
    }

    double distance(double px, double py) {
        double dx = Math.max(0, Math.max(x - halfW() - px, px - x - halfW()));
        double dy = Math.max(0, Math.max(y - halfH() - py, py - y - halfH()));
        return Math.hypot(dx, dy);
    }

    double distance(Unit o) {
        double dx = Math.max(0, Math.max((x - halfW()) - (o.x + o.halfW()), (o.x - o.halfW()) - (x + halfW())));
        double dy = Math.max(0, Math.max((y - halfH()) - (o.y + o.halfH()), (o.y - o.halfH()) - (y + halfH())));
        return Math.hypot(dx, dy);
    }

    boolean mine() { return exists && player == game.self(); }

    boolean afford(int minerals, int gas) { return player.minerals >= minerals && player.gas >= gas; }

    void pay(int minerals, int gas) {
        player.minerals -= minerals;
        player.gas -= gas;
    }

    boolean movable() {
        return exists && completed && loadedIn == null && type.speed > 0 && !burrowed
            && (!type.isBuilding() || lifted);
    }

    /** Moves one frame toward the point; true once there. */
    boolean moveTo(double tx, double ty) {
        if (!movable()) return false;
        tx = Math.max(halfW(), Math.min(32 * game.width - halfW(), tx));
        ty = Math.max(halfH(), Math.min(32 * (game.height - 1) - halfH(), ty));
        double d = Math.hypot(tx - x, ty - y);
        if (d <= type.speed) {
            x = tx;
            y = ty;
            return true;
        }
        x += (tx - x) * type.speed / d;
        y += (ty - y) * type.speed / d;
        return false;
    }

    void setOrder(Order o) {
        order = o;
        enemy = null;
        mining = 0;
    }

    // ------------------------------------------------------------------ one frame

    void step() {
        int frame = game.frame;
        if (order == Order.Cancel) {
            finishCancel();
            return;
        }
        if (type.is('E') && frame % 32 == 0 && energy < 200) energy++;
        if (cooldownLeft > 0) cooldownLeft--;
        if (expires > 0 && frame >= expires) {
            game.kill(this);
            return;
        }
        if (lockedUntil > frame) return;
        if (type.isHatchery()) spawnLarva();
        if (!completed && type.isBuilding() && (type.race != Race.Terran || type.isAddon())) progress(1);
        fight();
        if (enemy != null && (order == Order.None || order == Order.AttackMove)) return;
        switch (order) {
            case Move:
            case AttackMove:
                if (moveTo(target.getX(), target.getY())) order = Order.None;
                break;
            case Gather:
                gatherStep();
                break;
            case Build:
                Position site = new Position(32 * buildTile.getX() + 16 * buildType.width,
                                             32 * buildTile.getY() + 16 * buildType.height);
                if (distance(site.getX(), site.getY()) <= 32 || moveTo(site.getX(), site.getY())) {
                    if (!game.place(this)) order = Order.None;
                }
                break;
            case Construct:
                if (!targetUnit.exists || targetUnit.completed || targetUnit.player != player) order = Order.None;
                else if (distance(targetUnit) > 4) moveTo(targetUnit.x, targetUnit.y);
                else if (targetUnit.progress(1)) order = Order.None;
                break;
            case Train:
                if (++work >= buildType.buildTime) finishTraining();
                break;
            case Addon:
                if (addon == null || !addon.exists || addon.completed) order = Order.None;
                break;
            case Morph:
                if (++work >= buildType.buildTime) finishMorph();
                break;
            case Research:
                if (++work >= tech.time) {
                    player.researching.remove(tech);
                    player.researched.add(tech);
                    order = Order.None;
                }
                break;
            case Upgrade:
                if (++work >= upgrade.time + upgrade.timeStep * player.getUpgradeLevel(upgrade)) {
                    player.upgrading.remove(upgrade);
                    player.levels.put(upgrade, player.getUpgradeLevel(upgrade) + 1);
                    order = Order.None;
                }
                break;
            case Repair:
                if (!targetUnit.exists || targetUnit.hp >= targetUnit.type.hitPoints) order = Order.None;
                else if (distance(targetUnit) > 4) moveTo(targetUnit.x, targetUnit.y);
                else {
                    heal += (double) targetUnit.type.hitPoints / Math.max(1, targetUnit.type.buildTime);
                    targetUnit.hp = Math.min(targetUnit.type.hitPoints, targetUnit.hp + (int) heal);
                    heal -= (int) heal;
                    targetUnit.healedAt = frame;
                }
                break;
            case Load:
                if (!targetUnit.exists || targetUnit.cargo.size() >= 4) order = Order.None;
                else if (distance(targetUnit) > 4) moveTo(targetUnit.x, targetUnit.y);
                else {
                    order = Order.None;
                    loadedIn = targetUnit;
                    targetUnit.cargo.add(this);
                }
                break;
            default:
                break;
        }
    }

    /** One frame of construction; true when the building is done. */
    boolean progress(int frames) {
        builtAt = game.frame;
        int before = (int) (0.9 * type.hitPoints * work / Math.max(1, type.buildTime));
        work += frames;
        hp = Math.min(type.hitPoints, hp + (int) (0.9 * type.hitPoints * work / Math.max(1, type.buildTime)) - before);
        shields = Math.max(shields, type.shields * Math.min(work, type.buildTime) / Math.max(1, type.buildTime));
        if (work < type.buildTime) return false;
        completed = true;
        work = 0;
        if (parent != null && parent.addon == this) parent.order = Order.None;
        return true;
    }

    private void spawnLarva() {
        if (!completed || getLarva().size() >= 3) {
            larvaTimer = 0;
            return;
        }
        if (++larvaTimer < 342) return;
        larvaTimer = 0;
        Unit larva = game.spawn(UnitType.Zerg_Larva, player, x - 48 + 32 * getLarva().size(), y + halfH() + 8, true);
        larva.parent = this;
    }

    private void gatherStep() {
        Unit res = targetUnit;
        if (carrying > 0) {
            Unit depot = game.nearestDepot(this);
            if (depot == null) order = Order.None;
            else if (distance(depot) > 4) moveTo(depot.x, depot.y);
            else {
                if (carryingGas) player.gas += carrying;
                else player.minerals += carrying;
                carrying = 0;
                carryingGas = false;
            }
            return;
        }
        if (!res.exists || !(res.type.isMineralField() || res.type.isRefinery() && res.player == player && res.completed)) {
            order = Order.None;
            return;
        }
        if (mining > 0) {
            res.gatheredAt = game.frame;
            if (--mining > 0) return;
            int got = Math.min(8, res.resources);
            res.resources -= got;
            carrying = got;
            carryingGas = res.type.isRefinery();
            if (res.type.isMineralField() && res.resources <= 0) game.kill(res);
        }
        else if (distance(res) > 4) moveTo(res.x, res.y);
        else {
            mining = res.type.isRefinery() ? 37 : 80;
            res.gatheredAt = game.frame;
        }
    }

    private void finishTraining() {
        order = Order.None;
        game.spawn(buildType, player, x, y + halfH() + 16, true);
    }

    private void finishMorph() {
        order = Order.None;
        if (type == UnitType.Zerg_Egg && buildType == UnitType.Zerg_Zergling) {
            game.spawn(UnitType.Zerg_Zergling, player, x + 8, y, true);
        }
        int lost = type.isBuilding() ? 0 : type.hitPoints - hp;
        game.morph(this, buildType);
        hp = Math.max(1, type.hitPoints - lost);
        shields = type.shields;
    }

    /** Combat: attack-moving units, idle armed non-workers and loaded units pick and fire. */
    private void fight() {
        boolean seeking = loadedIn != null || order == Order.AttackMove || (order == Order.None && !type.isWorker());
        if (type.weapon == WeaponType.None || !completed || !seeking || (type == UnitType.Zerg_Lurker && !burrowed)) {
            enemy = null;
            return;
        }
        Unit from = loadedIn != null ? loadedIn : this;
        if (enemy != null && (!enemy.exists || !game.canTarget(this, enemy) || from.distance(enemy) > 7 * 32)) enemy = null;
        if (enemy == null && (game.frame + id) % 4 == 0) enemy = game.nearestEnemy(this, from);
        if (enemy == null) return;
        if (from.distance(enemy) <= type.weapon.range) {
            if (cooldownLeft == 0) {
                enemy.damage(type.weapon.damage);
                cooldownLeft = type.weapon.cooldown;
            }
        }
        else if (!movable()) enemy = null;
        else moveTo(enemy.x, enemy.y);
    }

    void damage(int amount) {
        if (!exists) return;
        int absorbed = Math.min(shields, amount);
        shields -= absorbed;
        hp -= amount - absorbed;
        attackedUntil = game.frame + 48;
        if (hp <= 0) game.kill(this);
    }

    // ------------------------------------------------------------------ state

    public int getID() { return id; }

    public UnitType getType() { return type; }

    public Player getPlayer() { return player; }

    public Position getPosition() { return new Position((int) x, (int) y); }

    public TilePosition getTilePosition() {
        return new TilePosition((int) Math.floor((x - (type.isBuilding() ? halfW() : 0)) / 32),
                                (int) Math.floor((y - (type.isBuilding() ? halfH() : 0)) / 32));
    }

    public int getX() { return (int) x; }

    public int getY() { return (int) y; }

    /**
     * BWAPI measures the edge-to-edge gap with StarCraft's own distance approximation, while here
     * it is the exact Euclidean gap between the boxes, cut down to an int, so results can differ
     * slightly.
     */
    public int getDistance(Position p) { return (int) distance(p.getX(), p.getY()); }

    public int getDistance(Unit other) { return (int) distance(other); }

    public List<Unit> getUnitsInRadius(int radius) {
        List<Unit> list = new ArrayList<>();
        for (Unit u : game.visibleUnits()) if (u != this && distance(u) <= radius) list.add(u);
        return list;
    }

    public boolean exists() { return exists; }

    public boolean isCompleted() { return completed; }

    public boolean isIdle() { return exists && completed && order == Order.None && loadedIn == null; }

    public int getHitPoints() { return hp; }

    public int getShields() { return shields; }

    public int getEnergy() { return energy; }

    public int getResources() { return resources; }

    public List<Unit> getLarva() {
        List<Unit> list = new ArrayList<>();
        for (Unit u : game.units) if (u.parent == this && u.type == UnitType.Zerg_Larva) list.add(u);
        return list;
    }

    public Unit getAddon() { return addon != null && addon.exists ? addon : null; }

    public UnitType getBuildType() {
        return order == Order.Train || order == Order.Morph || order == Order.Build ? buildType : null;
    }

    /**
     * Only a Bunker reports space here, while BWAPI also reports it for transports such as
     * Dropships and Shuttles.
     */
    public int getSpaceRemaining() { return type == UnitType.Terran_Bunker ? 4 - cargo.size() : 0; }

    public boolean isUnderAttack() { return attackedUntil > game.frame; }

    public boolean isAttacking() { return enemy != null; }

    public boolean isBeingConstructed() { return !completed && type.isBuilding() && builtAt >= game.frame - 1; }

    public boolean isBeingGathered() { return gatheredAt >= game.frame - 1; }

    public boolean isBeingHealed() { return healedAt >= game.frame - 1; }

    public boolean isBlind() { return blind; }

    public boolean isBurrowed() { return burrowed; }

    public boolean isCarryingMinerals() { return carrying > 0 && !carryingGas; }

    public boolean isCloaked() { return cloaked; }

    public boolean isDetected() { return game.detectedBy(this, game.self()); }

    public boolean isFlying() { return type.isFlyer() || lifted; }

    public boolean isFollowing() { return following; }

    public boolean isGatheringGas() { return order == Order.Gather && targetUnit.type.isRefinery(); }

    public boolean isGatheringMinerals() { return order == Order.Gather && targetUnit.type.isMineralField(); }

    public boolean isLifted() { return lifted; }

    public boolean isLoaded() { return loadedIn != null; }

    public boolean isLockedDown() { return lockedUntil > game.frame; }

    public boolean isSieged() { return type == UnitType.Terran_Siege_Tank_Siege_Mode; }

    /** Own and neutral units always; others while a tile under them is visible to the player. */
    boolean visibleTo(Player p) {
        if (player == p || player.isNeutral()) return true;
        if (loadedIn != null) return false;
        for (double tx = x - halfW() + 16; tx < x + halfW(); tx += 32) {
            for (double ty = y - halfH() + 16; ty < y + halfH(); ty += 32) if (game.isVisible(p, tx, ty)) return true;
        }
        return game.isVisible(p, x, y);
    }

    // ------------------------------------------------------------------ orders

    public boolean move(Position p) {
        if (p == null || !mine() || !movable() || lockedUntil > game.frame) return false;
        setOrder(Order.Move);
        target = p;
        return true;
    }

    /** A unit that is fighting keeps its target. */
    public boolean attack(Position p) {
        if (p == null || !mine() || !movable() || lockedUntil > game.frame) return false;
        Unit fighting = order == Order.AttackMove || order == Order.None ? enemy : null;
        setOrder(Order.AttackMove);
        enemy = fighting;
        target = p;
        return true;
    }

    /** Drops a unit's order; a building's production, research or morph is not an order it drops. */
    public boolean stop() {
        if (!mine() || !completed || type.isBuilding() && !lifted || order == Order.Morph) return false;
        setOrder(Order.None);
        return true;
    }

    /**
     * The queue flag is ignored and the gather order always replaces the current one, whereas
     * BWAPI can queue it after the current order.
     */
    public boolean gather(Unit resource, boolean queue) {
        if (!mine() || !completed || !type.isWorker() || loadedIn != null || resource == null || !resource.exists) return false;
        if (!resource.type.isMineralField()
            && !(resource.type.isRefinery() && resource.player == player && resource.completed)) return false;
        setOrder(Order.Gather);
        targetUnit = resource;
        return true;
    }

    public boolean build(UnitType type, TilePosition tile) {
        if (!mine() || !completed || tile == null || type.whatBuilds != this.type || type.isAddon()
            || !type.isBuilding()) return false;
        setOrder(Order.Build);
        buildType = type;
        buildTile = tile;
        return true;
    }

    public boolean canBuildAddon(UnitType type) {
        int tx = getTilePosition().getX() + this.type.width;
        int ty = getTilePosition().getY() + this.type.height - type.height;
        return mine() && type.isAddon() && type.whatBuilds == this.type && isIdle() && !lifted && getAddon() == null
            && afford(type.minerals, type.gas) && tx + type.width <= game.width && ty >= 0;
    }

    public boolean buildAddon(UnitType type) {
        if (!canBuildAddon(type)) return false;
        pay(type.minerals, type.gas);
        TilePosition t = getTilePosition();
        addon = game.spawn(type, player, 32 * (t.getX() + this.type.width) + 16 * type.width,
                           32 * (t.getY() + this.type.height - type.height) + 16 * type.height, false);
        addon.parent = this;
        setOrder(Order.Addon);
        return true;
    }

    public boolean train(UnitType type) {
        int supply = type.supply * (type == UnitType.Zerg_Zergling ? 2 : 1);
        // A building that is already training is not idle, so it refuses here; BWAPI instead
        // queues up to five units in a building.
        if (!mine() || !isIdle() || type.whatBuilds != this.type || type.isBuilding() || type.isAddon()
            || !afford(type.minerals, type.gas) || player.supplyUsed() + supply > player.supplyTotal()) return false;
        pay(type.minerals, type.gas);
        setOrder(this.type == UnitType.Zerg_Larva ? Order.Morph : Order.Train);
        buildType = type;
        work = 0;
        if (this.type == UnitType.Zerg_Larva) {
            parent = null;
            game.morph(this, UnitType.Zerg_Egg);
        }
        return true;
    }

    public boolean canMorph(UnitType type) {
        int supply = type.supply - this.type.supply;
        return mine() && isIdle() && type.whatBuilds == this.type && (type.isBuilding() || type == UnitType.Zerg_Lurker)
            && afford(type.minerals, type.gas) && player.supplyUsed() + supply <= Math.max(player.supplyTotal(), player.supplyUsed())
            && (type != UnitType.Zerg_Lurker || player.hasResearched(TechType.Lurker_Aspect));
    }

    public boolean morph(UnitType type) {
        if (!canMorph(type)) return false;
        pay(type.minerals, type.gas);
        setOrder(Order.Morph);
        buildType = type;
        work = 0;
        if (type == UnitType.Zerg_Lurker) game.morph(this, UnitType.Zerg_Lurker_Egg);
        return true;
    }

    public boolean canResearch(TechType tech) {
        return mine() && isIdle() && tech.researchedBy == type && afford(tech.minerals, tech.gas)
            && !player.hasResearched(tech) && !player.isResearching(tech);
    }

    public boolean research(TechType tech) {
        if (!canResearch(tech)) return false;
        pay(tech.minerals, tech.gas);
        setOrder(Order.Research);
        this.tech = tech;
        work = 0;
        player.researching.add(tech);
        return true;
    }

    public boolean canUpgrade(UpgradeType upgrade) {
        int level = player.getUpgradeLevel(upgrade);
        return mine() && isIdle() && upgrade.upgradedBy.contains(type) && level < upgrade.maxLevel
            && !player.upgrading.contains(upgrade)
            && afford(upgrade.minerals + upgrade.costStep * level, upgrade.gas + upgrade.costStep * level);
    }

    public boolean upgrade(UpgradeType upgrade) {
        if (!canUpgrade(upgrade)) return false;
        int level = player.getUpgradeLevel(upgrade);
        pay(upgrade.minerals + upgrade.costStep * level, upgrade.gas + upgrade.costStep * level);
        setOrder(Order.Upgrade);
        this.upgrade = upgrade;
        work = 0;
        player.upgrading.add(upgrade);
        return true;
    }

    public boolean useTech(TechType tech) { return tech(tech, null, null, true); }

    public boolean useTech(TechType tech, Position p) { return p != null && tech(tech, p, null, true); }

    public boolean useTech(TechType tech, Unit target) { return target != null && tech(tech, null, target, true); }

    public boolean canUseTech(TechType tech, Unit target) { return target != null && tech(tech, null, target, false); }

    /** Checks a spell and, when act is set, casts it. */
    private boolean tech(TechType tech, Position p, Unit u, boolean act) {
        // No cast range is checked and the caster never walks to its target, whereas in the game a
        // caster that is out of range moves closer first.
        if (!mine() || !completed || loadedIn != null || lockedUntil > game.frame || energy < tech.energy
            || !player.hasResearched(tech)) return false;
        if (u != null && !u.exists) return false;
        switch (tech) {
            case Stim_Packs:
                if (p != null || u != null || (type != UnitType.Terran_Marine && type != UnitType.Terran_Firebat) || hp <= 10) return false;
                if (act) hp -= 10;
                return true;
            case Scanner_Sweep:
                if (p == null || type != UnitType.Terran_Comsat_Station) return false;
                if (act) game.scans.add(new Game.Scan(player, p, game.frame + 262));
                break;
            case Psionic_Storm:
                if (p == null || type != UnitType.Protoss_High_Templar) return false;
                if (act) {
                    // All 112 damage lands in this one frame, whereas the game's storm deals it
                    // over several seconds to units that stay inside.
                    for (Unit v : new ArrayList<>(game.units)) {
                        if (v.loadedIn == null && !v.type.isBuilding() && Math.hypot(v.x - p.getX(), v.y - p.getY()) <= 48) v.damage(112);
                    }
                }
                break;
            case Dark_Swarm:
                if (p == null || type != UnitType.Zerg_Defiler) return false;
                if (act) game.spawn(UnitType.Spell_Dark_Swarm, game.neutral(), p.getX(), p.getY(), true).expires = game.frame + 600;
                break;
            case Lockdown:
                if (u == null || type != UnitType.Terran_Ghost || !player.isEnemy(u.player) || !u.type.isMechanical()
                    || u.type.isBuilding()) return false;
                if (act) u.lockedUntil = game.frame + 1000;
                break;
            case Archon_Warp:
                if (u == null || u == this || type != UnitType.Protoss_High_Templar || u.type != type || u.player != player
                    || !u.completed || u.loadedIn != null) return false;
                if (act) {
                    game.kill(u);
                    game.morph(this, UnitType.Protoss_Archon);
                    hp = type.hitPoints;
                    shields = type.shields;
                    setOrder(Order.None);
                }
                return true;
            case Consume:
                if (u == null || u == this || type != UnitType.Zerg_Defiler || u.player != player || u.type.race != Race.Zerg
                    || u.type.isBuilding()) return false;
                if (act) {
                    game.kill(u);
                    energy = Math.min(200, energy + 50);
                }
                return true;
            default:
                return false;
        }
        if (act) energy -= tech.energy;
        return true;
    }

    public boolean siege() {
        if (!mine() || !completed || type != UnitType.Terran_Siege_Tank_Tank_Mode || lockedUntil > game.frame
            || !player.hasResearched(TechType.Tank_Siege_Mode)) return false;
        setOrder(Order.None);
        // The tank changes type at once here, while in the game the switch to siege mode takes a
        // number of frames.
        game.morph(this, UnitType.Terran_Siege_Tank_Siege_Mode);
        return true;
    }

    public boolean unsiege() {
        if (!mine() || type != UnitType.Terran_Siege_Tank_Siege_Mode || lockedUntil > game.frame) return false;
        setOrder(Order.None);
        game.morph(this, UnitType.Terran_Siege_Tank_Tank_Mode);
        return true;
    }

    public boolean burrow() {
        // Only Lurkers can burrow here, and they do it instantly, while in the game other Zerg
        // ground units can burrow once Burrowing is researched.
        if (!mine() || !completed || type != UnitType.Zerg_Lurker || burrowed) return false;
        setOrder(Order.None);
        burrowed = true;
        return true;
    }

    public boolean unburrow() {
        if (!mine() || !burrowed) return false;
        burrowed = false;
        return true;
    }

    public boolean lift() {
        UnitType t = type;
        if (!mine() || !isIdle() || lifted || (t != UnitType.Terran_Barracks && t != UnitType.Terran_Factory
            && t != UnitType.Terran_Starport && t != UnitType.Terran_Science_Facility
            && t != UnitType.Terran_Command_Center)) return false;
        lifted = true;
        if (addon != null) addon.parent = null;
        addon = null;
        return true;
    }

    public boolean load(Unit unit) {
        UnitType t = unit == null ? null : unit.type;
        if (!mine() || !completed || type != UnitType.Terran_Bunker || cargo.size() >= 4 || unit.player != player
            || !unit.completed || unit.loadedIn != null || (t != UnitType.Terran_Marine && t != UnitType.Terran_Firebat
            && t != UnitType.Terran_Medic && t != UnitType.Terran_Ghost)) return false;
        unit.setOrder(Order.Load);
        unit.targetUnit = this;
        return true;
    }

    public boolean unloadAll() {
        if (!mine() || cargo.isEmpty()) return false;
        int i = 0;
        for (Unit u : cargo) {
            u.loadedIn = null;
            u.x = x - 24 + 16 * i++;
            u.y = y + halfH() + 10;
        }
        cargo.clear();
        return true;
    }

    public boolean repair(Unit target) {
        if (!mine() || !completed || type != UnitType.Terran_SCV || loadedIn != null || target == null || target == this
            || !target.exists || target.player != player || !target.completed || target.hp >= target.type.hitPoints
            || !(target.type.isMechanical() || target.type.isBuilding() && target.type.race == Race.Terran)) return false;
        setOrder(Order.Repair);
        targetUnit = target;
        return true;
    }

    public boolean rightClick(Unit target) {
        if (target == null || !mine()) return false;
        if (target.type.isMineralField() || target.type.isRefinery() && target.player == player && target.completed) {
            return gather(target, false);
        }
        if (type == UnitType.Terran_SCV && completed && target.player == player && !target.completed
            && target.type.isBuilding() && target.type.race == Race.Terran && !target.type.isAddon()) {
            setOrder(Order.Construct);
            targetUnit = target;
            return true;
        }
        // Right-clicking another player's unit only moves toward it here, whereas in BWAPI
        // right-clicking an enemy makes the unit attack it.
        return move(target.getPosition());
    }

    /** Takes effect when the game steps: until then the unit keeps its type, as in the game's next frame. */
    public boolean cancelConstruction() {
        if (!mine() || completed || !type.isBuilding() || order == Order.Cancel) return false;
        setOrder(Order.Cancel);
        return true;
    }

    private void finishCancel() {
        order = Order.None;
        player.minerals += type.minerals * 3 / 4;
        player.gas += type.gas * 3 / 4;
        if (parent != null && parent.addon == this) {
            parent.addon = null;
            parent.order = Order.None;
        }
        if (type.isRefinery()) game.revertGeyser(this);
        else if (type.race == Race.Zerg) {
            completed = true;
            game.morph(this, UnitType.Zerg_Drone);
            hp = type.hitPoints;
        }
        else game.kill(this);
    }

    @Override
    public String toString() { return type + "#" + id; }
}
