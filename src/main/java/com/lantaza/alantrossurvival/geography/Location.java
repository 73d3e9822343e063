/*
 * Models a single place: its exits, items, present NPCs, one-time exploration experience, a sanity
 * pool and an optional Repair. Exits are split on the HIDDEN flag into a visible list, kept sorted
 * by direction, and a hidden list. Items are split on difficulty into a visible list and a
 * separate list. The query helpers scan the NPC list and return the first NPC whose flag and
 * faction match. Setters for numeric fields take Strings and parse them, so bad input throws
 * NumberFormatException.
 */
package com.lantaza.alantrossurvival.geography;

import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.items.Corpse;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

public class Location {

    /**
     * Stays -1 until setId, and equals/hashCode use only the id, so any two locations without an
     * id compare equal.
     */
    private int id = -1;
    private String name = "Nowhere";
    private String description = "No further description";
    private final ArrayList<Exit> exitsList = new ArrayList<>();
    private final ArrayList<Exit> hiddenExitsList = new ArrayList<>();
    private final ArrayList<Item> itemsList = new ArrayList<>();
    private final ArrayList<Item> visibleItemsList = new ArrayList<>();
    private final ArrayList<NonPlayerCharacter> npcsList = new ArrayList<>();
    private int searchMod = 1;
    /**
     * Experience still to be earned by exploring; 0 means explored (see isExplored and
     * consumeExploredExp).
     */
    private int exp = 0;
    private int sanityPoints = 0;
    private ArrayList<Flag.LocationFlag> flags = new ArrayList<>();
    /**
     * Null means the location has nothing to repair; needRepair guards against it.
     */
    private Repair repair = null;

    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void addItem(Item item) {
        // Only difficulty 0 makes an item visible at once; any other value, including negative
        // ones, puts it in itemsList. addVisibleItem skips this check.
        if (item.getDifficulty() == 0) {
            visibleItemsList.add(item);
        } else {
            itemsList.add(item);
        }
    }

    public void addVisibleItem(Item item) {
        visibleItemsList.add(item);
    }

    public void addExit(Exit exit) {
        // Hidden exits are stored unsorted. The visible list is re-sorted on every add so it stays
        // in Direction declaration order (NORTH, EAST, SOUTH, WEST, UP, DOWN), because
        // Exit.compareTo compares directions.
        if (Flag.isSet(Flag.ExitFlag.HIDDEN, exit)) {
            hiddenExitsList.add(exit);
        } else {
            exitsList.add(exit);
            Collections.sort(exitsList);
        }
    }

    /**
     * Removes by Exit.equals, that is by id, from the hidden list only; it does not add the exit
     * to exitsList.
     */
    public void removeHiddenExit(Exit exit) {
        hiddenExitsList.remove(exit);
    }

    public void addNPC(NonPlayerCharacter npc) {
        npcsList.add(npc);
    }

    public void setRepair (Repair repair) {
        this.repair = repair;
    }

    public void setSearchMod(String searchMod) {
        this.searchMod = Integer.parseInt(searchMod);
    }

    public void setExp(String exp) {
        this.exp = Integer.parseInt(exp);
    }

    public void setSanityPoints(String sanityPoints) {
        this.sanityPoints = Integer.parseInt(sanityPoints);
    }

    /**
     * Also true for a location configured with exp 0 from the start.
     */
    public boolean isExplored() { return exp == 0; }

    public int consumeExploredExp() {
        // Zeroes exp after computing the amount, so the location counts as explored afterwards.
        int quantity = Utility.randomTwentyVariation(exp);
        exp = 0;
        return quantity;
    }

    public boolean decreaseSanityPoints(int quantity) {
        boolean result;
        // All or nothing. With 3 points, a request for 5 returns false and leaves 3; a request for
        // 2 leaves 1 and returns true.
        if (quantity > sanityPoints) {
            result = false;
        } else {
            sanityPoints -= quantity;
            result = true;
        }
        return result;
    }

    public void emptySanityPoints() {
        sanityPoints = 0;
    }

    public ArrayList<Flag.LocationFlag> getFlags() {
        return flags;
    }

