package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.Weapon;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import org.junit.Test;

/** zone1 parses with dice, ";" lists, hidden parts and the lookups that rely on file order. */
public class ParserRulesTest extends RulesBase {

    /**
     * Any other element type is cast to NonPlayerCharacter and throws ClassCastException. The ids
     * keep the iteration order.
     */
    private static int[] ids(Iterable<?> things) {
        java.util.ArrayList<Integer> l = new java.util.ArrayList<>();
        for (Object o : things) l.add(o instanceof Item ? ((Item) o).getId() : o instanceof Exit ? ((Exit) o).getId() : ((NonPlayerCharacter) o).getId());
        int[] a = new int[l.size()];
        for (int i = 0; i < a.length; i++) a[i] = l.get(i);
        return a;
    }

    @Test
    public void zone1ResolvesEveryLinkInFileOrder() {
        Zone z = parse(R.xml.zone1);
        // "1d6"/"1d8" dice
        assertEquals(6, ((Weapon) z.findItemById("5")).getCriticalDamage());
        assertEquals(8, ((Weapon) z.findItemById("6")).getCriticalDamage());
        // initial equipment "1;8" names items declared before it
        assertArrayEquals(new int[] {1, 8}, ids(z.getInitialEquipment().getStartingItemsList()));
        // The list holds the zone's own item 8, not an equal one.
        assertSame(z.findItemById("8"), z.getInitialEquipment().getStartingItemsList().get(1));

        Location l2 = z.findLocationById(2), l3 = z.findLocationById(3);
        // the hidden exit stays out of the list of exits until found
        assertArrayEquals(new int[] {21, 22}, ids(l2.getExitsList()));
        assertArrayEquals(new int[] {23}, ids(l2.getHiddenExitsList()));
        // "4;2": the fountain is in sight, the ring (difficulty 4) has to be found
        assertArrayEquals(new int[] {4}, ids(l3.getVisibleItemsList()));
        // The items list holds only the unfound ring; the fountain is only in the visible list.
        assertArrayEquals(new int[] {2}, ids(l3.getItemsList()));

        // NPC copies share their faction; the conversation is declared before the locations
        assertSame(z.findFactionById(3), l2.getNpcsList().get(0).getFaction());
        assertEquals(4, l3.getNpcsList().get(0).getConversation().getNonPlayerCharacterTemplate().getId());
        NonPlayerCharacter raider = z.findLocationById(4).getNpcsList().get(0);
        assertSame(z.findFactionById(1), raider.getFaction());
        assertArrayEquals(new int[] {6, 8}, ids(raider.getEquipment().getInventory()));

        // the repair names an item declared before it and an exit of its own location
        Location workshop = z.findLocationById(5);
        assertSame(z.findItemById("9"), workshop.getRepair().getItemsRequired().get(0));
        // The cast unboxes the Integer. Otherwise assertEquals(51, Integer) matches both the long
        // and the Object overloads and does not compile.
        assertEquals(51, (int) workshop.getRepair().getExitsIdToUnblock().get(0));
        // Exit 51 must be the first exit of the workshop.
        assertSame(z.findExitById(51), workshop.getExitsList().get(0));
    }
}
