/*
 * Consequence that, when executed, adds a fixed number of attitude points to one faction of the
 * zone, with both numbers parsed from strings.
 */
package com.lantaza.alantrossurvival.events.consequences;

import com.lantaza.alantrossurvival.general.Zone;

public class AssignFactionPointsConsequence extends Consequence {

    private int factionId;
    private int quantity;

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    public void setQuantity(String xml) {
        quantity = Integer.parseInt(xml);
    }

    public void setFactionId(String xml) {
        factionId = Integer.parseInt(xml);
    }

    @Override
    public void execute(Zone zone) {
        zone.findFactionById(factionId).addAttitudePoints(quantity);
    }
}
