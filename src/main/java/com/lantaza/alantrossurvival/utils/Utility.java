package com.lantaza.alantrossurvival.utils;

import java.util.Random;

/**
 * Random numbers for dices, chances and rewards.
 */
public class Utility {

    private static final Random RANDOM = new Random();

    /**
     * Gets a random number from 0 to n - 1, usable as a list index.
     * @param n How many numbers can come out.
     * @return A random number from 0 to n - 1.
     */
    public static int randomNumber(int n) {
        // n must be positive; Random.nextInt throws IllegalArgumentException otherwise.
        return RANDOM.nextInt(n);
    }

    /**
     * Gets a random percentile, to be compared with a chance in percent.
     * @return A random number from 0 to 99.
     */
    public static int randomPercentile() {
        return randomNumber(100);
    }

    /**
     * Varies the value at random by up to twenty percent either way, e.g. 100 gives 80 to 120.
     * @param value The value to vary.
     * @return The varied value; zero stays zero.
     */
    public static int randomTwentyVariation(int value) {
        // Integer division: values 0 to 4 get variation 0 and come back unchanged, and 7 gives 6
        // to 8. A value of -5 or below makes the bound zero or negative, and nextInt throws.
        int variation = value / 5;
        return value - variation + randomNumber(2 * variation + 1);
    }
}
