/*
 * Drives zone1 through ASGame with the RulesBase helpers and checks how exits behave. Move points
 * gathered by action button 0 decide which exits are in reach. Locked and blocked exits refuse the
 * move with a system and a partner message until the key is held or the repair is finished. A
 * wandering NPC keeps to its allowed places, and the maze exit lands in one of three places. Each
 * test calls start first, since every helper reads the zone, game and pc fields it sets.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.general.ActionType;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.geography.Repair;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Exits of zone1: move points, locks and keys, blocks and repairs, guards, the maze, re-entering a place. */
public class MovementRulesTest extends RulesBase {

    @Test
    public void movePointsWindowAndWhatEnteringResets() {
        start(R.xml.zone1);
        // A fresh game has no move points, so doExit refuses, returns SYSTEM with a message, and
        // the player stays in location 1.
        assertEquals(UpdateType.SYSTEM, game.doExit(slot(5)));             // difficulty 3 with 0 points
        assertTrue(sys().contains(str(R.string.need_more_move_points)));
        assertEquals(1, here().getId());
        for (int i = 0; i < 4; i++) game.gameTick();
        assertFalse(sys().contains(str(R.string.need_more_move_points)));  // system messages expire
        assertTrue(partner().contains("bell tower"));                      // partner messages stay
        String toward = str(R.string.you_move_towards_an_exit);
        // Each press of button 0 adds 3 points. The result stays EXITS each time, but the
        // towards-an-exit message only appears after the third press.
        assertEquals(UpdateType.EXITS, press(0));                          // window 0..3 reaches exits
        assertEquals(UpdateType.EXITS, press(0));                          // window 3..6 reaches the east door
        assertEquals(6, game.getMovePoints());
        assertFalse(sys().contains(toward));
        assertEquals(UpdateType.EXITS, press(0));                          // window 6..9: no exit there
        assertEquals(1, count(sys(), toward));

        // Location 2 is entered here for the first time; entering resets move points to zero.
        go(2);
        assertEquals(0, game.getMovePoints());                             // points start again
        assertEquals(UpdateType.SYSTEM, game.doExit(slot(3)));
        // The award varies, so it is checked as a range: 10 with a 20% spread gives 8 to 12.
        int exp = pc.getGainedExp();                                       // discovery: 10 +-20%
        assertTrue("exp " + exp, exp >= 8 && exp <= 12);
        assertEquals(1, count(sys(), str(R.string.you_discovered_new_location)));

        // Two of the three searches needed to reveal location 2's hidden exit are spent here, then
        // the player leaves and comes back.
        press(1);
        press(1);                                                          // 4 of the 6 search points
        go(1);
        go(2);
        assertEquals(exp, pc.getGainedExp());                              // discovery pays once
        assertEquals(1, count(sys(), str(R.string.you_discovered_new_location)));
        // After the return, the first two searches again answer SYSTEM and only the third reveals
        // the exit (EXITS), so earlier progress was not carried over.
        assertEquals(UpdateType.SYSTEM, press(1));                         // search points started again
        assertEquals(UpdateType.SYSTEM, press(1));
        assertEquals(UpdateType.EXITS, press(1));
    }

    @Test
    public void lockedExitOpensOnlyWithTheKey() {
        start(R.xml.zone1);
        // The exit toward 11 is locked; the refusal names the door, and the partner adds a hint.
        assertEquals(UpdateType.SYSTEM, game.doExit(slot(11)));
        assertTrue(sys().contains(String.format(str(R.string.var_exit_is_locked), "A stout storeroom door")));
        assertTrue(partner().contains("Their key may still be there"));    // exit_failed_key 13
        assertEquals(1, here().getId());
        // Putting item 3 in the inventory is enough for go to pass the lock.
        zone.giveItemToPc(3);
        go(11);
        assertEquals(1, held(3));                                          // the key is kept
    }

