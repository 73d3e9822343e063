/*
 * Holds the text handed to the zone's end routine when its trigger matches; the default NONE type
 * matches no trigger check.
 */
package com.lantaza.alantrossurvival.events;

public class EndEvent extends Event {

    private String endMessage;

    public EndEvent() {
        triggerType = TriggerType.NONE;
        value = -1;
        endMessage = "Zone ended";
    }

    public void setEndMessage(String endMessage) {
        this.endMessage = endMessage;
    }

    public String getEndMessage() {
        return endMessage;
    }


}
