/*
 * Result kinds returned by fight actions to describe the turn.
 */
package com.lantaza.alantrossurvival.mobiles;

public enum FightUpdateType {
    FLEE_SUCCESS, END, COMBAT, DEFENSIVE, NONE
}
