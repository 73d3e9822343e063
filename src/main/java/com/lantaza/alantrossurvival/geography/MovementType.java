/*
 * Four movement modes, with a parser from text.
 */
package com.lantaza.alantrossurvival.geography;

import android.util.Log;

/**
 * Enum MovementType
 */
public enum MovementType {
    MOBILE, STATIC, RESTRICTED, PATROL;

    /**
     * Matching ignores case. Unrecognized text is logged and falls back to STATIC instead of
     * failing.
     */
    public static MovementType readMovementType(String movementType) {
        MovementType movement;

        if (movementType.equalsIgnoreCase("static")) {
            movement = STATIC;
        } else if (movementType.equalsIgnoreCase("mobile")) {
            movement = MOBILE;
        } else if (movementType.equalsIgnoreCase("restricted")) {
            movement = RESTRICTED;
        } else if (movementType.equalsIgnoreCase("patrol")) {
            movement = PATROL;
        } else {
            Log.e("ALANTROS SURVIVAL", "Error: Movement Type not recognized");
            movement = STATIC;
        }
        return movement;
    }
}
