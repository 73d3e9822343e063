/*
 * Base for the action managers, holding the zone, message manager, event dispatcher and sound
 * manager passed in by the subclass constructor. Its protected helpers forward unchanged to those
 * services, so subclasses report messages, queue sounds and trigger events through one set of
 * calls. The player and the active location are read from the zone on every call, so they follow
 * the player's moves.
 */
package com.lantaza.alantrossurvival.general;

import com.lantaza.alantrossurvival.SoundPoolManager;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.comms.SoundManager;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

/**
 * Parent class for all actions managers
 */
public abstract class ActionsManager {

    /**
     * Set once in the constructor; ASGame passes the same instances to every manager, so messages,
     * sounds and events from all managers reach the same shared objects.
     */
    protected final Zone zone;
    protected final MessageManager messageManager;
    protected final EventDispatcher eventDispatcher;
    protected final SoundManager soundManager;

    protected ActionsManager(Zone zone, MessageManager messageManager, EventDispatcher eventDispatcher, SoundManager soundManager) {
        this.zone = zone;
        this.messageManager = messageManager;
        this.eventDispatcher = eventDispatcher;
        this.soundManager = soundManager;
    }

    // Get resource string from MessageManager
    protected String getResourceString(int resourceId) {
        // Resource lookup goes through the message manager, so subclasses need no Context of their
        // own.
        return messageManager.getResourceString(resourceId);
    }

    // Add system message to MessageManager
    protected void addSystemMessage(Message message) {
        messageManager.addSystemMessage(message);
    }

    // Add sound to SoundManager
    protected void addSound(SoundPoolManager.SoundsID toAdd) {
        soundManager.addSound(toAdd);
    }

    // Check events from EventDispatcher
    protected void eventCheck(TriggerType eventType, Location location) {
        // The eventCheck overloads differ only in the context object handed to the dispatcher
        // along with the trigger type.
        eventDispatcher.check(eventType, location);
    }

    // Check events from EventDispatcher
    protected void eventCheck(TriggerType eventType, Exit exit) {
        eventDispatcher.check(eventType, exit);
    }

    // Check events from EventDispatcher
    protected void eventCheck(TriggerType eventType, NonPlayerCharacter npc) {
        eventDispatcher.check(eventType, npc);
    }

    // Check events from EventDispatcher
    protected void eventCheck(TriggerType eventType, Item item) {
        eventDispatcher.check(eventType, item);
    }

    // Getter
    protected PlayerCharacter getPlayerCharacter() {
        return zone.getPlayerCharacter();
    }

    // Getter
    protected Location getActiveLocation() {
        // Never cached: reading through the player each time keeps it current after a move.
        return getPlayerCharacter().getLocation();
    }
}
