/*
 * Consequence that, when executed, gives the item with the parsed id straight to the player
 * character through the zone.
 */
package com.lantaza.alantrossurvival.events.consequences;

import com.lantaza.alantrossurvival.general.Zone;

/**
 * Assign item directly to player
 */
public class GiveItemToPlayerConsequence extends Consequence {

    private int itemId;

    public void setItemId(String xml) {
        itemId = Integer.valueOf(xml);
    }

    @Override
    public void execute(Zone zone) {
        zone.giveItemToPc(itemId);
    }
}
