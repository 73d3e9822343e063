package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.items.Corpse;
import com.lantaza.alantrossurvival.items.Equipment;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import org.junit.Test;

/** Searching, taking, equipping and donating in zone1. */
public class ItemRulesTest extends RulesBase {

    @Test
    public void searchFindsHiddenExitBeforeItemsAndNeedsItemDifficultyPlusPlaceModifier() {
        start(R.xml.zone1);
        go(2);
        zone.loadItemToLocation(2, 2);                                     // copper ring, difficulty 4, searchMod 1
        Item ring = here().getItemsList().get(0);
        assertEquals(UpdateType.SYSTEM, press(1));                         // 2 points
        assertEquals(UpdateType.SYSTEM, press(1));                         // 4: the ring needs 5
        assertTrue(sys().contains(str(R.string.you_search)));
        assertEquals(UpdateType.EXITS, press(1));                          // 6: exit (needs 6) before ring
        assertEquals(23, here().getExitsList().get(2).getId());
        assertTrue(here().getHiddenExitsList().isEmpty());
        assertTrue(here().getItemsList().contains(ring));
        assertEquals(UpdateType.ITEM, press(1));                           // 8: points kept after the exit
        assertTrue(here().getVisibleItemsList().contains(ring));
        assertTrue(sys().contains(String.format(str(R.string.var_you_found), "copper ring")));
        zone.loadItemToLocation(3, 2);                                     // iron key, needs 3 + 1
        assertEquals(UpdateType.SYSTEM, press(1));                         // a find starts again from 0
        assertEquals(UpdateType.ITEM, press(1));
    }

    @Test
    public void getTakesCarriablesLootsCorpsesAndEquipsOnlyBetterGear() {
        start(R.xml.zone1);
        Equipment eq = pc.getEquipment();
        Item vest = here().getVisibleItemsList().get(0);
        assertEquals(UpdateType.ITEM, press(3));
        assertTrue(eq.isEquipping(vest));                                  // empty slot: worn at once
        assertTrue(sys().contains(String.format(str(R.string.var_you_equip), "padded vest")));
        // With nothing carriable in sight, Get opens the inventory instead.
        assertEquals(UpdateType.INVENTORY, press(3));                      // nothing left in sight
        eq.equipItem(vest);
        assertFalse(eq.isEquipping(vest));                                 // equip toggles
        eq.equipItem(vest);
        assertTrue(eq.isEquipping(vest));

        go(2);
        assertEquals(UpdateType.ITEM, press(3));
        assertEquals(5, eq.getEquippedWeapon().getId());                   // rusty knife 1d6
        here().addVisibleItem(new Corpse(npc(4, 1), str(R.string.corpse))); // raider's loot: club 1d8, fish
        int items = eq.getInventory().size();
        assertEquals(UpdateType.ITEM, press(3));
        assertEquals(items + 2, eq.getInventory().size());
        // The mean roll decides: 1d8 averages 4.5 against 3.5 for the knife's 1d6.
        assertEquals(6, eq.getEquippedWeapon().getId());                   // better mean roll: club
        // The corpse is discarded once its items are taken.
        assertFalse(here().corpseIsHere());
        assertTrue(sys().contains(String.format(str(R.string.var_is_discarded), "Ash Fang raider " + str(R.string.corpse))));
        zone.loadItemToLocation(5, 2);
        assertEquals(UpdateType.ITEM, press(3));
        assertEquals(6, eq.getEquippedWeapon().getId());                   // the knife is not better
        // The knife's equip message appears only once, from the first take.
        assertEquals(1, count(sys(), String.format(str(R.string.var_you_equip), "rusty knife")));

        go(3);                                                             // only the fountain (N) in sight
        items = eq.getInventory().size();
        assertEquals(UpdateType.SYSTEM, press(3));
        assertTrue(sys().contains(str(R.string.nothing_to_carry)));
        assertEquals(1, here().getVisibleItemsList().size());
        assertEquals(items, eq.getInventory().size());
    }

    /** Job 9: looting a corpse takes its items, so their get-item events fire as when found elsewhere. */
    @Test
    public void lootFromACorpseFiresItsGetItemEvents() {
        start(R.xml.zone1);
        NonPlayerCharacter raider = npc(4, 1);
        // Items are looked up by a string id.
        raider.getEquipment().addItemToInventory(zone.findItemById("3"), false); // the raider holds the iron key
        here().addVisibleItem(new Corpse(raider, str(R.string.corpse)));
        assertEquals(UpdateType.ITEM, press(3));
        assertEquals(1, held(3));
        // The milestone for getting item 3 must fire even though the key came off a corpse.
        assertTrue(zone.getMilestonesList().get(1).isAchieved());          // milestone get_item 3
        assertEquals(3, held(8));                                          // start + loot + consequence fish
    }

    @Test
    public void aHostileGuardForbidsSearching() {
        start(R.xml.zone1);
        go(2);
        // The route to the Keepers' checkpoint, where the sentry stands.
        go(3);
        go(7);
        assertEquals(UpdateType.SYSTEM, press(1));                         // Keepers 500: sentry forbids
        assertTrue(sys().contains(String.format(str(R.string.var_prevents_you_from_searching), "Keeper sentry")));
        assertFalse(sys().contains(str(R.string.you_search)));
    }
}
