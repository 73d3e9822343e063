package com.lantaza.alantrossurvival.geography;

import android.util.Log;

/**
 * Possible directions of an exit. Useful for text and movement readings.
 */
public enum Direction {
    /**
     * Declaration order drives Exit.compareTo, so reordering these constants changes the order in
     * which a location lists its exits.
     */
    NORTH,EAST,SOUTH,WEST,UP,DOWN;

    /**
     * Parser for user readings of directions.
     * @param direction The String to be parsed.
     * @return The matching Direction, if it exists.
     */
    public static Direction readDirection(String direction) {
        Direction d;
        // Matching ignores case and accepts English and Spanish words and abbreviations. "o" maps
        // to WEST, so it cannot be used for any other direction.
        if (direction.equalsIgnoreCase("n") || direction.equalsIgnoreCase("north") || direction.equalsIgnoreCase("norte")) {
            d = NORTH;
        } else if (direction.equalsIgnoreCase("e") || direction.equalsIgnoreCase("east") || direction.equalsIgnoreCase("este")) {
            d= EAST;
        } else if (direction.equalsIgnoreCase("s") || direction.equalsIgnoreCase("south") || direction.equalsIgnoreCase("sur")) {
            d = SOUTH;
        } else if (direction.equalsIgnoreCase("w") || direction.equalsIgnoreCase("west") || direction.equalsIgnoreCase("o") || direction.equalsIgnoreCase("oeste")) {
            d = WEST;
        } else if (direction.equalsIgnoreCase("u") || direction.equalsIgnoreCase("up") || direction.equalsIgnoreCase("arr") || direction.equalsIgnoreCase("arriba")) {
            d = UP;
        } else if (direction.equalsIgnoreCase("d") || direction.equalsIgnoreCase("down") || direction.equalsIgnoreCase("ab") || direction.equalsIgnoreCase("abajo")) {
            d = DOWN;
        } else {
            // Unrecognised input is logged and returned as null, so callers must check for null. A
            // null argument throws NullPointerException before any test runs.
            Log.e("ALANTROS SURVIVAL", "Error: Direction not recognized");
            d = null;
        }
        return d;
    }
}
