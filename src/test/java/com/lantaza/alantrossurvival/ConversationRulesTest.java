package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import org.junit.Test;

/** Old Tobin's talk in zone1 (L3), driven as FragmentConversation does: advance, then check events. */
public class ConversationRulesTest extends RulesBase {
    @Test
    public void noTalkInAFightAndTakenChoicesAreUsedUp() {
        start(R.xml.zone1);
        go(2);
        go(3);
        NonPlayerCharacter tobin = npc(3, 4);
        // The fight is set directly, with no combat rolls, so only the refusal to talk is tested.
        pc.setFighting(tobin);
        // Button 4 at Tobin's place opens the talk; during a fight it only logs a system message.
        assertEquals(UpdateType.SYSTEM, press(4));                         // no talk during a fight
        assertTrue(sys().contains(str(R.string.no_conversation_when_fighting)));
        assertNull(game.getActiveConversation());
        pc.setFighting(null);
        assertEquals(UpdateType.CONVERSATION, press(4));
        Conversation talk = game.getActiveConversation();
        assertEquals(1, say(talk, 0));                                     // "Who are you?"
        assertEquals(2, say(talk, 0));                                     // "Is there a way out?"
        assertEquals(1, say(talk, 1));                                     // "Who are the Keepers?"
        // Taken choices are removed, so the one left moves to index 0 and index 1 is empty.
        assertEquals("Good luck, Tobin.", talk.getConversationChoice(0));  // the taken choice is gone
        assertNull(talk.getConversationChoice(1));
    }
}
