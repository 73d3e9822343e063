/*
 * Carries out the repair and pray commands on the player's active location. Each command queues
 * feedback through the inherited addSystemMessage and returns an UpdateType that tells the caller
 * which part of the screen to refresh.
 */
package com.lantaza.alantrossurvival.geography;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.R;
import com.lantaza.alantrossurvival.UpdateType;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.comms.SoundManager;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.general.ActionsManager;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.items.Item;

public class LocationActionsManager extends ActionsManager {

    public LocationActionsManager(Zone zone, MessageManager messageManager, EventDispatcher eventDispatcher, SoundManager soundManager) {

        super(zone, messageManager, eventDispatcher, soundManager);
    }

    public UpdateType doRepair() {
        UpdateType updateType;
        Location currentLocation = getActiveLocation();
        Repair repair = currentLocation.getRepair();

        // Returns NONE with no message when the location has no Repair or its damage is already
        // gone.
        if (currentLocation.needRepair()) {
            // Lists every required item, not only the missing ones.
            if (!repair.pcHasItemsRequiredForRepair(getPlayerCharacter())) {
                for (Item itemRequired : repair.getItemsRequired()) {
                    addSystemMessage(new Message(String.format(getResourceString(R.string.var_item_required), itemRequired.getName()), ActivityGame.TICK_LONG));
                }
                updateType = UpdateType.SYSTEM;
            } else {
                // Progress is at least 1 per attempt. For example, player mod 5 against repair mod
                // 2 gives 3, while 1 against 4 gives -3, which is raised to 1. Damage is then
                // clamped at 0.
                int repairPoints = Math.max(1, getPlayerCharacter().getRepairMod() - repair.getRepairMod());
                repair.setDamage(Math.max(0, repair.getDamage() - repairPoints));
                // Rechecks after lowering the damage. When finished, the location takes its
                // repaired name and description, and each listed exit id is unblocked through the
                // zone. Every such id must exist there, or findExitById returns null.
                if (!currentLocation.needRepair()) {
                    currentLocation.setName(repair.getNameRepaired());
                    currentLocation.setDescription(repair.getDescriptionRepaired());
                    for (Integer i : repair.getExitsIdToUnblock()) {
                        zone.findExitById(i).unBlock();
                        addSystemMessage(new Message(zone.findExitById(i).getDescription() + " " + getResourceString(R.string.unblocked), ActivityGame.TICK_SHORT));
                    }
                    addSystemMessage(new Message(repair.getRepairedMessage(), ActivityGame.TICK_LONG));
                    // The event check runs after the messages are queued, and LOCATION is returned
                    // so the renamed place is redrawn.
                    eventCheck(TriggerType.REPAIR_LOCATION, currentLocation);
                    updateType = UpdateType.LOCATION;
                } else {
                    addSystemMessage(new Message(getResourceString(R.string.you_work_on_it), ActivityGame.TICK_SHORT));
                    updateType = UpdateType.SYSTEM;
                }
            }
        } else {
            updateType = UpdateType.NONE;
        }
        return updateType;
    }

    public UpdateType doPray() {
        UpdateType updateType;
        Location currentLocation = getActiveLocation();
        if (!currentLocation.isTemple()) {
            addSystemMessage(new Message(getResourceString(R.string.you_need_a_temple), ActivityGame.TICK_SHORT));
            updateType = UpdateType.SYSTEM;
        } else {
            // Each prayer in a temple adds 1 sanity, with no cap or cost in this method.
            getPlayerCharacter().increaseSanity(1);
            addSystemMessage(new Message(getResourceString(R.string.prayer_heals_your_mind), ActivityGame.TICK_SHORT));
            updateType = UpdateType.SANITY;
        }
        return updateType;
    }
}
