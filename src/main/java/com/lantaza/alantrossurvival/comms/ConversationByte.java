/*
 * Represents one step of a conversation: the NPC's line, which starts as a fixed default text, and
 * an ordered list of answer choices. Choices are addressed by list index, and a step with no
 * choices left ends its branch.
 */
package com.lantaza.alantrossurvival.comms;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class ConversationByte {

    private final ArrayList<ConversationChoice> conversationChoices;
    private int id;
    private String npcTalk = "Nothing to say";

// ------------------------------------------------- CONSTRUCTORS ---------------------------------------------------- //

    public ConversationByte() {
        conversationChoices = new ArrayList<>();
    }

// ------------------------------------------------- GETTERS/SETTERS ------------------------------------------------- //

    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public void setNpcTalk(String npcTalk) {
        this.npcTalk = npcTalk;
    }

// ------------------------------------------------- METHODS --------------------------------------------------------- //

    public void addConversationChoice(ConversationChoice conversationChoice) {
        conversationChoices.add(conversationChoice);
    }

    public int getId() {
        return id;
    }

    public String getNpcTalk() {
        return npcTalk;
    }

    public String getConversationChoiceString(int choiceNumber) {
        // An index at or past the end gives null instead of an exception, so asking for choice 3
        // when there are three answers returns null.
        if (choiceNumber >= conversationChoices.size()) {
            return null;
        } else {
            return conversationChoices.get(choiceNumber).getAnswer();
        }
    }

    public ConversationChoice getConversationChoice(int choiceNumber) {
        ConversationChoice choice;
        // Uses the same bound as above, but an out-of-range index is also logged as an error.
        if (choiceNumber >= conversationChoices.size()) {
            Log.e("ALANTROS SURVIVAL", "Conversation choice out of limits!");
            choice = null;
        } else {
            choice = conversationChoices.get(choiceNumber);
        }
        return choice;
    }

    public boolean isEndOfConversationBranch() {
        return conversationChoices.isEmpty();
    }

    public void cleanUpChoices() {
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would raise, and the remaining choices keep their order.
        Iterator<ConversationChoice> conversationChoiceIterator = conversationChoices.iterator();
        while (conversationChoiceIterator.hasNext()) {
            ConversationChoice cc = conversationChoiceIterator.next();
            if (cc.isDone()) {
                conversationChoiceIterator.remove();
            }
        }
    }
}
