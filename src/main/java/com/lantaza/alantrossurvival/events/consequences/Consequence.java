/*
 * Base for consequences: each subclass implements execute against a Zone, and every one carries a
 * timer that stays 0 unless setTimer parses a string.
 */
package com.lantaza.alantrossurvival.events.consequences;

import com.lantaza.alantrossurvival.general.Zone;

/**
 * Parent class for all consequences classes
 */
public abstract class Consequence {

    protected int timer;

    public Consequence() {
        this.timer = 0;
    }

    public int getTimer() {
        return timer;
    }

    public void setTimer(String xml) {
        timer = Integer.valueOf(xml);
    }

    public abstract void execute(Zone zone);
}