    @Test
    public void blockedExitOpensWhenTheRepairIsDone() {
        start(R.xml.zone1);
        go(5);
        // The footbridge exit is blocked, so the move is refused with the blocked message and a
        // partner hint.
        assertEquals(UpdateType.SYSTEM, game.doExit(slot(6)));
        assertTrue(sys().contains(String.format(str(R.string.var_exit_is_blocked), "A broken footbridge")));
        assertTrue(partner().contains("With some planks"));                // exit_failed_blocked 51
        Repair repair = here().getRepair();
        // Slot 2 holds REPAIR here; without item 9 the try does no work and damage stays at its
        // initial 10.
        assertEquals(UpdateType.SYSTEM, press(2));                         // REPAIR without the planks
        assertEquals(ActionType.REPAIR, game.getActionTypeByPosition(2));
        assertTrue(sys().contains(String.format(str(R.string.var_item_required), "bundle of planks")));
        assertEquals(10, repair.getDamage());

        zone.giveItemToPc(9);
        assertEquals(UpdateType.SYSTEM, press(2));                         // repairMod 5 - 1 = 4 a try
        assertEquals(6, repair.getDamage());
        assertEquals(UpdateType.SYSTEM, press(2));
        assertFalse(zone.getMilestonesList().get(4).isAchieved());
        assertTrue(zone.findExitById(51).isBlocked());
        // The third try takes damage from 2 to 0, not to -2. Finishing returns LOCATION, renames
        // the place, unblocks exit 51 and achieves milestone index 4.
        assertEquals(UpdateType.LOCATION, press(2));
        assertEquals(0, repair.getDamage());
        assertEquals("Workshop by the Footbridge", here().getName());
        assertFalse(zone.findExitById(51).isBlocked());
        assertTrue(zone.getMilestonesList().get(4).isAchieved());          // repair_location 5
        // Buttons are refreshed so slot 2 shows its new action, ADVANCE, in place of REPAIR.
        game.setButtonsArray();
        assertEquals(ActionType.ADVANCE, game.getActionTypeByPosition(2));
        go(6);
    }

    @Test
    public void mobileNpcWandersOnlyWhereAllowedAndNotTooOften() {
        start(R.xml.zone1);
        go(2);
        NonPlayerCharacter dog = npc(2, 3);                                // mobile, locationsMoveId 2;3
        int last = 0, where = 2, moves = 0;
        // Over 300 ticks the dog may only be in 2 or 3 and must appear in that location's NPC
        // list. Each move must come more than 8 ticks after the last; with last starting at 0 this
        // also covers the first move.
        for (int t = 1; t <= 300; t++) {
            assertEquals(UpdateType.NPCS, game.gameTick());
            int now = dog.getLocation().getId();
            assertTrue("dog in " + now, now == 2 || now == 3);
            assertTrue(zone.findLocationById(now).getNpcsList().contains(dog));
            if (now != where) {
                assertTrue("moved after " + (t - last), t - last > 8);
                // The arrival message is only checked when the dog enters location 2, where the
                // player stands.
                if (now == 2) assertTrue(sys().contains(String.format(str(R.string.var_has_arrived), "stray dog")));
                last = t;
                where = now;
                moves++;
            }
        }
        // At least two moves shows the wandering really happens and the checks above were
        // exercised.
        assertTrue(moves >= 2);
    }

    @Test
    public void mazeSendsTheChosenExitAnywhere() {
        start(R.xml.zone1);
        Location maze = zone.findLocationById(10);
        Set<Integer> reached = new HashSet<>();
        for (int i = 0; i < 100 && reached.size() < 3; i++) {
            // Putting the player back in location 10 before each try lets exit slot 0 be taken
            // again and again. The loop ends once three destinations are seen, or after 100 tries.
            pc.setLocation(maze);
            assertEquals(UpdateType.LOCATION, game.doExit(0));             // always the north passage
            reached.add(here().getId());
        }
        // The set must be exactly 3, 5 and 8: every destination reached is one of these, and all
        // three appear.
        assertEquals(new HashSet<>(Arrays.asList(3, 5, 8)), reached);
    }
}
