/*
 * Game engine that builds every manager around one shared zone, message manager, event dispatcher
 * and sound manager, then runs play for the UI. The constructor places the player, hands out
 * starting items and statistics, fills the five button slots and fires START_ZONE events. After
 * that the UI calls gameTick once per turn and doActionButton for each button press. Both return
 * an UpdateType that tells the UI which part to refresh, and END once the player is dead or insane
 * or the zone has ended. Button actions come from ACTION_TYPE_ARRAY, which changes only when
 * setButtonsArray runs, so callers must run it again after the player's location or state changes.
 */
package com.lantaza.alantrossurvival.general;

import android.content.Context;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.R;
import com.lantaza.alantrossurvival.UpdateType;
import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.comms.SoundManager;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.geography.LocationActionsManager;
import com.lantaza.alantrossurvival.geography.MovementManager;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.ItemActionsManager;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.FightManager;
import com.lantaza.alantrossurvival.mobiles.FightUpdateType;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.Statistics;

import java.util.ArrayList;

/**
 *  This is game engine
 */
public class ASGame {

    /**
     * Location id the player is moved to during construction.
     */
    private static final int INIT_LOCATION = 1;

    private final Zone zone;
    private final Context context;
    private final MessageManager messageManager;
    private final SoundManager soundManager;
    private final EventDispatcher eventDispatcher;
    private final LocationActionsManager locationActionsManager;
    private final ItemActionsManager itemActionsManager;
    private final MovementManager movementManager;
    private final FightManager fightManager;
    /**
     * One action per main-screen button, indexed 0 to 4; every slot reads NONE until
     * setButtonsArray fills it.
     */
    private final ActionType[] ACTION_TYPE_ARRAY = new ActionType[] { ActionType.NONE, ActionType.NONE, ActionType.NONE,
            ActionType.NONE, ActionType.NONE };
    /**
     * Turns passed since construction; it starts at 0 and is raised before each REACH_TIME check,
     * so the first tick checks time 1.
     */
    private int timer;

    /**
     * Constructor
     * @param zone Zone model
     * @param context Context from which class is called
     */
    public ASGame(Zone zone, Context context) {
        this.zone = zone;
        this.context = context;
        this.timer = 0;
        // Managers are built in dependency order: the dispatcher first, since the others take it,
        // then item actions before movement and movement before fighting, because each later
        // manager receives the earlier ones.
        this.messageManager = new MessageManager(context);
        this.soundManager = new SoundManager();
        this.eventDispatcher = new EventDispatcher(zone, messageManager);
        this.locationActionsManager = new LocationActionsManager(zone, messageManager, eventDispatcher, soundManager);
        this.itemActionsManager = new ItemActionsManager(zone, messageManager, eventDispatcher, soundManager);
        this.movementManager = new MovementManager(zone, messageManager, eventDispatcher, soundManager, itemActionsManager);
        this.fightManager = new FightManager(zone, messageManager, eventDispatcher, movementManager, soundManager);

        // Put player to initial location
        movementManager.movePCToLocation(getPlayerCharacter(), INIT_LOCATION);

        // Give player initial stuff
        if (zone.getInitialEquipment() != null) {
            // Skipped when the zone defines no initial equipment; otherwise each starting item
            // goes into the inventory in list order.
            for (Item item : zone.getInitialEquipment().getStartingItemsList()) {
                getPlayerCharacter().getEquipment().addItemToInventory(item, true);
            }
        }

        // Initial counters
        getPlayerCharacter().setStatistics(new Statistics(zone));

        // Set buttons
        setButtonsArray();

        // Event check on start
        eventDispatcher.check(TriggerType.START_ZONE);
    }

    // Getters

    public PlayerCharacter getPlayerCharacter() {
        return zone.getPlayerCharacter();
    }

    public boolean checkPlayerCharacterDeath() {
        return getPlayerCharacter().isDead();
    }

    public boolean checkPlayerCharacterInsanity() {
        return getPlayerCharacter().isInsane();
    }

    public boolean checkZoneIsEnded() {
        return zone.isEnded();
    }

    public ArrayList<MilestoneEvent> getMilestonesList() {
        return zone.getMilestonesList();
    }

    public ArrayList<Faction> getFactionsList() {
        return zone.getFactionsList();
    }

    public String getEndMessage() {
        return zone.getEndMessage();
    }

