package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.geography.Repair;
import com.lantaza.alantrossurvival.items.Armor;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.items.Food;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.Weapon;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import org.junit.Test;

/** Both zone files parse, with ids, flags, dice, ";" lists and the lookups that rely on file order. */
public class ParserRulesTest extends RulesBase {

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
        assertTrue(z.getBriefing().startsWith("Three nights ago"));
        Faction fangs = z.findFactionById(1), keepers = z.findFactionById(2), town = z.findFactionById(3);
        assertEquals(3, z.getFactionsList().size());
        assertEquals("Ash Fangs", fangs.getName());
        assertEquals(200, fangs.getAttitudePoints());
        assertTrue(fangs.isGang() && keepers.isGang() && !town.isGang());
        assertEquals(40, fangs.getAnimosity());
        assertEquals(650, town.getAttitudePoints());

        // items of every kind, with "1d6"/"1d8" dice
        Weapon knife = (Weapon) z.findItemById("5"), club = (Weapon) z.findItemById("6");
        assertEquals(6, knife.getCriticalDamage());
        assertEquals(8, club.getCriticalDamage());
        assertEquals(DamageType.PIERCING, knife.getDamageType());
        assertEquals(DamageType.BLUNT, club.getDamageType());
        assertEquals(10, knife.getHitModifier());
        assertEquals(2, knife.getCriticalModifier());
        assertEquals(SoundPoolManager.SoundsID.KNIFE1, knife.getSoundId());
        Armor vest = (Armor) z.findItemById("7");
        assertEquals(2, vest.getProtection(DamageType.PIERCING));
        assertEquals(0, vest.getProtection(DamageType.FIRE));
        assertEquals(25, ((Food) z.findItemById("8")).getHealQuantity());
        assertFalse(z.findItemById("4").isCarriable());
        assertEquals(100, z.findItemById("1").getValue());
        // initial equipment "1;8" names items declared before it
        assertArrayEquals(new int[] {1, 8}, ids(z.getInitialEquipment().getStartingItemsList()));
        assertSame(z.findItemById("8"), z.getInitialEquipment().getStartingItemsList().get(1));

        Location l1 = z.findLocationById(1), l2 = z.findLocationById(2), l3 = z.findLocationById(3);
        assertTrue(l1.isInterdicted());
        assertArrayEquals(new int[] {11, 12, 13}, ids(l1.getExitsList()));
        Exit storeroom = l1.getExitsList().get(2);
        assertTrue(storeroom.isLocked());
        assertEquals(3, storeroom.getKeyId());
        assertEquals(3, l1.getExitsList().get(1).getDifficulty());
        // the hidden exit stays out of the list of exits until found
        assertArrayEquals(new int[] {21, 22}, ids(l2.getExitsList()));
        assertArrayEquals(new int[] {23}, ids(l2.getHiddenExitsList()));
        // "4;2": the fountain is in sight, the ring (difficulty 4) has to be found
        assertArrayEquals(new int[] {4}, ids(l3.getVisibleItemsList()));
        assertArrayEquals(new int[] {2}, ids(l3.getItemsList()));
        assertEquals(2, l3.getSearchMod());

        // NPC copies: faction, locations list "2;3", conversation declared before the locations
        NonPlayerCharacter dog = l2.getNpcsList().get(0);
        assertSame(town, dog.getFaction());
        assertTrue(dog.isMobile());
        assertTrue(dog.isLocationAllowedById(2) && dog.isLocationAllowedById(3));
        assertFalse(dog.isLocationAllowedById(1));
        Conversation talk = l3.getNpcsList().get(0).getConversation();
        assertNotNull(talk);
        assertEquals(4, talk.getNonPlayerCharacterTemplate().getId());
        assertEquals("npc_tobin", talk.getNpcImage());
        assertEquals(0, talk.getCurrentConversationPoint().getId());
        assertEquals("Goodbye.", talk.getConversationChoice(2));

        Location yard = z.findLocationById(4);
        assertArrayEquals(new int[] {1, 2}, ids(yard.getNpcsList()));
        NonPlayerCharacter raider = yard.getNpcsList().get(0);
        assertSame(fangs, raider.getFaction());
        assertEquals(30, raider.getFactionPoints());
        assertEquals(14, raider.getHealthPoints());
        assertEquals(10, raider.getDodgeSkill());
        assertEquals(6, raider.getBaseCriticalDamage());
        assertTrue(raider.isAggressive());
        assertArrayEquals(new int[] {6, 8}, ids(raider.getEquipment().getInventory()));
        assertEquals(3, yard.getNpcsList().get(1).getBaseCriticalDamage());

        // the repair names an item declared before it and an exit of its own location
        Location workshop = z.findLocationById(5);
        Repair repair = workshop.getRepair();
        assertTrue(workshop.needRepair());
        assertEquals(10, repair.getDamage());
        assertEquals(1, repair.getRepairMod());
        assertSame(z.findItemById("9"), repair.getItemsRequired().get(0));
        assertEquals(51, (int) repair.getExitsIdToUnblock().get(0));
        assertSame(z.findExitById(51), workshop.getExitsList().get(0));
        assertTrue(z.findExitById(51).isBlocked());

        Location checkpoint = z.findLocationById(7);
        assertTrue(checkpoint.hasGuard() && checkpoint.hasDonations());
        assertTrue(checkpoint.getExitsList().get(0).isGuarded());
        assertTrue(z.findLocationById(6).isTemple() && z.findLocationById(6).isInterdicted());
        assertTrue(z.findLocationById(10).isMaze());

        assertEquals(8, z.getPartnerEventsList().size());
        assertTrue(z.getPartnerEventsList().get(0).triggerByTimer(30));
        assertEquals(5, z.getMilestonesList().size());
        assertEquals(2, z.getMilestonesList().get(3).getSecondTriggerValue());
        assertEquals(-1, z.getMilestonesList().get(0).getSecondTriggerValue());
        assertTrue(z.getMilestonesList().get(0).triggerByReachingLocation(z.findLocationById(6)));
        assertTrue(z.getEndEventsList().get(0).triggerByReachingLocation(z.findLocationById(9)));
        assertFalse(z.isEnded());
    }

    @Test
    public void tutorialParses() {
        Zone z = parse(R.xml.tutorial1);
        Faction watch = z.findFactionById(1);
        assertEquals(700, watch.getAttitudePoints());
        assertFalse(watch.isGang());
        Location yard = z.findLocationById(1), guardroom = z.findLocationById(2);
        assertArrayEquals(new int[] {1, 2}, ids(yard.getVisibleItemsList()));
        Weapon staff = (Weapon) yard.getVisibleItemsList().get(0);
        assertEquals(4, staff.getCriticalDamage());
        assertEquals(5, staff.getHitModifier());
        assertArrayEquals(new int[] {3}, ids(guardroom.getItemsList()));
        NonPlayerCharacter sergeant = guardroom.getNpcsList().get(0);
        assertSame(watch, sergeant.getFaction());
        assertEquals("npc_sergeant", sergeant.getConversation().getNpcImage());
        assertEquals(3, guardroom.getExitsList().get(0).getKeyId());
        assertTrue(z.findLocationById(3).isTemple());
        assertEquals(20, ((Food) z.getInitialEquipment().getStartingItemsList().get(0)).getHealQuantity());
        assertEquals(4, z.getPartnerEventsList().size());
        assertEquals(3, z.getMilestonesList().size());
        assertEquals(1, z.getEndEventsList().size());
    }
}
