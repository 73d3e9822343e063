/*
 * Holds one line of text with a tick countdown; MessageManager decrements it each game tick and
 * drops the message when minusTimer reports it has run out.
 */
package com.lantaza.alantrossurvival.comms;

import com.lantaza.alantrossurvival.ActivityGame;

public class Message {

    private String string;
    private int timer;

// ----------------------------------------------------------------------------------------------------------------- //

    public Message() {
        string = "Nothing to show";
        timer = ActivityGame.TICK_LONG;
    }

    public Message(String aString, int theTimer) {
        string = aString;
        timer = theTimer;
    }

// ------------------------------------------------- GETTERS/SETTERS ------------------------------------------------- //

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public void setTimer(String timer) { this.timer = Integer.parseInt(timer); }

// ------------------------------------------------------------------------------------------------------------------- //

    public boolean minusTimer() {
        // Decrements first and then tests, so a timer of 2 expires on the second call, and a timer
        // already at 0 or below expires on the first.
        timer--;
        return (timer <= 0);
    }

// ------------------------------------------------------------------------------------------------------------------- //

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        Message message = (Message) o;
        // Equality includes the current timer, so two messages with the same text stop being equal
        // once their countdowns differ.
        return timer == message.timer && string.equals(message.string);
    }

    @Override
    public int hashCode()
    {
        int result = string.hashCode();
        result = 31 * result + timer;
        return result;
    }
}
