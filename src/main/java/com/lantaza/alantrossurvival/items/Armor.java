/*
 * An item with a protection value for each damage type, which Equipment uses to compare armors.
 */
package com.lantaza.alantrossurvival.items;

import java.util.EnumMap;

/**
 * class Armor
 */
public class Armor extends Item {
    private final EnumMap<DamageType, Integer> protection;

    //CONSTRUCTORS
    public Armor() {
        protection = new EnumMap<>(DamageType.class);
    }

    //GETTERS / SETTERS
    public int getProtection(DamageType damageType) {
        // A damage type that was never set gives 0 protection.
        return protection.containsKey(damageType) ? protection.get(damageType) : 0;
    }

    public void setProtection(DamageType damageType, String quantity) {
        protection.put(damageType, Integer.parseInt(quantity));
    }

    /**
     * Ranks by piercing protection alone, and a tie counts as better.
     */
    public boolean isBetter(Armor armor) {
        return getProtection(DamageType.PIERCING) >= armor.getProtection(DamageType.PIERCING);
    }
}
