/*
 * A trigger whose outcome is a partner message, queued by the dispatcher either on every match or,
 * when configured as one-time, on the first match only.
 */
package com.lantaza.alantrossurvival.events;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.comms.Message;

public class PartnerEvent extends Event {

    public static final String PARTNER_NAME = "Eoion";

    private boolean persistent = true;
    private boolean alreadyDispatched = false;
    private Message message = new Message("Partner has nothing to say", ActivityGame.TICK_SHORT);

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    // a "yes"/"true" value makes the event dispatch only once
    public void setPersistent(String oneTime) {
        // Any other text leaves the event persistent; the comparison ignores case.
        if (oneTime.equalsIgnoreCase("yes") || oneTime.equalsIgnoreCase("true"))
            this.persistent = false;
    }

    public void setAlreadyDispatched(boolean alreadyDispatched) {
        this.alreadyDispatched = alreadyDispatched;
    }

    public boolean hasToBeDispatched() {
        // A one-time event returns true until the dispatcher marks it dispatched, then false.
        return persistent || !alreadyDispatched;
    }
}
