/*
 * Each call looks at the caster units of the bot's own race and orders at most a few spells:
 * Terran ghosts lock down the sturdiest nearby enemy machine, Protoss high templar merge into
 * archons or storm the densest enemy cluster, and Zerg defilers lay dark swarm or consume a
 * zergling. Every unit lookup goes through the Units role lists ("caster", "fight1"), so
 * Units.update must have refilled them for the current frame before this runs. The age argument
 * rotates which caster is examined, so successive calls spread attention across the group instead
 * of always testing the first one.
 */
package welvemex;

import bwapi.Position;
import bwapi.Race;
import bwapi.TechType;
import bwapi.Unit;
import bwapi.UnitType;

import java.util.ArrayList;
import java.util.List;

public class SpellManager {

	/**
	 * Dispatches on the race stored in WelveMex; any other race value does nothing.
	 */
	protected static void check_spells(int age) {
		if (WelveMex.race == Race.Terran)   check_spells_t(age);
		if (WelveMex.race == Race.Protoss)  check_spells_p(age);
		if (WelveMex.race == Race.Zerg)     check_spells_z(age);
	}


	//===============
	// T E R R A N  .
	//===============
	private static void check_spells_t(int age) {
		int caster = Units.count("caster");

		// check lockdown
		if (caster > 0 && WelveMex.self.hasResearched(TechType.Lockdown)) {
			// age % caster picks one ghost per call, e.g. 3 ghosts at age 7 gives index 1; energy
			// above 99 means at least 100.
			Unit lockdown = Units.get("caster", age % caster);
			if (lockdown.getEnergy() > 99) check_lockdown(lockdown);
		}

		// second caster
		if (caster > 7 && WelveMex.self.hasResearched(TechType.Lockdown)) {
			// With 8 or more ghosts a second one, offset by 8, is also tried: 10 ghosts at age 7
			// gives indices 7 and 5, while with exactly 8 the offset wraps back to the same ghost.
			Unit lockdown = Units.get("caster", (age+8) % caster);
			if (lockdown.getEnergy() > 99) check_lockdown(lockdown);
		}
	}

	private static void check_lockdown(Unit ghost) {
		Position viewpoint = ghost.getPosition();
		List<Unit> targets = new ArrayList<>();

		// find targets
		for (Unit enemy : WelveMex.game.getUnitsInRadius(viewpoint, 384)) {
			// Only enemy mechanical units within 384 pixels qualify, and buildings and units
			// already locked down are skipped.
			if (enemy.getPlayer().isEnemy(WelveMex.self) && enemy.getType().isMechanical()) {
				if (!enemy.getType().isBuilding() && !enemy.isLockedDown()) targets.add(enemy);
			}
		}

		// find best target (highest hit points + shields)
		int score = 0;
		Unit target = null;
		for (Unit enemy : targets) {
			int hp  = enemy.getHitPoints() + enemy.getShields();
			// score starts at 0 and the test is strict, so a target with zero hit points plus
			// shields is never picked and the first of equal scores wins.
			if (score < hp) {
				score  = hp;
				target = enemy;
			}
		}

		// lockdown
		if (target != null) ghost.useTech(TechType.Lockdown, target);
	}


	//===============
	// P R O T O S S  .
	//===============
	private static void check_spells_p(int age) {
		int caster = Units.count("caster");

		// morph archon
		if (caster >= 6) {
			// The archon merge is tried on every call once six templar exist, before any storm
			// check.
			morph_archon(caster);
		}

		// ordinary high templar
		if (caster > 0 && WelveMex.self.hasResearched(TechType.Psionic_Storm)) {
			Unit psionic = Units.get("caster", age % caster);
			if (psionic.getEnergy() >= 75) check_storm(psionic);
		}
	}

