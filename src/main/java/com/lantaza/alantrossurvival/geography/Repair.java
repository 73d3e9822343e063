/*
 * Holds the repair state of something damageable: a damage amount, a repair modifier, the name,
 * description and message to show once repaired, the items a repair needs and the ids of exits it
 * unblocks. String setters parse numeric text from data. needRepair and
 * pcHasItemsRequiredForRepair tell whether a repair is due and whether the player can do it.
 */
package com.lantaza.alantrossurvival.geography;

import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.util.ArrayList;

/**
 * class Repair
 */
public class Repair {
    /**
     * These defaults stand until the setters run, so a fresh object has repair modifier 1 and no
     * damage, and needRepair is false.
     */
    private int repairMod = 1;
    private int damage = 0;
    private String nameRepaired = "NoWhere";
    private String descriptionRepaired = "Nothing";
    private String repairedMessage = "All good";
    private final ArrayList<Item> itemsRequired = new ArrayList<>();
    private final ArrayList<Integer> exitsIdToUnblock = new ArrayList<>();

    //GETTERS / SETTERS
    public int getRepairMod() {
        return repairMod;
    }

    public int getDamage() {
        return damage;
    }

    public String getNameRepaired() {
        return nameRepaired;
    }

    public String getDescriptionRepaired() {
        return descriptionRepaired;
    }

    public String getRepairedMessage() {
        return repairedMessage;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text, here and in the other
     * string setters.
     */
    public void setRepairMod(String repairMod) {
        this.repairMod = Integer.parseInt(repairMod);
    }

    public void setDamage(String damage) {
        this.damage = Integer.parseInt(damage);
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public void setNameRepaired(String nameRepaired) {
        this.nameRepaired = nameRepaired;
    }

    public void setDescriptionRepaired(String descriptionRepaired) {
        this.descriptionRepaired = descriptionRepaired;
    }

    public void setRepairedMessage(String repairedMessage) {
        this.repairedMessage = repairedMessage;
    }


    //METHODS
    public void addItemRequired(Item item) {
        itemsRequired.add(item);
    }

    /**
     * Any positive damage counts; zero or negative means no repair is needed.
     */
    public boolean needRepair() {
        return this.damage > 0;
    }

    public boolean pcHasItemsRequiredForRepair(PlayerCharacter pc) {
        // Every required item must be in the inventory, matched by Item.equals (class and id). An
        // empty list always passes.
        for (Item item : itemsRequired) {
            if (!pc.getEquipment().hasItem(item)) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<Item> getItemsRequired() {
        return itemsRequired;
    }

    public void addExitIdToUnblock(String id) {
        exitsIdToUnblock.add(Integer.parseInt(id));
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getExitsIdToUnblock() {
        return exitsIdToUnblock;
    }
}
