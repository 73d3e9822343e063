package com.lantaza.alantrossurvival.geography;

import com.lantaza.alantrossurvival.general.Flag;

import java.util.ArrayList;

/**
 * Class used to represent the connections between locations.
 */

public class Exit implements Comparable<Exit>{

    /**
     * Difficulty for exits flagged as hidden. See {@link com.lantaza.alantrossurvival.general.Flag ExitFlag}.
     */
    public static final int HIDDEN_EXITS_DIFFICULTY = 5;

    private int id;
    private Direction direction;
    private String description = "none";
    private int difficulty = 0;
    private int destinationId;
    /**
     * -1 means no key has been assigned.
     */
    private int keyId = -1;
    private ArrayList<Flag.ExitFlag> flags = new ArrayList<>();

    /**
     * Gets the id.
     * @return the id.
     */
    public int getId() {
        return id;
    }

    /**
     * Gets the direction.
     * @return the direction.
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * Gets the description.
     * @return the description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the difficulty.
     * @return the difficulty.
     */
    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Gets the destination id.
     * @return the destination id.
     */
    public int getDestinationId() {
        return destinationId;
    }

    /**
     * Gets the flags.
     * @return the flags.
     */
    public ArrayList<Flag.ExitFlag> getFlags() {
        return flags;
    }

    /**
     * Tests whether the exit is locked (a flag is present).
     * @return true if flag is present.
     */
    public boolean isLocked() { return Flag.isSet(Flag.ExitFlag.LOCKED, this); }

    /**
     * Tests whether the exit is blocked (a flag is present).
     * @return true if flag is present.
     */
    public boolean isBlocked() { return Flag.isSet(Flag.ExitFlag.BLOCKED, this); }

    /**
     * Tests whether the exit is guarded (a flag is present).
     * @return true if flag is present.
     */
    public boolean isGuarded() { return Flag.isSet(Flag.ExitFlag.GUARDED, this); }

    /**
     * Gets the key id.
     * @return the key id.
     */
    public int getKeyId() {
        return keyId;
    }

    /**
     * Sets the id.
     * @param id ID as String to be parsed to Integer.
     */
    public void setId(String id) {
        // setId, setDifficulty, setDestinationId and setKeyId parse their text and throw
        // NumberFormatException on bad input, which leaves the field unchanged.
        this.id = Integer.parseInt(id);
    }

    /**
     * Sets the direction.
     * @param direction The direction to be assigned.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Sets the description.
     * @param description The description to be assigned.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the difficulty. Also sets as Difficulty the String to be parsed to Integer.
     * @param difficulty The difficulty to be parsed.
     */
    public void setDifficulty(String difficulty) {
        this.difficulty = Integer.parseInt(difficulty);
    }

    /**
     * Sets the destination id. Also sets as Destination Id the String to be parsed to Integer.
     * @param destinationId The Id to be parsed.
     */
    public void setDestinationId(String destinationId) {
        this.destinationId = Integer.parseInt(destinationId);
    }

    /**
     * Sets the key id.
     * @param keyId The Id to be parsed.
     */
    public void setKeyId(String keyId) {
        this.keyId = Integer.parseInt(keyId);
    }

    /**
     * Sets the flags.
     * @param flags The flags to be assigned.
     */
    public void setFlags(ArrayList<Flag.ExitFlag> flags) {
        // Stores the caller's list by reference, not a copy. Later changes through Flag.remove or
        // getFlags affect that same list.
        this.flags = flags;
    }

    /**
     * Removes the BLOCKED flag.
     */
    public void unBlock() {
        Flag.remove(Flag.ExitFlag.BLOCKED, this);
    }

    /**
     * Tests if the passed object is the actual same Exit.
     * @param o The object to be tested.
     * @return The Exit is the same as the passed object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Exit exit = (Exit) o;
        // Equality and hashCode depend only on id, so two exits with the same id count as the same
        // exit in lists and hash-based collections.
        return id == exit.id;
    }

    /**
     * Returns the id as the Exit hash code.
     * @return The id.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Compares the direction of the Exit with the passed Exit.
     * @param exit The Exit to be compared to.
     * @return The comparison value between the direction of this Exit and the other's.
     */
    @Override
    public int compareTo(Exit exit) {
        // Orders exits by Direction declaration order only, so this ordering is not consistent
        // with equals. Exits in the same direction compare as 0, and a null direction throws
        // NullPointerException.
        return getDirection().compareTo(exit.getDirection());
    }

}
