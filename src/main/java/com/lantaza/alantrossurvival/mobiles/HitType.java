/*
 * Outcomes of one attack roll, from critical hit to miss.
 */
package com.lantaza.alantrossurvival.mobiles;

public enum HitType {
    CRITICAL, REGULAR, MISSED
}