	private static void morph_archon(int caster) {
		int[] energy = new int[caster];
		int index1 = 0;
		int index2 = 0;

		// Energies are read once into an array so the two selection passes compare the same
		// snapshot.
		for (int k = 0; k < caster; k++) energy[k] = Units.get("caster",k).getEnergy();
		// index1 becomes the lowest-energy caster; with <= the last of tied casters wins.
		for (int k = 0; k < caster; k++) if (energy[k] <= energy[index1]) index1 = k;
		// index2 becomes the lowest energy strictly above index1's; the index2 == index1 test lets
		// the first such caster replace the starting 0, so the pair always differs. Energies [50,
		// 20, 30] give index1 = 1 and index2 = 2.
		for (int k = 0; k < caster; k++) if (energy[k] > energy[index1] && (index2 == index1 || energy[k] <= energy[index2])) index2 = k;

		// archon warp
		Unit t1 = Units.get("caster",index1);
		Unit t2 = Units.get("caster",index2);
		// The merge is only ordered when the engine reports the pair can perform it.
		if (t1.canUseTech(TechType.Archon_Warp, t2)) {
			t1.useTech(TechType.Archon_Warp,t2);
		}
	}

	private static void check_storm(Unit templar) {
		Position viewpoint = templar.getPosition();
		List<Position> enemies = new ArrayList<>();
		List<Position> friends = new ArrayList<>();

		// find enemies and friends (nearby units)
		for (Unit unit : WelveMex.game.getUnitsInRadius(viewpoint, 320)) {
			// Within 320 pixels, buildings are ignored and every non-enemy unit, not just our own,
			// is counted as a friend to avoid.
			if (unit.getType().isBuilding()) {		// ignore buildings
			} else if (unit.getPlayer().isEnemy(WelveMex.self)) {
				enemies.add(unit.getPosition());
			} else	{
				friends.add(unit.getPosition());
			}
		}

		// only cast when enemies present
		if (enemies.isEmpty()) return;

		// evaluate all orientations
		int   count = enemies.size();
		int[] score = new int[count];
		// Each enemy position is a candidate centre, scored by enemies within 64 pixels on both
		// axes (itself included) minus friends within 48; three enemies and one friend nearby
		// score 2.
		for (int k = 0; k < count; k++) {
			int x1 = enemies.get(k).getX();
			int y1 = enemies.get(k).getY();
			score[k] = 0;

			// give points for enemies
			for (Position pos : enemies) {
				int dx = (x1 - pos.getX());	if (dx < 0) dx = -dx;
				int dy = (y1 - pos.getY());	if (dy < 0) dy = -dy;
				if (dx < 64 && dy < 64)	score[k]++;
			}

			// remove points for friends
			for (Position pos : friends) {
				int dx = (x1 - pos.getX());	if (dx < 0) dx = -dx;
				int dy = (y1 - pos.getY());	if (dy < 0) dy = -dy;
				if (dx < 48 && dy < 48)	score[k]--;
			}
		}

		// find best option
		int best = 0;
		for (int k = 0; k < count; k++) {
			// Strict > keeps the earliest of equally scored candidates.
			if (score[k] > score[best]) best = k;
		}

		// execute only if 1+ enemies affected
		if (score[best] > 0) templar.useTech(TechType.Psionic_Storm, enemies.get(best));
	}


	//===============
	// Z E R G       .
	//===============
	private static void check_spells_z(int age) {
		int caster  = Units.count("caster");
		int fighter = Units.count("fight1");

		//-------------------------------
		// castable defiler
		//-------------------------------
		if (caster >= 1 && fighter >= 12) {
			// Defilers only act once at least 12 fight1 units exist, and age rotates which defiler
			// is checked.
			Unit defiler = Units.get("caster", age % caster);

			// dark swarm
			if (defiler.getEnergy() >= 100) {
				// With 100 or more energy swarm is attempted; consume is only tried below that, so
				// it refills energy for the next swarm.
				check_swarm(defiler);

				// consume
			} else if (WelveMex.self.hasResearched(TechType.Consume)) {
				check_consume(defiler, fighter);
			}
		}
	}

