/*
 * Only maxRange is public here, unlike BWMirror's WeaponType, which also gives damageAmount and
 * damageCooldown.
 */
package bwapi;

/**
 * Stand-in for BWMirror's WeaponType (the game stand-in in stubs/): one weapon per unit type, which
 * hits ground and air alike. None is the weapon of unarmed types.
 */
public class WeaponType {

    public static final WeaponType None = new WeaponType(0, 0, 0);

    final int damage;
    final int range;
    final int cooldown;

    WeaponType(int damage, int range, int cooldown) {
        this.damage = damage;
        this.range = range;
        this.cooldown = cooldown;
    }

    /** Range in pixels. */
    public int maxRange() { return range; }
}
