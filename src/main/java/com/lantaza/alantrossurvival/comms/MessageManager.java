/*
 * Collects system and partner messages for display. System messages count down through gameTick
 * and vanish when their timers expire, while partner messages stay until clearPartnerMessages
 * runs. Each getter joins its list into one block with one message per line, or returns null when
 * the list is empty.
 */
package com.lantaza.alantrossurvival.comms;

import android.content.Context;

import com.lantaza.alantrossurvival.events.PartnerEvent;

import java.util.ArrayList;
import java.util.Iterator;

public class MessageManager {

    private final Context context;
    private final ArrayList<Message> systemMessages;
    private final ArrayList<Message> partnerMessages;

// ----------------------------------------------------------------------------------------------------------------- //

    public MessageManager(Context c) {
        context = c;
        systemMessages = new ArrayList<>();
        partnerMessages = new ArrayList<>();
    }

// -------------------------------------------------- GETTERS/SETTERS ------------------------------------------------ //

    public String getResourceString(int id) {
        // Resolves a string resource through the Context given to the constructor.
        return context.getString(id);
    }

// ----------------------------------------------------------------------------------------------------------------- //

    public void addSystemMessage(Message message) {
        systemMessages.add(message);
    }

    public void addPartnerMessage(Message message) { partnerMessages.add(message); }

    public String getSystemMessages() {
        String s;
        if (systemMessages.isEmpty()) {
            s = null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Message m : systemMessages) {
                sb.append(m.getString());
                sb.append(System.getProperty("line.separator"));
            }
            // Drops the final character to remove the trailing separator, which on Android is the
            // single character \n.
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString();
        }
        return s;
    }

    public String getPartnerMessages() {
        String s;
        if (partnerMessages.isEmpty()) {
            s = null;
        } else {
            StringBuilder sb = new StringBuilder();
            for (Message m : partnerMessages) {
                // Each line starts with PartnerEvent.PARTNER_NAME in square brackets, followed by
                // two spaces and then the text.
                sb.append("[" + PartnerEvent.PARTNER_NAME + "]  ");
                sb.append(m.getString());
                sb.append(System.getProperty("line.separator"));
            }
            sb.deleteCharAt(sb.length() - 1);
            s = sb.toString();
        }
        return s;
    }

    public void gameTick() {
        Iterator<Message> systemMessagesIterator = systemMessages.iterator();
        while (systemMessagesIterator.hasNext()) {
            // Only system messages tick here; a message created with timer 3 survives two ticks
            // and is removed on the third.
            if (systemMessagesIterator.next().minusTimer()) systemMessagesIterator.remove();
        }
    }

    public void clearPartnerMessages() {
        partnerMessages.clear();
    }

}