    private int getTimer() {
        return this.timer;
    }

    public Location getActiveLocation() {
        return getPlayerCharacter().getLocation();
    }

    public Conversation getActiveConversation() {
        return getPlayerCharacter().getConversation();
    }

    public int getMovePoints() {
        return movementManager.getMovePoints();
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    public FightManager getFightManager() {
        return fightManager;
    }

    public SoundManager getSoundManager() {
        return this.soundManager;
    }

    /**
     * Time advance
     *
     * @return Should UI update
     */
    public UpdateType gameTick() {
        // The timer is raised first so REACH_TIME events see the new turn number, and those events
        // run before the end check, so anything they change is seen in this same tick.
        increaseTimer();
        eventDispatcher.check(TriggerType.REACH_TIME, getTimer());
        // On END nothing else advances: messages, the player's own tick, NPC movement and fight
        // checks are all skipped.
        if (checkPlayerCharacterDeath() || checkPlayerCharacterInsanity() || zone.isEnded()) {
            return UpdateType.END;
        } else {
            messageManager.gameTick();
            getPlayerCharacter().gameTick(getTimer());
            // Fights are checked after the NPCs have moved this turn; FIGHT is returned only when
            // npcsFights reports true, otherwise NPCS.
            movementManager.npcsMovements(zone.getActivenpcsList(), getTimer());
            if (fightManager.npcsFights(zone.getActivenpcsList(), getPlayerCharacter())) {
                return UpdateType.FIGHT;
            }
            return UpdateType.NPCS;
        }
    }

    /**
     * Increase 'timer' (turn passes)
     */
    private void increaseTimer() {
        timer++;
    }

    /**
     * There is no range check, so a position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    public ActionType getActionTypeByPosition(int position) {
        return ACTION_TYPE_ARRAY[position];
    }

    /**
     *  Init buttons with default actions
     */
    public void setButtonsArray() {

        // Reads the player's current location, so the player must already be placed, as the
        // constructor does before calling this; a dead player gets all five slots set to NONE.
        if (checkPlayerCharacterDeath()) {

            for (int i = 0; i < ACTION_TYPE_ARRAY.length; i++) {
                ACTION_TYPE_ARRAY[i] = ActionType.NONE;
            }

        } else {

            // For a living player, slots 0 and 1 are always MOVE and SEARCH.
            ACTION_TYPE_ARRAY[0] = ActionType.MOVE;
            ACTION_TYPE_ARRAY[1] = ActionType.SEARCH;

            // Slot 2 takes REPAIR first, then PRAY, then ADVANCE, so a temple that needs repair
            // shows REPAIR.
            if (getActiveLocation().needRepair()) {
                ACTION_TYPE_ARRAY[2] = ActionType.REPAIR;
            } else if (getActiveLocation().isTemple()) {
                ACTION_TYPE_ARRAY[2] = ActionType.PRAY;
            } else {
                ACTION_TYPE_ARRAY[2] = ActionType.ADVANCE;
            }

            // Slot 3 offers GET while any item is visible and INVENTORY otherwise.
            if (getActiveLocation().noItemVisible()) {
                ACTION_TYPE_ARRAY[3] = ActionType.INVENTORY;
            } else {
                ACTION_TYPE_ARRAY[3] = ActionType.GET;
            }

            // Slot 4 takes CONVERSATION first, then DONATIONS, then FIGHT, so a location with both
            // someone to talk to and a donation taker offers only conversation.
            if (getActiveLocation().hasSomeoneToTalkTo()) {
                ACTION_TYPE_ARRAY[4] = ActionType.CONVERSATION;
            } else if (getActiveLocation().hasDonations()) {
                ACTION_TYPE_ARRAY[4] = ActionType.DONATIONS;
            } else {
                ACTION_TYPE_ARRAY[4] = ActionType.FIGHT;
            }
        }
    }

    /**
     * Use action associated with given button
     * @param position 0-based position of button in main panel (same as in main screen)
     * @return Should UI update and what part it should update
     */
    public UpdateType doActionButton(int position) {
        // The end states are checked before dispatch, so no action runs once the player is dead or
        // insane or the zone has ended.
        if (checkPlayerCharacterDeath() || checkPlayerCharacterInsanity() || zone.isEnded()) {
            return UpdateType.END;
        } else {

            // Each action type maps to one handler; NONE only reports that nothing changed.
            switch (getActionTypeByPosition(position)) {

                case NONE:
                    return UpdateType.NONE;

                case MOVE:
                    return doMove();

                case REPAIR:
                    return doRepair();

                case PRAY:
                    return doPray();

                case SEARCH:
                    return doSearch();

                case GET:
                    return doGet();

                case FIGHT:
                    return doStartFight();

                case CONVERSATION:
                    return doConversation();

                case INVENTORY:
                    return doInventory();

                case ADVANCE:
                    return doAdvance();

                case DONATIONS:
                    return doStartDonate();
            }
        }

        // Reached only by falling out of the switch; Java requires it because a switch without a
        // default is not treated as exhaustive.
        return UpdateType.NONE;
    }

    private UpdateType doConversation() {
        // Three outcomes: nobody to talk to gives NONE, fighting gives a short system message and
        // SYSTEM, and otherwise the player takes a conversation.
        if (!getActiveLocation().hasSomeoneToTalkTo()) {
            return UpdateType.NONE;
        } else if (getPlayerCharacter().isFighting()) {
            messageManager.addSystemMessage(new Message(context.getString(R.string.no_conversation_when_fighting), ActivityGame.TICK_SHORT));
            return UpdateType.SYSTEM;
        } else {
            // Every NPC with a conversation overwrites the previous choice, so the last one in the
            // list wins; with two talkers, the second one's conversation is used.
            for (NonPlayerCharacter npc : getActiveLocation().getNpcsList()) {
                if (npc.getConversation() != null) {
                    getPlayerCharacter().setConversation(npc.getConversation());
                }
            }
            return UpdateType.CONVERSATION;
        }
    }

    private UpdateType doRepair() {
        return locationActionsManager.doRepair();
    }

    private UpdateType doPray() {
        return locationActionsManager.doPray();
    }

    private UpdateType doMove() {
        // While fighting, the move button means fleeing: FLEE_SUCCESS maps to LOCATION and every
        // other flee result to SYSTEM.
        if (!getPlayerCharacter().isFighting()) {
            return movementManager.doMove(getPlayerCharacter());
        } else {
            switch (fightManager.doFlee()) {
                case FLEE_SUCCESS:
                    return UpdateType.LOCATION;
            }
            return UpdateType.SYSTEM;
        }
    }

    /**
     * The position indexes the exit list returned for the player's current location, so it must
     * follow that list's order.
     */
    public UpdateType doExit(int position) {
        return movementManager.doExit(getPlayerCharacter(), getPlayerCharacter().getLocation().getExitsList().get(position), false);
    }

    private UpdateType doSearch() {
        return itemActionsManager.doSearch();
    }

    private UpdateType doGet() {
        return itemActionsManager.doGet();
    }

    /**
     * Changes no state; it only asks the UI to show the inventory.
     */
    private UpdateType doInventory() {
        return UpdateType.INVENTORY;
    }

    public void doDonate(Item item, Faction faction) {
        itemActionsManager.doDonate(item, faction);
    }

    /**
     * Records the location's donation NPC on the player; doDonate then passes each chosen item and
     * faction to the item manager.
     */
    private UpdateType doStartDonate() {
        getPlayerCharacter().setDonating(getActiveLocation().getDonationNpc());
        return UpdateType.START_DONATE;
    }

    /**
     * Changes no state; the caller handles ADVANCE.
     */
    private UpdateType doAdvance() {
        return UpdateType.ADVANCE;
    }

    /**
     * When already fighting, the current opponent becomes the target, and the cast needs
     * getFighting to return a NonPlayerCharacter; outside a fight nothing is set.
     */
    private UpdateType doStartFight() {
        if (getPlayerCharacter().isFighting()) {
            getPlayerCharacter().setTarget((NonPlayerCharacter) getPlayerCharacter().getFighting());
        }
        return UpdateType.START_FIGHT;
    }

    /**
     * The fight-screen methods forward straight to FightManager and return its FightUpdateType;
     * unlike doMove, doFlee here returns the raw flee result.
     */
    public FightUpdateType doHit() {
        return fightManager.doFight();
    }

    public FightUpdateType doFlee() {
        return fightManager.doFlee();
    }

    public FightUpdateType doDefensive() {
        return fightManager.doDefensive();
    }
}
