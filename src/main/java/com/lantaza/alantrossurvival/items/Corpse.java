/*
 * An item that cannot be carried, built from a dead NPC, with that NPC's inventory as loot.
 */
package com.lantaza.alantrossurvival.items;

import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import java.util.ArrayList;

/**
 * class Corpse
 */
public class Corpse extends Item {
    private final ArrayList<Item> loot;

    //CONSTRUCTORS
    public Corpse(NonPlayerCharacter npc, String description) {
        // The id is derived from the NPC's id, and Item equality follows that derived number.
        this.setId(npc.getId() + 100000);
        this.setName(npc.getName());
        this.setVisibleDescription(npc.getName() + " " + description);
        Flag.set(Flag.ItemFlag.NON_CARRIABLE, this);

        // The loot list is new but holds the same item objects the NPC had at construction. Later
        // changes to that inventory do not show here.
        loot = new ArrayList<>();
        for (Item item : npc.getEquipment().getInventory()) {
            loot.add(item);
        }
    }

    //GETTERS / SETTERS
    public ArrayList<Item> getLoot() {
        return loot;
    }

}