    public void setFlags(ArrayList<Flag.LocationFlag> flags) {
        this.flags = flags;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<Exit> getExitsList() {
        return exitsList;
    }

    public ArrayList<Exit> getHiddenExitsList() {
        return hiddenExitsList;
    }

    public ArrayList<Item> getItemsList() {
        return itemsList;
    }

    public ArrayList<Item> getVisibleItemsList() {
        return visibleItemsList;
    }

    public ArrayList<NonPlayerCharacter> getNpcsList() {
        return npcsList;
    }

    /**
     * Returns the same list as getNpcsList, not a filtered copy.
     */
    public ArrayList<NonPlayerCharacter> getNpcsCombat() {
        return npcsList;
    }

    public int getSearchMod() {
        return searchMod;
    }

    public Repair getRepair() {
        return repair;
    }

    /**
     * List.remove uses the equals method of NonPlayerCharacter and removes only the first match.
     */
    public void removeNPC(NonPlayerCharacter npc) { npcsList.remove(npc); }

    /**
     * Affects only itemsList; items in the visible list need removeVisibleItem.
     */
    public void removeItem(Item item) { itemsList.remove(item); }

    public void removeVisibleItem(Item item) { visibleItemsList.remove(item); }

    public boolean noItemVisible() { return visibleItemsList.isEmpty(); }

    /**
     * True when there are no visible items or none of them is carriable. For example, a location
     * whose only visible item is not carriable returns true.
     */
    public boolean noItemVisibleCarriable() {
        boolean result = true;
        if (!noItemVisible()) {
            for (Item item : visibleItemsList) {
                if (item.isCarriable()) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    public boolean noOneIsHere() { return npcsList.isEmpty(); }

    /**
     * Looks only at visible items; a Corpse in itemsList is not counted.
     */
    public boolean corpseIsHere() {
        boolean result = false;
        for (Item item : visibleItemsList) {
            if (item instanceof Corpse) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The null check comes first, so a location without a Repair never calls needRepair on it.
     */
    public boolean needRepair() { return repair != null && repair.needRepair(); }

    public boolean hasSomeoneToTalkTo() {
        boolean result = false;
        for (NonPlayerCharacter npc : npcsList) {
            // Counts only an NPC that has a conversation which is not yet ended.
            if (npc.getConversation() != null && !npc.getConversation().isEnded()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public boolean hasGuard() {
        boolean result = false;
        for (NonPlayerCharacter npc : npcsList) {
            // Uses the same condition as getGuard, so the two must change together. Every NPC
            // checked must have a non-null faction.
            if (Flag.isSet(Flag.NPCFlag.GUARD, npc) && !npc.getFaction().isFriendly()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public NonPlayerCharacter getGuard() {
        NonPlayerCharacter result = null;
        for (NonPlayerCharacter npc : npcsList) {
            // Returns the first qualifying NPC in list order, or null.
            if (Flag.isSet(Flag.NPCFlag.GUARD, npc) && !npc.getFaction().isFriendly()) {
                result = npc;
                break;
            }
        }
        return result;
    }

    public boolean hasDonations() {
        boolean result = false;
        for (NonPlayerCharacter npc : npcsList) {
            // Requires a neutral faction, unlike guards, which only need a faction that is not
            // friendly; getDonationNpc must keep the same test.
            if (Flag.isSet(Flag.NPCFlag.DONATIONS, npc) && npc.getFaction().isNeutral()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public NonPlayerCharacter getDonationNpc() {
        NonPlayerCharacter result = null;
        for (NonPlayerCharacter npc : npcsList) {
            if (Flag.isSet(Flag.NPCFlag.DONATIONS, npc) && npc.getFaction().isNeutral()) {
                result = npc;
                break;
            }
        }
        return result;
    }

    public boolean isInterdicted() { return Flag.isSet(Flag.LocationFlag.INTERDICTION, this); }

    public boolean isTemple() { return Flag.isSet(Flag.LocationFlag.TEMPLE, this); }

    public boolean isMaze() { return Flag.isSet(Flag.LocationFlag.MAZE, this); }

    public boolean isUncursed() { return Flag.isSet(Flag.LocationFlag.UNCURSED, this); }

    /**
     * Chooses only among visible exits; hidden exits are never returned.
     */
    public Exit getRandomExit() { return exitsList.get(Utility.randomNumber(exitsList.size())); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Location location = (Location) o;

        // Equality and hash code use the id alone, so name and contents are ignored.
        return id == location.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
