/*
 * These tests check the Keepers' attitude thresholds at zone1's checkpoint and what happens to
 * faction points at zero or below. Each test walks the player there through the RulesBase helpers
 * and then sets the points directly as strings, so every threshold is hit exactly. It then reads
 * the outcome from the guard, the action buttons, the next tick, kills and donations.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.general.ActionType;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import org.junit.Test;

/** Attitude thresholds as the checkpoint (L7) uses them, and points frozen at zero or below. */
public class FactionRulesTest extends RulesBase {

    @Test
    public void thresholdsDecideGuardGiftsAndAttack() {
        // From the start the route runs L2, L3, then the checkpoint L7.
        start(R.xml.zone1);
        go(2);
        go(3);
        go(7);
        Faction keepers = zone.findFactionById(2);
        NonPlayerCharacter sentry = npc(7, 5), quartermaster = npc(7, 6);
        keepers.setAttitudePoints("599");                                  // neutral: still guards
        assertTrue(here().hasGuard());
        keepers.setAttitudePoints("600");                                  // friendly: guard stands aside
        assertFalse(here().hasGuard());
        keepers.setAttitudePoints("400");                                  // neutral: takes gifts, no attack
        // The button array is rebuilt after each change, since slot 4's action is read from it.
        game.setButtonsArray();
        assertEquals(ActionType.DONATIONS, game.getActionTypeByPosition(4));
        // The tick still moves NPCs, but at 400 nobody starts a fight.
        assertEquals(UpdateType.NPCS, game.gameTick());
        assertFalse(sentry.isFighting() || pc.isFighting());
        keepers.setAttitudePoints("399");                                  // enemy: no gifts, attacks on sight
        game.setButtonsArray();
        assertEquals(ActionType.FIGHT, game.getActionTypeByPosition(4));
        // The sentry is not aggressive, yet it attacks on the next tick, so enemy attitude alone
        // brings on the fight.
        assertFalse(sentry.isAggressive());
        assertEquals(UpdateType.FIGHT, game.gameTick());
        // Both Keepers at the checkpoint turn on the player, not just one.
        assertSame(pc, sentry.getFighting());
        assertSame(pc, quartermaster.getFighting());
    }

    @Test
    public void pointsFreezeAtZeroOrBelow() {
        start(R.xml.zone1);
        go(2);
        go(3);
        go(4);
        Faction fangs = zone.findFactionById(1), keepers = zone.findFactionById(2);
        fangs.setAttitudePoints("20");
        keepers.setAttitudePoints("0");
        // With this skill nearly every blow is a 4-point critical, so four blows are enough.
        pc.setFightSkill(2000);
        pc.setTarget(npc(4, 1));
        for (int i = 0; i < 4; i++) game.doHit();                          // the raider dies
        assertEquals(1, pc.getKillsByFaction(fangs));
        assertEquals(-10, fangs.getAttitudePoints());                      // a positive attitude can drop below 0
        assertEquals(0, keepers.getAttitudePoints());                      // +12 and milestone +100 ignored
        // At -10 the gift leaves the points where the kill put them.
        game.doDonate(pc.getEquipment().getInventory().get(0), fangs);     // silver coins, 100
        assertEquals(-10, fangs.getAttitudePoints());
    }
}
