/*
 * Base trigger shared by partner, milestone and end events: a trigger type plus a numeric id,
 * tested by one predicate per kind of game happening. Each predicate returns true only when the
 * stored type equals that predicate's type and, except for the start-zone check, the passed
 * object's id or timer equals the stored value. The dispatcher calls these predicates while
 * walking the zone's event lists.
 */
package com.lantaza.alantrossurvival.events;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

public abstract class Event {

    protected TriggerType triggerType;

    // id the trigger is matched against (location, npc, item, exit, conversation or time)
    protected int value;

    public void setTriggerType(TriggerType triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric configuration string.
     */
    public void setValue(String value) {
        this.value = Integer.parseInt(value);
    }

    public boolean triggerByReachingLocation(Location location) {
        // The type test comes first and && short-circuits, so getId is only called on the location
        // when the type already matches.
        return triggerType == TriggerType.REACH_LOCATION &&
                location.getId() == value;
    }

    public boolean triggerByRepairingLocation(Location location) {
        return triggerType == TriggerType.REPAIR_LOCATION &&
                location.getId() == value;
    }

    public boolean triggerByKillingNPC(NonPlayerCharacter npc) {
        return triggerType == TriggerType.KILL_NPC &&
                npc.getId() == value;
    }

    public boolean triggerByFindingItem(Item item) {
        return triggerType == TriggerType.GET_ITEM &&
                item.getId() == value;
    }

    public boolean triggerByConversationByte(Conversation conversation) {
        return triggerType == TriggerType.CONVERSATION_BYTE &&
                conversation.getId() == value;
    }

    public boolean triggerByExitFailedKey(Exit exit) {
        return triggerType == TriggerType.EXIT_FAILED_KEY &&
                exit.getId() == value;
    }

    public boolean triggerByExitFailedBlocked(Exit exit) {
        return triggerType == TriggerType.EXIT_FAILED_BLOCKED &&
                exit.getId() == value;
    }

    public boolean triggerByTimer(int timer) {
        return triggerType == TriggerType.REACH_TIME &&
                timer == value;
    }

    public boolean triggerByStartZone() {
        return triggerType == TriggerType.START_ZONE;
    }

}