	private static void check_consume(Unit defiler, int count) {
		// Only every fourth fight1 unit (0, 4, 8 ...) is checked; the first within 128 pixels is
		// drawn to the defiler and consumed, one per call.
		for (int k = 0; k < count; k += 4) {
			Unit zergling = Units.get("fight1",k);
			if (zergling.getDistance(defiler) < 128) {
				zergling.move(defiler.getPosition());
				defiler.useTech(TechType.Consume, zergling);
				return;
			}
		}
	}

	private static void check_swarm(Unit defiler) {
		Position viewpoint = defiler.getPosition();
		List<Position> enemies = new ArrayList<>();
		List<Position> mystuff = new ArrayList<>();

		// find enemy ranged units and friendly units
		for (Unit unit : WelveMex.game.getUnitsInRadius(viewpoint, 512)) {
			UnitType type = unit.getType();
			if (unit.getPlayer().isEnemy(WelveMex.self)) {
				// Enemies count only if is_range accepts them; on our side only ground
				// non-building units count.
				if (is_range(type)) enemies.add(unit.getPosition());
			} else {
				if (!type.isBuilding() && !type.isFlyer()) mystuff.add(unit.getPosition());
			}
		}

		// need 5+ enemy units for dark swarm
		if (enemies.size() < 5) return;

		// determine centers of friends & foes
		int[] enemies_c = get_center(enemies);
		int[] mystuff_c = get_center(mystuff);

		// combine to get final position, 2/3 foe, 1/3 friend
		int x = (2 * enemies_c[0] + 1 * mystuff_c[0]) / 3;
		int y = (2 * enemies_c[1] + 1 * mystuff_c[1]) / 3;
		Position position = new Position(x,y);

		// coordinates calculated -> now check for existing swarm
		for (Unit unit : WelveMex.game.getUnitsInRadius(position, 16)) {
			// Any dark swarm already within 16 pixels of the chosen point stops a recast, so
			// repeated calls do not stack swarms on one spot.
			if (unit.getType() == UnitType.Spell_Dark_Swarm) return;
		}

		// cast dark swarm
		defiler.useTech(TechType.Dark_Swarm, position);
	}

	//=============================================================
	// Helper Functions
	//=============================================================
	private static int[] get_center(List<Position> positions) {
		// Sums coordinates and divides by the count; integer division truncates, so (10, 0) and
		// (21, 5) give (15, 2). The list must not be empty.
		int x = 0;
		int y = 0;
		for (Position p : positions) {
			x += p.getX();
			y += p.getY();
		}
		int count = positions.size();
		int[] position = new int[2];
		position[0] = x / count;
		position[1] = y / count;
		return position;
	}

	private static boolean is_range(UnitType type) {
		// A fixed whitelist per race, covering static defences such as bunker, cannon and sunken
		// as well as units; any other type returns false.
		if (type.getRace() == Race.Terran) {
			if (type == UnitType.Terran_Bunker)             	return true;
			if (type == UnitType.Terran_Marine)             	return true;
			if (type == UnitType.Terran_Ghost)              	return true;
			if (type == UnitType.Terran_Vulture)            	return true;
			if (type == UnitType.Terran_Goliath)            	return true;
			if (type == UnitType.Terran_Siege_Tank_Tank_Mode) return true;
			if (type == UnitType.Terran_Siege_Tank_Siege_Mode)return true;
			if (type == UnitType.Terran_Wraith)             	return true;
			if (type == UnitType.Terran_Battlecruiser)      	return true;

		} else if (type.getRace() == Race.Protoss) {
			if (type == UnitType.Protoss_Photon_Cannon)     	return true;
			if (type == UnitType.Protoss_Dragoon)           	return true;
			if (type == UnitType.Protoss_Scout)             	return true;
			if (type == UnitType.Protoss_Arbiter)           	return true;
			if (type == UnitType.Protoss_Interceptor)       	return true;

		} else if (type.getRace() == Race.Zerg) {
			if (type == UnitType.Zerg_Sunken_Colony)        	return true;
			if (type == UnitType.Zerg_Hydralisk)            	return true;
			if (type == UnitType.Zerg_Mutalisk)             	return true;
			if (type == UnitType.Zerg_Guardian)             	return true;
		}
		return false;
	}
}
