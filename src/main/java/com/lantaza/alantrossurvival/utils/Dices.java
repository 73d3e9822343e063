package com.lantaza.alantrossurvival.utils;

/**
 * A number of dices with the same number of sides, e.g. "2d6" is new Dices(2, 6).
 */
public class Dices {
    /**
     * How many dices are rolled.
     */
    private final int count;

    /**
     * The number of sides of each dice.
     */
    private final int sides;

    public Dices(int count, int sides) {
        this.count = count;
        this.sides = sides;
    }

    /**
     * Rolls all the dices.
     * @return The sum of the rolls, from count to count * sides.
     */
    public int roll() {
        int result = 0;
        for (int i = 0; i < count; i++) {
            // randomNumber gives 0 to sides - 1, and the +1 shifts this to 1 to sides. Sides must
            // be positive or nextInt throws; a count of 0 rolls 0.
            result += Utility.randomNumber(sides) + 1;
        }
        return result;
    }

    /**
     * Gets the mean roll of the dices.
     * @return The mean roll, e.g. 7.0 for 2d6.
     */
    public float mediumRoll() {
        // The int product is taken before the float division, so halves are kept: 1d4 gives 5 / 2f
        // = 2.5.
        return count * (sides + 1) / 2f;
    }

    /**
     * Gets the highest possible roll of the dices.
     * @return count * sides.
     */
    public int maxRoll() {
        return count * sides;
    }
}
