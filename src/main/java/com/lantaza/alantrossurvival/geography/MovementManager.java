/*
 * Handles travel between locations for the player character and for NPCs. The player builds up
 * movePoints through repeated doMove calls. doExit then checks those points and the exit's lock,
 * block and guard state. On success it moves the character, fires the reach-location event, grants
 * first-visit experience and resets movePoints along with the search points in the shared
 * ItemActionsManager. NPCs move through npcsMovements, which picks among the exits
 * getValidNPCMovements allows and updates the NPC lists of both locations.
 */
package com.lantaza.alantrossurvival.geography;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.R;
import com.lantaza.alantrossurvival.SoundPoolManager;
import com.lantaza.alantrossurvival.UpdateType;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.comms.SoundManager;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.general.ActionsManager;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.items.ItemActionsManager;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;
import com.lantaza.alantrossurvival.utils.Utility;

import java.util.ArrayList;

/**
 * class MovementManager in charge of movements of PC and NPCs
 */
public class MovementManager extends ActionsManager {
    /**
     * Points the player has built up toward leaving the current location. They grow with each
     * doMove and go back to 0 only after a successful doExit, so a refused exit keeps the
     * progress.
     */
    private int movePoints = 0;
    private final ItemActionsManager itemActionsManager;


    public MovementManager(Zone zone, MessageManager messageManager, EventDispatcher eventDispatcher,
                           SoundManager soundManager, ItemActionsManager itemActionsManager) {
        super(zone, messageManager, eventDispatcher, soundManager);
        this.itemActionsManager = itemActionsManager;
    }

    public int getMovePoints() {
        return movePoints;
    }

    /**
     * Adds the character's move modifier and plays the movement sound; the result is always EXITS.
     */
    public UpdateType doMove(PlayerCharacter pc) {
        movePoints += pc.getMoveMod();
        addSound(SoundPoolManager.SoundsID.MOVEMENT);

        for (Exit exit : pc.getLocation().getExitsList()) {
            // The window is inclusive at both ends. With moveMod 3 and points going from 4 to 7,
            // an exit of difficulty 4, 5, 6 or 7 ends the step silently; otherwise the generic
            // "moving towards an exit" message is shown.
            if (exit.getDifficulty() >= movePoints - pc.getMoveMod() && exit.getDifficulty() <= movePoints) {
                return UpdateType.EXITS;
            }
        }
        addSystemMessage(new Message(getResourceString(R.string.you_move_towards_an_exit), ActivityGame.TICK_SHORT));
        return UpdateType.EXITS;

    }

    public UpdateType doExit(PlayerCharacter pc, Exit exit, boolean forcedExit) {
        // Unless forced, movePoints must already cover the requested exit's difficulty. A refusal
        // returns SYSTEM and leaves movePoints untouched.
        if (movePoints < exit.getDifficulty() && !forcedExit) {
            addSystemMessage(new Message(getResourceString(R.string.need_more_move_points), ActivityGame.TICK_LONG));
            return UpdateType.SYSTEM;
        }

        // In a maze the exit is swapped for a random one after the point check, so the lock, block
        // and guard checks and the destination apply to the random exit.
        if (getActiveLocation().isMaze()) {
            exit = getActiveLocation().getRandomExit();
        }

        // A locked exit passes only if canUnlockExit finds the key. A failure also dispatches
        // EXIT_FAILED_KEY with the exit, as a blocked exit dispatches EXIT_FAILED_BLOCKED.
        if (exit.isLocked() && !canUnlockExit(pc, exit)) {
            String message = String.format(getResourceString(R.string.var_exit_is_locked), exit.getDescription());
            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
            eventCheck(TriggerType.EXIT_FAILED_KEY, exit);
            return UpdateType.SYSTEM;
        }
        if (exit.isBlocked()) {
            String message = String.format(getResourceString(R.string.var_exit_is_blocked), exit.getDescription());
            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
            eventCheck(TriggerType.EXIT_FAILED_BLOCKED, exit);
            return UpdateType.SYSTEM;
        }
        // A guarded exit stops the player only while the active location has a guard whose faction
        // is not friendly. Unlike the lock and block cases, no event is fired.
        if (exit.isGuarded() && getActiveLocation().hasGuard() && !getActiveLocation().getGuard().getFaction().isFriendly()) {
            String message = String.format(getResourceString(R.string.var_prevents_you_from_exiting),
                    getActiveLocation().getGuard().getName(),
                    exit.getDescription());
            addSystemMessage(new Message(message, ActivityGame.TICK_LONG));
            return UpdateType.SYSTEM;
        }
        Location location = this.zone.findLocationById(exit.getDestinationId());
        Location currentLocation = pc.getLocation();

        // Before the move, dodge preparations against NPCs in the old location are cancelled and
        // that location's sanity points are emptied.
        for (NonPlayerCharacter npc : currentLocation.getNpcsList()) {
            if (npc.isPcIsPreparedToDodgeHim())
                npc.setPcIsPreparedToDodgeHim(false);
        }
        currentLocation.emptySanityPoints();
        movePCToLocation(pc, location);
        pc.setFighting(null);
        pc.setTarget(null);
        messageManager.clearPartnerMessages();
        eventCheck(TriggerType.REACH_LOCATION, location);
        // On a first visit only, the experience returned by consumeExploredExp is announced and
        // added, with a level-up message when gainExp returns true.
        if (!location.isExplored()) {
            addSystemMessage(new Message(getResourceString(R.string.you_discovered_new_location), ActivityGame.TICK_VERY_LONG));
            int expGained = location.consumeExploredExp();
            addSystemMessage(new Message(String.format(getResourceString(R.string.var_you_gain_exp), expGained), ActivityGame.TICK_VERY_LONG));
            if (pc.gainExp(expGained))
                addSystemMessage(new Message(String.format(getResourceString(R.string.var_level_up), pc.getLevel()), ActivityGame.TICK_VERY_LONG));
        }
        // Every successful exit starts the new location with no move or search progress.
        this.movePoints = 0;
        this.itemActionsManager.resetSearchPoints();

        return UpdateType.LOCATION;
    }

