/*
 * Lists seventeen update kinds as plain constants with no fields or methods.
 */
package com.lantaza.alantrossurvival;

public enum UpdateType {
    NONE, BUTTONS, EXITS, LOCATION, NPCS, SYSTEM, PARTNER, FIGHT, HEALTH, SANITY, ITEM, CONVERSATION, INVENTORY, ADVANCE, START_FIGHT, END, START_DONATE;
}
