/*
 * Names a fighter's chosen action: fleeing, defending, or neither.
 */
package com.lantaza.alantrossurvival.mobiles;

public enum FightActionType {
    FLEE,
    DEFENSIVE,
    NONE
}