    /**
     * Matches by item id, so any inventory item carrying the exit's key id unlocks it.
     */
    private boolean canUnlockExit(PlayerCharacter pc, Exit exit) {
        return pc.getEquipment().hasItemById(exit.getKeyId());
    }

    /**
     * Looks the location up by id and only sets the PC's location. No events, messages or point
     * resets happen on this path.
     */
    public void movePCToLocation(PlayerCharacter pc, int locationId) {
        movePCToLocation(pc, zone.findLocationById(locationId));
    }

    private void movePCToLocation(PlayerCharacter pc, Location location) {
        pc.setLocation(location);
    }

    /**
     * Keeps the NPC's own location and both locations' NPC lists in step. Arrival is announced
     * only when the destination is the player's location.
     */
    private void moveNPCToLocation(NonPlayerCharacter npc, Location fromLocation, Location toLocation) {
        npc.setLocation(toLocation);
        fromLocation.removeNPC(npc);
        toLocation.addNPC(npc);
        if (toLocation.equals(this.zone.getPlayerCharacter().getLocation()))
            addSystemMessage(new Message(String.format(getResourceString(R.string.var_has_arrived), npc.getName()), ActivityGame.TICK_SHORT));
    }

    /**
     * Records the timer as the NPC's last move time before moving it.
     */
    private void moveNPCToLocation(NonPlayerCharacter npc, Location fromLocation, Location toLocation, int timer) {
        npc.setLastMoved(timer);
        moveNPCToLocation(npc, fromLocation, toLocation);
    }

    public void npcsMovements(ArrayList<NonPlayerCharacter> npcsList, int timer) {
        for (NonPlayerCharacter npc : npcsList) {
            // NPCs that are fighting never wander. An NPC with no valid exit, or whose chosen
            // destination id finds no location, stays put.
            if (npc.wantsToMove(timer) && !npc.isFighting()) {
                Location fromLocation = npc.getLocation();
                ArrayList<Exit> validExits = getValidNPCMovements(npc);
                int maxExits = validExits.size();
                if (maxExits == 0)
                    continue;
                Exit selectedExit = validExits.get(Utility.randomNumber(maxExits));
                Location toLocation = zone.findLocationById(selectedExit.getDestinationId());
                if (toLocation != null) {
                    moveNPCToLocation(npc, fromLocation, toLocation, timer);
                }
            }
        }
    }

    public ArrayList<Exit> getValidNPCMovements(NonPlayerCharacter npc) {
        // An exit is valid when its destination is not interdicted and the NPC allows that
        // destination id; the method returns a new list, possibly empty.
        ArrayList<Exit> possibleExits = npc.getLocation().getExitsList();
        ArrayList<Exit> validExits = new ArrayList<>();
        for (Exit exit : possibleExits) {
            if (!this.zone.findLocationById(exit.getDestinationId()).isInterdicted()
                    && npc.isLocationAllowedById(exit.getDestinationId())) {
                validExits.add(exit);
            }
        }
        return validExits;
    }
}
