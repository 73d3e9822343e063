/*
 * Collects a character's starting items in insertion order; getStartingItemsList returns the live
 * list.
 */
package com.lantaza.alantrossurvival.items;

import java.util.ArrayList;

/**
 * class InitialEquipment
 */
public class InitialEquipment {
    private final ArrayList<Item> startingItemsList;

    public InitialEquipment() {
        this.startingItemsList = new ArrayList<>();
    }

    public ArrayList<Item> getStartingItemsList() {
        return startingItemsList;
    }

    public void addStartingItem(Item item) {
        startingItemsList.add(item);
    }
}
