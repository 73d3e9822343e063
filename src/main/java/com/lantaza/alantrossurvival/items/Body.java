package com.lantaza.alantrossurvival.items;

/**
 * Enum Body slot
 */
public enum Body {
    /**
     * Each slot holds at most one item.
     */
    WEAPON, ARMOR
}
