/*
 * Base class for every item kind. It holds id, name, description, image name, difficulty, value
 * and flags, with string setters that parse numbers from data. Identity is the id within one
 * class: equals compares class and id, and hashCode is the id. Lists and hash-based collections
 * therefore treat two objects of one class with the same id as one item.
 */
package com.lantaza.alantrossurvival.items;

import com.lantaza.alantrossurvival.general.Flag;

import java.util.ArrayList;

/**
 * class Item
 */
public class Item {
    protected int id;
    protected String name = "NoName";
    protected String visibleDescription;
    protected String image;
    protected int difficulty = 0;
    private int value = 0;
    protected ArrayList<Flag.ItemFlag> flags = new ArrayList<>();

    //GETTERS / SETTERS
    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Falls back to the name when no description was set.
     */
    public String getVisibleDescription() {
        return this.visibleDescription == null ? this.name : this.visibleDescription;
    }

    public int getDifficulty() {
        return this.difficulty;
    }

    public int getValue(){
        return this.value;
    }

    /**
     * Integer.valueOf throws NumberFormatException on non-numeric text.
     */
    public void setValue(String value){
        this.value = Integer.valueOf(value);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = Integer.parseInt(difficulty);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisibleDescription(String visibleDescription) {
        this.visibleDescription = visibleDescription;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Adds a selector_ prefix to the stored name. If no image was set, the result is
     * selector_null.
     */
    public String getImage() {
        return "selector_" + this.image;
    }

    public ArrayList<Flag.ItemFlag> getFlags() {
        return flags;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public void setFlags(ArrayList<Flag.ItemFlag> flags) {
        this.flags = flags;
    }

    public boolean isCarriable(){
        return !Flag.isSet(Flag.ItemFlag.NON_CARRIABLE, this);
    }

    //METHODS
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means an Armor and a Food with the same id are not
        // equal.
        if (o == null || getClass() != o.getClass()) return false;
        Item item = (Item) o;
        return id == item.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
