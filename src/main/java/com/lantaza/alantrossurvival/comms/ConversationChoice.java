/*
 * Holds one answer a player can give: its text, the id of the ConversationByte it leads to, and a
 * done flag. Conversation sets the flag once the answer is picked, so that
 * ConversationByte.cleanUpChoices can drop it.
 */
package com.lantaza.alantrossurvival.comms;

public class ConversationChoice {

    private boolean done = false;
    private String answer;
    private int nextConversationByteId;

// ------------------------------------------------- GETTERS/SETTERS ------------------------------------------------- //

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setNextConversationByteId(String nextConversationByteId) {
        // A non-numeric id makes Integer.parseInt throw NumberFormatException.
        this.nextConversationByteId = Integer.parseInt(nextConversationByteId);
    }

    public String getAnswer() {
        return answer;
    }

    public int getNextConversationByteId() {
        return nextConversationByteId;
    }

// -------------------------------------------------------------------------------------------------------------------- //

    public void setDone(boolean done) { this.done = done; }

    public boolean isDone() { return done; }
}
