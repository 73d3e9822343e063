package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.mobiles.Faction;

import org.junit.Test;

/** Partner, milestone and end events of the tutorial, fired by the moves and takes that trigger them. */
public class EventRulesTest extends RulesBase {

    @Test
    public void partnerMessagesOneTimeOrPersistentAndRewardsOnce() {
        start(R.xml.tutorial1);
        assertTrue(partner().contains("I will be watching over you"));     // start_zone
        String guardroom = "The sergeant likes to talk", chapel = "This is a chapel";
        go(2);
        // Moving clears the partner messages of the previous place.
        assertFalse(partner().contains("watching over you"));              // moving clears them
        assertTrue(partner().contains(guardroom));
        go(1);
        go(2);
        // A oneTime message does not come back on a second visit.
        assertFalse(partner().contains(guardroom));                        // oneTime: first visit only
        go(1);

        MilestoneEvent visitChapel = zone.getMilestonesList().get(0);
        int exp = pc.getGainedExp();
        go(3);
        assertTrue(partner().contains(chapel));
        assertTrue(visitChapel.isAchieved());
        int gained = pc.getGainedExp() - exp;                              // discovery 10 and milestone 20, +-20%
        // Each reward varies by up to 20% on its own: 10 gives 8 to 12 and 20 gives 16 to 24, so
        // 24 to 36 in all.
        assertTrue("gained " + gained, gained >= 24 && gained <= 36);

        go(1);
        exp = pc.getGainedExp();
        go(3);
        assertTrue(partner().contains(chapel));                            // persistent: every visit
        // The persistent message repeats, but the milestone is already achieved and pays nothing.
        assertEquals(exp, pc.getGainedExp());                              // no second reward
    }

    /** zone1: Tobin's byte 2 can be reached twice (0 -> 2 -> 1 -> 2); its milestone must pay once. */
    @Test
    public void milestoneRewardsOnlyOnceWhenItsTriggerRecurs() {
        start(R.xml.zone1);
        go(2);
        go(3);
        assertEquals(UpdateType.CONVERSATION, press(4));
        Conversation talk = game.getActiveConversation();
        Faction keepers = zone.findFactionById(2);
        assertEquals(2, say(talk, 1));                                     // "How do I get out of the quarter?"
        assertEquals(550, keepers.getAttitudePoints());
        int exp = pc.getGainedExp();
        assertEquals(1, say(talk, 1));                                     // "Who are the Keepers?"
        assertEquals(2, say(talk, 0));                                     // "Is there a way out?"
        assertEquals(exp, pc.getGainedExp());
        assertEquals(550, keepers.getAttitudePoints());                    // not +50 again
        assertFalse(keepers.isFriendly());
    }

    @Test
    public void timedPartnerMessageFiresOnItsTick() {
        start(R.xml.zone1);
        String smoke = "The smoke is getting thicker";                     // reach_time 30
        // Ticks 1 to 29 must not fire the message; the 30th does.
        for (int i = 1; i < 30; i++) game.gameTick();
        assertFalse(partner().contains(smoke));
        game.gameTick();
        assertTrue(partner().contains(smoke));
    }
}
