/*
 * A trigger that completes once: it carries an id, an achieved flag, an experience amount and an
 * optional consequence, which the dispatcher reads in that order when the trigger matches.
 * Conversation milestones also carry a second value compared against the current conversation
 * point.
 */
package com.lantaza.alantrossurvival.events;

import com.lantaza.alantrossurvival.events.consequences.Consequence;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.utils.Utility;

public class MilestoneEvent extends Event {

    private int id;
    private String achievedString;
    private boolean achieved = false;
    private int exp = 0;

    /**
     * -1 stays unless a value is set, so a conversation milestone left without one fires only at a
     * point whose id is -1.
     */
    private int secondTriggerValue = -1;

    private Consequence consequence;

    public boolean isAchieved() {
        return achieved;
    }

    public void setAchieved(boolean achieved) {
        this.achieved = achieved;
    }

    public void setAchievedString(String achievedString) {
        this.achievedString = achievedString;
    }

    public String getAchievedString() {
        return achievedString;
    }

    public int getSecondTriggerValue() {
        return secondTriggerValue;
    }

    public void setSecondTriggerValue(String secondTriggerValue) {
        // Integer.valueOf is unboxed here; a non-numeric string throws NumberFormatException.
        this.secondTriggerValue = Integer.valueOf(secondTriggerValue);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExp(String exp) {
        this.exp = Integer.parseInt(exp);
    }

    // experience is granted only once; later calls return the variation of zero
    public int consumeExp() {
        int quantity = Utility.randomTwentyVariation(exp);
        exp = 0;
        return quantity;
    }

    public boolean givesExperience() {
        return exp != 0;
    }

    public void setConsequence(Consequence consequence) {
        this.consequence = consequence;
    }

    public void doConsequence(Zone zone) {
        if (consequence != null)
            consequence.execute(zone);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MilestoneEvent that = (MilestoneEvent) o;
        // Equality and hash depend on the id alone, so two milestones with the same id count as
        // equal in collections whatever their other fields.
        return id == that.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
