package com.lantaza.alantrossurvival.events;

import android.util.Log;

public enum TriggerType {

    START_ZONE, // world start-of-game equivalent
    REACH_LOCATION, // visit new location
    REPAIR_LOCATION, // repair a location
    START_COMBAT,
    KILL_NPC, // kill someone
    GET_ITEM, // get something
    CONVERSATION_BYTE, // specific conversation part
    EXIT_FAILED_KEY, // try exit without required key
    EXIT_FAILED_BLOCKED, // try exit without destroying blocking creature
    REACH_TIME, // activates when the time counter reaches the value
    NONE, // no trigger

    ;

    /**
     * Parses a name case-insensitively. An unknown string logs an error and maps to NONE, which no
     * triggerBy method matches. A null argument throws NullPointerException.
     */
    public static TriggerType readTriggerType(String triggerType) {
        TriggerType type;
        if (triggerType.equalsIgnoreCase("reach_location"))
            type = REACH_LOCATION;
        else if (triggerType.equalsIgnoreCase("start_zone"))
            type = START_ZONE;
        else if (triggerType.equalsIgnoreCase("repair_location"))
            type = REPAIR_LOCATION;
        else if (triggerType.equalsIgnoreCase("start_combat"))
            type = START_COMBAT;
        else if (triggerType.equalsIgnoreCase("kill_npc"))
            type = KILL_NPC;
        else if (triggerType.equalsIgnoreCase("get_item"))
            type = GET_ITEM;
        else if (triggerType.equalsIgnoreCase("conversation_byte"))
            type = CONVERSATION_BYTE;
        else if (triggerType.equalsIgnoreCase("exit_failed_key"))
            type = EXIT_FAILED_KEY;
        else if (triggerType.equalsIgnoreCase("exit_failed_blocked"))
            type = EXIT_FAILED_BLOCKED;
        else if (triggerType.equalsIgnoreCase("reach_time"))
            type = REACH_TIME;
        else {
            Log.e("Escape From Eros", "Error: Trigger Type not recognized");
            type = NONE;
        }
        return type;
    }

}
