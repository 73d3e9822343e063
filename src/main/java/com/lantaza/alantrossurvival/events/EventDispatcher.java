/*
 * Routes each game happening to the zone's events: the argument type selects a check overload, and
 * the trigger type argument selects which predicate is tested across the zone's partner, milestone
 * and end event lists. Matching partner events queue a partner message, matching milestones are
 * completed once with consequence and experience, and matching end events call the zone's end
 * routine with their message. A trigger type that an overload does not handle is ignored. Partner
 * and milestone events share the message manager for their output.
 */
package com.lantaza.alantrossurvival.events;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.R;
import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

public class EventDispatcher {

    /**
     * Each loop takes its event list from the zone at the moment of the check rather than from a
     * cached copy.
     */
    private final Zone zone;
    private final MessageManager messageManager;

    public EventDispatcher(Zone zone, MessageManager messageManager) {
        this.zone = zone;
        this.messageManager = messageManager;
    }

    /**
     * Only partner events answer the zone start; milestone and end events are not consulted here.
     */
    public void check(TriggerType triggerType) {
        if (triggerType == TriggerType.START_ZONE) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByStartZone())
                    processPartnerEvent(pe);
            }
        }
    }

    public void check(TriggerType triggerType, Location location) {
        if (triggerType == TriggerType.REACH_LOCATION) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByReachingLocation(location))
                    processPartnerEvent(pe);
            }
            // A milestone that matches again is skipped by processMilestoneEvent, so its
            // consequence runs once.
            for (MilestoneEvent me : zone.getMilestonesList()) {
                if (me.triggerByReachingLocation(location))
                    processMilestoneEvent(me);
            }
            // The loop does not stop at the first match, so zone.doEnd is called once for each end
            // event matching this location.
            for (EndEvent ev : zone.getEndEventsList()) {
                if (ev.triggerByReachingLocation(location)) {
                    zone.doEnd(ev.getEndMessage());
                }
            }
        } else if (triggerType == TriggerType.REPAIR_LOCATION) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByRepairingLocation(location))
                    processPartnerEvent(pe);
            }
            for (MilestoneEvent me : zone.getMilestonesList()) {
                if (me.triggerByRepairingLocation(location))
                    processMilestoneEvent(me);
            }
            for (EndEvent ev : zone.getEndEventsList()) {
                if (ev.triggerByRepairingLocation(location)) {
                    zone.doEnd(ev.getEndMessage());
                }
            }
        }
    }

    /**
     * Failed exits only produce partner messages; milestones and end events are not checked for
     * them.
     */
    public void check(TriggerType triggerType, Exit exit) {
        if (triggerType == TriggerType.EXIT_FAILED_KEY) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByExitFailedKey(exit))
                    processPartnerEvent(pe);
            }
        } else if (triggerType == TriggerType.EXIT_FAILED_BLOCKED) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByExitFailedBlocked(exit))
                    processPartnerEvent(pe);
            }
        }
    }

    public void check(TriggerType triggerType, Item item) {
        if (triggerType == TriggerType.GET_ITEM) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByFindingItem(item))
                    processPartnerEvent(pe);
            }
            for (MilestoneEvent me : zone.getMilestonesList()) {
                if (me.triggerByFindingItem(item))
                    processMilestoneEvent(me);
            }
            for (EndEvent ev : zone.getEndEventsList()) {
                if (ev.triggerByFindingItem(item)) {
                    zone.doEnd(ev.getEndMessage());
                }
            }
        }
    }

    public void check(TriggerType triggerType, NonPlayerCharacter npc) {
        if (triggerType == TriggerType.KILL_NPC) {
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByKillingNPC(npc))
                    processPartnerEvent(pe);
            }
            for (MilestoneEvent me : zone.getMilestonesList()) {
                if (me.triggerByKillingNPC(npc))
                    processMilestoneEvent(me);
            }
            for (EndEvent ev : zone.getEndEventsList()) {
                if (ev.triggerByKillingNPC(npc)) {
                    zone.doEnd(ev.getEndMessage());
                }
            }
        }
    }

    /**
     * Conversations need two matches: the event value against the conversation id and the second
     * trigger value against the id of the current conversation point. For example, value 4 with
     * second value 2 fires only while conversation 4 stands at point 2. Only milestones are
     * checked.
     */
    public void check(TriggerType triggerType, Conversation conversation) {
        if (triggerType == TriggerType.CONVERSATION_BYTE) {
            for (MilestoneEvent me : zone.getMilestonesList()) {
                if (me.triggerByConversationByte(conversation)
                        && me.getSecondTriggerValue() == conversation.getCurrentConversationPoint().getId())
                    processMilestoneEvent(me);
            }
        }
    }

    public void check(TriggerType triggerType, int timer) {
        if (triggerType == TriggerType.REACH_TIME) {
            // Unlike the other overloads, end events are checked first here, then milestones, then
            // partner events, so zone.doEnd runs before the same tick's milestones and partner
            // messages are processed.
            for (EndEvent ev : zone.getEndEventsList()) {
                if (ev.triggerByTimer(timer)) {
                    zone.doEnd(ev.getEndMessage());
                }
            }
            for (MilestoneEvent me : zone.getMilestonesList()) {
                if (me.triggerByTimer(timer))
                    processMilestoneEvent(me);
            }
            for (PartnerEvent pe : zone.getPartnerEventsList()) {
                if (pe.triggerByTimer(timer)) {
                    processPartnerEvent(pe);
                }
            }
        }
    }

    private void processPartnerEvent(PartnerEvent pe) {
        // Persistent partner events pass this test every time and queue their message on each
        // match; one-time events pass only until the flag below is set.
        if (pe.hasToBeDispatched()) {
            messageManager.addPartnerMessage(pe.getMessage());
            pe.setAlreadyDispatched(true);
        }
    }

    /**
     * The milestone is marked achieved and its consequence runs before experience is granted.
     * An achieved milestone is not processed again.
     */
    private void processMilestoneEvent(MilestoneEvent me) {
        if (me.isAchieved())
            return;
        // Because the flag is set before the consequence runs, any check that reaches this
        // milestone during the consequence finds it already achieved.
        me.setAchieved(true);
        me.doConsequence(zone);
        if (me.givesExperience()) {
            // consumeExp zeroes the stored amount, so givesExperience is false afterwards for this
            // milestone.
            int expGained = me.consumeExp();
            messageManager.addSystemMessage(new Message(String.format(
                    messageManager.getResourceString(R.string.var_you_gain_exp), expGained), ActivityGame.TICK_VERY_LONG));
            // A second message with the player's level follows only when gainExp returns true.
            if (zone.getPlayerCharacter().gainExp(expGained)) {
                messageManager.addSystemMessage(new Message(String.format(
                        messageManager.getResourceString(R.string.var_level_up), zone.getPlayerCharacter().getLevel()), ActivityGame.TICK_VERY_LONG));
            }
        }
    }

}
