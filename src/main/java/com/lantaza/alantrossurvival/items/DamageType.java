/*
 * Three damage kinds, with a parser from text.
 */
package com.lantaza.alantrossurvival.items;

import android.util.Log;

/**
 * Enum Damage type
 */
public enum DamageType {
    BLUNT, PIERCING, FIRE;

    //METHODS
    public static DamageType readDamageType(String damageType) {
        DamageType dType;

        // Matching ignores case. Unknown text is logged and returns null, so callers must check
        // for null before using the result, for example as an EnumMap key.
        if (damageType.equalsIgnoreCase("blunt")) {
            dType = BLUNT;
        } else if (damageType.equalsIgnoreCase("piercing")) {
            dType = PIERCING;
        } else if (damageType.equalsIgnoreCase("fire")) {
            dType = FIRE;
        } else {
            Log.e("ALANTROS SURVIVAL", "Error: Damage Type not recognized");
            dType = null;
        }
        return dType;
    }
}
