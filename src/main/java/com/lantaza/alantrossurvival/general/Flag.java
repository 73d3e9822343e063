/*
 * Turns letter strings into lists of flag enums for locations, exits, items and NPC templates, and
 * offers static helpers to test, add and remove flags on live objects. Each parser reads one
 * character at a time, logs and skips unknown letters, and replaces the object's whole flag list
 * with the new one, so an empty string leaves an empty list. Adding goes through set, which skips
 * flags already present, and copyFlagsFromNPCTemplate uses set to merge a template's flags into an
 * NPC.
 */
package com.lantaza.alantrossurvival.general;

import android.util.Log;

import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacterTemplate;

import java.util.ArrayList;

/**
 * This class sets flags parsed from strings and holds enums for each type of flag
 */
public class Flag {

    // Set

    public static void setLocationFlags(Location location, String args) {
        ArrayList<LocationFlag> flags = new ArrayList<>();
        for (char ch: args.toCharArray()) {
            if (ch == 'I') {
                flags.add(LocationFlag.INTERDICTION);
            } else if (ch == 'T') {
                flags.add(LocationFlag.TEMPLE);
            } else if (ch == 'M') {
                flags.add(LocationFlag.MAZE);
            } else if (ch == 'U') {
                flags.add(LocationFlag.UNCURSED);
            } else {
                Log.e("ALANTROS SURVIVAL", "Error reading locations flags: flag " + ch + " not recognized");
            }
        }
        location.setFlags(flags);
    }

    public static void setExitFlags(Exit exit, String args) {
        // Exit letters: L locked, B blocked, G guarded and H hidden; the same letter G means GUARD
        // when parsing NPC flags.
        ArrayList<ExitFlag> flags = new ArrayList<>();
        for (char ch: args.toCharArray()) {
            if (ch == 'L') {
                flags.add(ExitFlag.LOCKED);
            } else if (ch == 'B') {
                flags.add(ExitFlag.BLOCKED);
            } else if (ch == 'G') {
                flags.add(ExitFlag.GUARDED);
            } else if (ch == 'H') {
                flags.add(ExitFlag.HIDDEN);
            } else {
                Log.e("ALANTROS SURVIVAL", "Error reading exit flags: flag " + ch + " not recognized");
            }
        }
        exit.setFlags(flags);
    }

    public static void setItemFlags(Item item, String args) {
        // Only N is recognised for items, and it gives NON_CARRIABLE.
        ArrayList<ItemFlag> flags = new ArrayList<>();
        for (char ch: args.toCharArray()) {
            if (ch == 'N') {
                flags.add(ItemFlag.NON_CARRIABLE);
            } else {
                Log.e("ALANTROS SURVIVAL", "Error reading locations flags: flag " + ch + " not recognized");
            }
        }
        item.setFlags(flags);
    }

    public static void setNPCFlags(NonPlayerCharacterTemplate npc, String args) {
        // NPC letters: A aggressive, F faction, G guard, W wimpy and D donations; these go on the
        // template and reach an NPC through copyFlagsFromNPCTemplate.
        ArrayList<NPCFlag> flags = new ArrayList<>();
        for (char ch: args.toCharArray()) {
            if (ch == 'A') {
                flags.add(NPCFlag.AGGRESSIVE);
            } else if (ch == 'F') {
                flags.add(NPCFlag.FACTION);
            } else if (ch == 'G') {
                flags.add(NPCFlag.GUARD);
            } else if (ch == 'W') {
                flags.add(NPCFlag.WIMPY);
            } else if (ch == 'D') {
                flags.add(NPCFlag.DONATIONS);
            } else {
                Log.e("ALANTROS SURVIVAL", "Error reading locations flags: flag " + ch + " not recognized");
            }
        }
        npc.setFlags(flags);
    }

    // Check flag

    public static boolean isSet(LocationFlag flag, Location location) {
        // A flag counts as set when the object's current list contains it at least once.
        return location.getFlags().contains(flag);
    }

    public static boolean isSet(ExitFlag flag, Exit exit) {
        return exit.getFlags().contains(flag);
    }

    public static boolean isSet(ItemFlag flag, Item item) {
        return item.getFlags().contains(flag);
    }

    public static boolean isSet(NPCFlag flag, NonPlayerCharacter npc) {
        return npc.getFlags().contains(flag);
    }

    // Set flag

    public static void set(ExitFlag flag, Exit exit) {
        // The contains check stops set from adding a second copy, so repeated calls have no
        // further effect.
        if (!exit.getFlags().contains(flag)) {
            exit.getFlags().add(flag);
        }
    }

    public static void set(ItemFlag flag, Item item) {
        if (!item.getFlags().contains(flag)) {
            item.getFlags().add(flag);
        }
    }

    public static void set(NPCFlag flag, NonPlayerCharacter npc) {
        if (!npc.getFlags().contains(flag)) {
            npc.getFlags().add(flag);
        }
    }

    // Remove flag

    public static void remove(ExitFlag flag, Exit exit) {
        // Removal acts on the list returned by getFlags; there are no set or remove helpers for
        // location flags.
        exit.getFlags().remove(flag);
    }

    public static void remove(NPCFlag flag, NonPlayerCharacter npc) {
        npc.getFlags().remove(flag);
    }

    // Copy NPC template flags

    public static void copyFlagsFromNPCTemplate(NonPlayerCharacterTemplate template, NonPlayerCharacter npc) {
        // Template flags are added on top of the NPC's existing ones; nothing is removed, and
        // flags already present are not doubled.
        for (Flag.NPCFlag flag : template.getFlags()) {
            set(flag, npc);
        }
    }

    // FLAGS ENUM

    public enum ExitFlag {

        // can't pass through
        LOCKED,

        BLOCKED,

        GUARDED,

        // is not visible on exit list
        HIDDEN
    }

    /**
     * Letters map to constants by explicit comparisons, not by ordinal, so a new constant needs a
     * matching branch in its parser before any string can produce it.
     */
    public enum ItemFlag {

        // can't be put in inventory
        NON_CARRIABLE
    }

    public enum LocationFlag {

        INTERDICTION,

        // player can pray in the location
        TEMPLE,

        MAZE,

        UNCURSED
    }

    public enum NPCFlag {

        // attack on sight
        AGGRESSIVE,

        // has influence on faction
        FACTION,

        GUARD,

        // flees from fight
        WIMPY,

        // accepts donations
        DONATIONS
    }
}
