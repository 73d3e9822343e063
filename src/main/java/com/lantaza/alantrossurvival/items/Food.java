/*
 * An item that restores a heal quantity, 10 unless set from text.
 */
package com.lantaza.alantrossurvival.items;

/**
 * class Food
 */
public class Food extends Item {
    private int healQuantity;

    //CONSTRUCTORS
    public Food() {
        healQuantity = 10;
    }

    //GETTERS / SETTERS
    public void setHealQuantity(String healQuantity) {
        this.healQuantity = Integer.parseInt(healQuantity);
    }

    public int getHealQuantity() {
        return healQuantity;
    }
}
