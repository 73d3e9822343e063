/*
 * Holds a conversation as a graph of ConversationBytes keyed by id, with a cursor on the current
 * one. setInitialCurrentConversationPoint must run first and puts the cursor on the byte with id
 * 0. The talk and choice getters then read that byte, advanceToNextConversationByte follows a
 * chosen answer to its target byte, and isEnded reports when the current byte offers no choices.
 */
package com.lantaza.alantrossurvival.comms;

import android.util.SparseArray;

import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacterTemplate;

public class Conversation {

    private int id;
    private final SparseArray<ConversationByte> conversationBytes;
    private ConversationByte currentConversationPoint;
    private NonPlayerCharacterTemplate npc;
    private String npcImage;

// ------------------------------------------------- CONSTRUCTORS ---------------------------------------------------- //

    public Conversation() {
        conversationBytes = new SparseArray<>();
    }

// ------------------------------------------------- GETTERS/SETTERS ------------------------------------------------- //

    public int getId() {
        return id;
    }

    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public NonPlayerCharacterTemplate getNonPlayerCharacterTemplate() { return npc; }

    public void setNonPlayerCharacterTemplate(NonPlayerCharacterTemplate npcTemp) { npc = npcTemp; }

    public String getNpcImage() {
        return npcImage;
    }

    public void setNpcImage(String npcImage) { this.npcImage = npcImage; }

    public void setInitialCurrentConversationPoint(){ currentConversationPoint = conversationBytes.get(0); }

    public ConversationByte getCurrentConversationPoint() { return currentConversationPoint; }

// -------------------------------------------------------------------------------------------------------------------- //

    public void addConversationByte(ConversationByte conversationByte) {
        // Adding a byte whose id is already present replaces the earlier one.
        conversationBytes.put(conversationByte.getId(), conversationByte);
    }

    public String getNPCTalk() { return currentConversationPoint.getNpcTalk(); }

    public String getConversationChoice(int choiceNumber) {
        return currentConversationPoint.getConversationChoiceString(choiceNumber);
    }

    /**
     * The picked choice is marked done and then removed from the current byte, so coming back to
     * this byte later offers fewer answers at shifted indexes: from answers [A, B, C], picking 1
     * leaves [A, C], and C is then choice 1.
     */
    public void advanceToNextConversationByte(int choiceNumber) {
        ConversationChoice cc = conversationBytes.get(currentConversationPoint.getId()).getConversationChoice(choiceNumber);
        cc.setDone(true);
        int nextByteId = cc.getNextConversationByteId();
        currentConversationPoint.cleanUpChoices();
        currentConversationPoint = conversationBytes.get(nextByteId);
    }

    public boolean isEnded() {
        return getCurrentConversationPoint().isEndOfConversationBranch();
    }

// -------------------------------------------------------------------------------------------------------------------- //

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Conversation that = (Conversation) o;
        // Equality and hash use only the parsed id, so two conversations with the same id match
        // whatever their contents.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
