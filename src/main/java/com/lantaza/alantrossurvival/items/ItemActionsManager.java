/*
 * Carries out the player's search, pick-up and donate actions against the active location,
 * reporting each outcome as a system message. doSearch and doGet return an UpdateType that tells
 * the caller what changed: exits, items, or only messages. The searchPoints field carries search
 * progress from one doSearch call to the next. Only finding an item or calling resetSearchPoints
 * clears it. Each call to doSearch or doGet reveals or takes at most one thing, because it returns
 * on the first match.
 */
package com.lantaza.alantrossurvival.items;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.R;
import com.lantaza.alantrossurvival.UpdateType;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.comms.SoundManager;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.general.ActionsManager;
import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.mobiles.Faction;

/**
 * Items related actions managers.
 */
public class ItemActionsManager extends ActionsManager {
    /**
     * The minimal value of search points.
     */
    private static final int SEARCH_MIN_VALUE = 1;
    
    /**
     * The search points collected by the player while searching the area
     * for hidden things.
     */
    private int searchPoints = 0;

    /**
     * Initializes a new instance of the ItemActionsManager.
     * @param currentZone The instance of the current zone.
     * @param messageManager The instance of the message manager.
     * @param eventDispatcher The instance of the event dispatcher.
     * @param soundManager The instance of the sound manager.
     */
    public ItemActionsManager(Zone currentZone,
            MessageManager messageManager,
            EventDispatcher eventDispatcher,
            SoundManager soundManager) {
        super(currentZone, messageManager, eventDispatcher, soundManager);
    }

    /**
     * Adds the player's search modifier to the running total, then checks hidden exits before
     * items. It reveals the first one whose threshold the total has reached.
     */
    public UpdateType doSearch() {
        String message;
        // Searching is allowed only when no guard is present or the guard's faction is an ally,
        // which means an attitude of at least 800.
        if(!getActiveLocation().hasGuard() ||
                getActiveLocation().getGuard().getFaction().isAlly()) {
            // Points build up across calls. For example, a player modifier of 2 with an item of
            // difficulty 4 in a location with modifier 3 needs a total of 7. That takes four
            // searches: 2, 4, 6, then 8.
            searchPoints += getPlayerCharacter().getSearchMod();
            
            // Every hidden exit shares one threshold, so whichever passes first in list order is
            // revealed.
            for(Exit e : getActiveLocation().getHiddenExitsList()) {
                if(searchPoints >= (getActiveLocation().getSearchMod() + Exit.HIDDEN_EXITS_DIFFICULTY)) {

                    // The exit is unflagged and moved from the hidden list to the regular exits.
                    // The loop returns at once, so it never continues over the changed list.
                    Flag.remove(Flag.ExitFlag.HIDDEN, e);
                    getActiveLocation().addExit(e);
                    getActiveLocation().removeHiddenExit(e);
                    message = getResourceString(R.string.you_discover_a_hidden_exit);
                    addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                    // searchPoints is kept here, so any leftover total still counts toward items
                    // on the next call.
                    return UpdateType.EXITS;
                }
            }

            for(Item i : getActiveLocation().getItemsList()) {
                // Unlike exits, each item's threshold depends on its own difficulty.
                if(searchPoints >= (i.getDifficulty() + getActiveLocation().getSearchMod())) {
                    message = String.format(getResourceString(R.string.var_you_found),
                                      i.getName());
                    addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                    getActiveLocation().addVisibleItem(i);
                    getActiveLocation().removeItem(i);
                    // Clearing the total means the next hidden item must be searched for from
                    // scratch.
                    searchPoints = 0;
                    return UpdateType.ITEM;
                }
            }

            // Nothing reached its threshold, but the points already gained are kept.
            message = getResourceString(R.string.you_search);
            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
            return UpdateType.SYSTEM;
        } else {
            // The guard blocks the search, and no points are added.
            message = String.format(getResourceString(R.string.var_prevents_you_from_searching),
                              getActiveLocation().getGuard().getName());
            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
            return UpdateType.SYSTEM;
        }
    }

    /**
     * A corpse takes priority: all of its loot is taken and the corpse is then discarded.
     * Otherwise the first carriable visible item is taken. Branches that only print a message fall
     * through to return SYSTEM.
     */
    public UpdateType doGet() {
        String message;
        if(getActiveLocation().noItemVisible()) {
            message = getResourceString(R.string.nothing_to_get);
            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
        } else {
            if(getActiveLocation().corpseIsHere()) {
                for(Item corpse : getActiveLocation().getVisibleItemsList()) {
                    if(corpse instanceof Corpse) {
                        // Every loot item goes to the inventory and fires its own GET_ITEM event.
                        for(Item item : ((Corpse)corpse).getLoot()) {
                            message = String.format(getResourceString(R.string.var_you_get_from),
                                              item.getName(),
                                              corpse.getVisibleDescription());
                            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                            // A true result from addItemToInventory is reported to the player as
                            // equipping the item.
                            if(getPlayerCharacter().getEquipment().addItemToInventory(item, true)) {
                                message = String.format(getResourceString(R.string.var_you_equip),
                                                  item.getName());
                                addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                            }
                            // The event is checked once per loot item.
                            eventCheck(TriggerType.GET_ITEM, item);
                        }
                        // The corpse is removed only after its whole loot has been handed over.
                        getActiveLocation().removeVisibleItem(corpse);
                        message = String.format(getResourceString(R.string.var_is_discarded),
                                          corpse.getVisibleDescription());
                        addSystemMessage(new Message(message, ActivityGame.TICK_SHORT));
                        return UpdateType.ITEM;
                    }
                }
            } else {
                // Some items may be visible yet none carriable, for example fixed scenery.
                if(getActiveLocation().noItemVisibleCarriable()) {
                    message = getResourceString(R.string.nothing_to_carry);
                    addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                } else {
                    for(Item item : getActiveLocation().getVisibleItemsList()) {
                        if(item.isCarriable()) {
                            message = String.format(getResourceString(R.string.var_you_get),
                                              item.getName());
                            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                            if(getPlayerCharacter().getEquipment().addItemToInventory(item, true)) {
                                message = String.format(getResourceString(R.string.var_you_equip),
                                                  item.getName());
                                addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
                            }
                            getActiveLocation().removeVisibleItem(item);
                            eventCheck(TriggerType.GET_ITEM, item);
                            return UpdateType.ITEM;
                        }
                    }
                }
            }
        }
        return UpdateType.SYSTEM;
    }

    /**
     * Items with no positive value are ignored entirely. Otherwise the item is unequipped and then
     * removed, even when the faction disregards the points because its attitude is not positive.
     * For example, a value of 50 given to a faction at 300 raises it to 350.
     */
    public void doDonate(Item item, Faction faction) {
        if(item.getValue() > 0) {
            faction.addAttitudePoints(item.getValue());
            getPlayerCharacter().getEquipment().unEquip(item);
            getPlayerCharacter().getEquipment().removeItemFromInventory(item);
        }
    }
    
    /**
     * Discards accumulated progress, so the next doSearch starts from the player's search modifier
     * alone.
     */
    public void resetSearchPoints() {
        searchPoints = 0;
    }

}
