/*
 * Checks the player's progress rules on zone1 through ASGame and PlayerCharacter: experience
 * levels and advance points with their caps, the defensive stance timer, sanity drained by a
 * location, and healing by food. Each test builds a fresh game with RulesBase.start, so no state
 * carries from one test to the next.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.items.Food;

import org.junit.Test;

/** Issue 5: levels, advancing, the defensive timer, sanity and eating, through ASGame and the player. */
public class PlayerRulesTest extends RulesBase {

    @Test
    public void levelsAndAdvancing() {
        start(R.xml.zone1);
        assertEquals(1, pc.getLevel());
        assertEquals(100, pc.getExpToNextLevel());
        assertFalse(pc.hpCanBeAdvanced() || pc.sanityCanBeAdvanced() || pc.fightSkillCanBeAdvanced() || pc.dodgeSkillCanBeAdvanced());
        pc.advanceHp();                                                    // no points: nothing happens
        assertEquals(100, pc.getMaxHealthPoints());
        go(2);                                                             // discovery exp 8..12
        assertEquals(1, pc.getLevel());
        // Whatever discovery paid is taken off the 100 needed for level 2.
        assertEquals(100 - pc.getGainedExp(), pc.getExpToNextLevel());
        assertFalse(sys().contains(String.format(str(R.string.var_level_up), 2)));

        // gainExp returns true when a level is gained. Reaching 250 in total passes two thresholds
        // at once. That gives 2 advance points per level, 4 in all, with 50 left to the next
        // level.
        assertTrue(pc.gainExp(250 - pc.getGainedExp()));                   // 250: levels 2 and 3 at once
        assertEquals(3, pc.getLevel());
        assertEquals(4, pc.getAdvancePoints());
        assertEquals(50, pc.getExpToNextLevel());
        // Ten more stays short of the next level, so no level is gained.
        assertFalse(pc.gainExp(10));

        // Current values are saved so each advance is checked as an increase, not as a fixed
        // number.
        int hp = pc.getHealthPoints(), sanity = pc.getSanityPoints(), fight = pc.getFightSkill(), dodge = pc.getDodgeSkill();
        pc.advanceHp();
        assertEquals(110, pc.getMaxHealthPoints());
        assertEquals(hp + 10, pc.getHealthPoints());
        // advanceStamina raises the sanity maximum from 20 to 22 and current sanity by 2.
        pc.advanceStamina();
        assertEquals(22, pc.getMaxSanityPoints());
        assertEquals(sanity + 2, pc.getSanityPoints());
        pc.advanceFightSkill();
        assertEquals(fight + 5, pc.getFightSkill());
        pc.advanceDodgeSkill();
        assertEquals(dodge + 5, pc.getDodgeSkill());
        assertEquals(0, pc.getAdvancePoints());                            // one point each
        // With no points left, the call changes nothing.
        pc.advanceDodgeSkill();
        assertEquals(dodge + 5, pc.getDodgeSkill());

        pc.gainExp(100000);
        int points = pc.getAdvancePoints();
        // Fifty rounds are more than any cap needs, so every stat ends at its cap.
        for (int i = 0; i < 50; i++) {
            pc.advanceHp();
            pc.advanceStamina();
            pc.advanceFightSkill();
            pc.advanceDodgeSkill();
        }
        assertEquals(200, pc.getMaxHealthPoints());                        // the caps hold
        assertEquals(40, pc.getMaxSanityPoints());
        assertEquals(90, pc.getFightSkill());
        assertEquals(90, pc.getDodgeSkill());
        // Points spent equal the steps to each cap: health (200 - 110) / 10 = 9 and sanity (40 -
        // 22) / 2 = 9, plus 7 fight steps and 15 dodge steps of 5 each. Calls made at a cap spend
        // nothing.
        assertEquals(points - 9 - 9 - 7 - 15, pc.getAdvancePoints());      // only real advances spend
        assertFalse(pc.hpCanBeAdvanced() || pc.sanityCanBeAdvanced() || pc.fightSkillCanBeAdvanced() || pc.dodgeSkillCanBeAdvanced());
    }

    @Test
    public void defensiveStanceRunsDownWithTicksOrIsEnded() {
        start(R.xml.zone1);
        assertEquals(com.lantaza.alantrossurvival.mobiles.FightUpdateType.DEFENSIVE, game.doDefensive());
        assertTrue(sys().contains(String.format(str(R.string.var_defensive_stance), "30")));
        // The stance lasts 30 ticks: it holds through the first 29, and the 30th ends it.
        for (int i = 0; i < 29; i++) {
            game.gameTick();
            assertTrue(pc.isDefensive());
        }
        game.gameTick();
        assertFalse(pc.isDefensive());
        game.doDefensive();
        assertTrue(pc.isDefensive());
        game.doDefensive();                                                // a second press ends it
        assertFalse(pc.isDefensive());
        assertTrue(sys().contains(str(R.string.stop_defensive_stance)));
    }

    /**
     * Advances n ticks, ignoring what each one returns.
     */
    private void ticks(int n) { for (int i = 0; i < n; i++) game.gameTick(); }

    @Test
    public void sanityDrainsInTheCellarUntilInsanityEndsTheGame() {
        start(R.xml.zone1);
        // Location 6 offers prayer on button 2; praying at full sanity leaves it at 20.
        pc.setLocation(zone.findLocationById(6));
        assertEquals(UpdateType.SANITY, press(2));
        assertEquals(20, pc.getSanityPoints());                            // prayer: not above the maximum
        // The player is put back at 1 so the walk to the cellar can use go and the hidden exit.
        pc.setLocation(zone.findLocationById(1));
        go(2);
        for (int i = 0; i < 3; i++) press(1);                              // reveal the hidden west exit
        go(8);                                                             // Smugglers' Cellar, 8 points
        // Drain comes every fourth tick: none after 3 ticks, 1 after 4, and 2 more over the next 8
        // ticks, leaving 17.
        ticks(3);
        assertEquals(20, pc.getSanityPoints());
        ticks(1);
        assertEquals(19, pc.getSanityPoints());                            // every 4th tick
        ticks(8);
        assertEquals(17, pc.getSanityPoints());
        go(2);
        go(8);                                                             // leaving emptied the cellar
        ticks(40);
        assertEquals(17, pc.getSanityPoints());
        // A store of 2 allows only 2 of the 3 drains that 12 ticks would bring.
        zone.findLocationById(8).setSanityPoints("2");
        ticks(12);
        assertEquals(15, pc.getSanityPoints());                            // no more than the place holds
        zone.findLocationById(8).setSanityPoints("100");
        // A large store lets the drain run until the player is insane. While the player is sane,
        // each tick answers NPCS.
        for (int i = 0; i < 100 && !pc.isInsane(); i++) assertEquals(UpdateType.NPCS, game.gameTick());
        assertTrue(pc.isInsane());
        // Once the player is insane, both ticks and button presses return END.
        assertEquals(UpdateType.END, game.gameTick());
        assertEquals(UpdateType.END, press(0));
    }

    @Test
    public void eatingHealsNoFurtherThanTheMaximum() {
        start(R.xml.zone1);
        // Starting 10 below the maximum of 100, the 25-point fish would overshoot, so health is
        // capped at 100.
        pc.setHealthPoints(90);
        pc.eatFood((Food) pc.getEquipment().getInventory().get(1));        // dried fish (25)
        assertEquals(100, pc.getHealthPoints());
    }
}
