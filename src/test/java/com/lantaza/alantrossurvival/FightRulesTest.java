/*
 * These tests exercise zone1's fight rules through the RulesBase helpers: toYard walks the player
 * to the yard and picks out the raider. Each test then drives blows, ticks, stances and flight
 * through game and its fight manager. It reads the results from health points, the newest
 * system-log line and faction points. Random rolls are tamed by making fighters tough or skills
 * extreme and by counting outcomes over many repeats, so bounds are checked rather than exact
 * values.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.*;

import com.lantaza.alantrossurvival.general.ActionType;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Corpse;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.FightUpdateType;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;

import org.junit.Test;

/** Fights in zone1's Raiders' Yard (L4): raider 14 HP, dodge 10, fight 30; frightened scavenger (W). */
public class FightRulesTest extends RulesBase {
    /**
     * The yard's raider, set by toYard for the tests that start there.
     */
    private NonPlayerCharacter raider;

    /**
     * When takeKnife is set, pressing button 3 in L2 must yield an item; the damage test relies on
     * that knife for its 1d6 rolls.
     */
    private void toYard(boolean takeKnife) {
        start(R.xml.zone1);
        go(2);
        if (takeKnife) assertEquals(UpdateType.ITEM, press(3));
        go(3);
        go(4);
        raider = npc(4, 1);
    }

    /**
     * This is the text after the last newline, or the whole log when there is none: lastIndexOf
     * gives -1, so the substring starts at 0.
     */
    private String lastSys() { String s = sys(); return s.substring(s.lastIndexOf('\n') + 1); }

    /**
     * The type is fully qualified because the name Character alone would mean java.lang.Character.
     * A million health points keep long loops of blows from ending in a death.
     */
    private static void tough(com.lantaza.alantrossurvival.mobiles.Character c) {
        c.setMaxHealthPoints(1000000);
        c.setHealthPoints(1000000);
    }

    /** Issue 4: knife 1d6 with bare hands 1d4; a hit does max of both, a critical the maximum 6, never below 1. */
    @Test
    public void damageRollsStayInTheirRanges() {
        toYard(true);
        tough(raider);
        pc.setTarget(raider);
        String crit = str(R.string.critical);
        int regular = 0, criticals = 0, min = 99, max = 0;
        // 600 blows give enough samples to see misses, criticals and both ends of the regular
        // range.
        for (int i = 0; i < 600; i++) {
            int before = raider.getHealthPoints();
            assertEquals(FightUpdateType.COMBAT, game.doHit());
            int d = before - raider.getHealthPoints();
            // No health lost means a miss, and that must be the newest log line.
            if (d == 0) {
                assertEquals(str(R.string.you_missed), lastSys());
            } else if (lastSys().startsWith(crit)) {
                assertEquals(6, d);
                criticals++;
            } else {
                assertTrue("damage " + d, d >= 1 && d <= 6);
                regular++;
                min = Math.min(min, d);
                max = Math.max(max, d);
            }
        }
        assertTrue(regular > 100 && criticals > 0);
        assertEquals(6, max);                                              // the weapon's dice are used
        // The low end must show up as well, not only the top.
        assertTrue(min <= 2);
        // This protection is above any roll, so each landed blow must still take exactly 1.
        raider.setBaseProtection(100);
        int landed = 0;
        for (int i = 0; i < 100; i++) {
            int before = raider.getHealthPoints();
            game.doHit();
            if (before != raider.getHealthPoints()) {
                assertEquals(1, before - raider.getHealthPoints());        // at least 1 through any protection
                landed++;
            }
        }
        assertTrue(landed > 0);
    }

    @Test
    public void chanceToHitHasBounds() {
        // Without the knife the player fights bare-handed.
        toYard(false);
        tough(raider);
        assertEquals(FightUpdateType.COMBAT, game.doHit());                // nobody chosen
        assertTrue(sys().contains(str(R.string.no_target)));
        pc.setTarget(raider);
        pc.setFightSkill(2000);                                            // chance 1990: critical 99 of 100
        for (int i = 0; i < 50; i++) {
            int before = raider.getHealthPoints();
            game.doHit();
            assertEquals(4, before - raider.getHealthPoints());            // bare hands 1d4 at maximum
            assertTrue(lastSys().startsWith(str(R.string.critical)));
        }
        pc.setFightSkill(0);
        raider.setDodgeSkill(1000);                                        // chance floored at 1
        int hits = 0;
        // At the 1 percent floor, 1500 tries expect about 15 hits; the bound of 150 still catches
        // a floor set too high.
        for (int i = 0; i < 1500; i++) {
            int before = raider.getHealthPoints();
            game.doHit();
            if (before != raider.getHealthPoints()) hits++;
        }
        assertTrue("hits " + hits, hits > 0 && hits < 150);
    }

    @Test
    public void npcsAttackOnTickAndStanceOrDodgeMakeThemMiss() {
        toYard(false);
        tough(pc);
        // With zero dodge, the raider's skill of 99 lands every time.
        pc.setDodgeSkill(0);
        raider.setFightSkill(99);                                          // 99: never misses a plain player
        NonPlayerCharacter scavenger = npc(4, 2);
        int misses = 0;
        // Each of the 20 ticks must be a landed raider attack, so NPCs strike on the tick itself.
        for (int i = 0; i < 20; i++) {
            int before = pc.getHealthPoints();
            assertEquals(UpdateType.FIGHT, game.gameTick());
            assertTrue(pc.getHealthPoints() < before);
        }
        assertSame(pc, raider.getFighting());
        assertSame(raider, pc.getFighting());
        assertFalse(scavenger.isFighting());                               // friendly, not aggressive
        // Clearing the target shows that starting a fight picks the current attacker.
        pc.setTarget(null);
        assertEquals(UpdateType.START_FIGHT, press(4));                    // the attacker becomes the target
        assertSame(raider, pc.getTarget());
        for (int i = 0; i < 90; i++) {                                     // defensive: 99-10-20 = 69
            // The stance runs out as ticks pass, so it is restarted whenever it has lapsed.
            if (!pc.isDefensive()) assertEquals(FightUpdateType.DEFENSIVE, game.doDefensive());
            int before = pc.getHealthPoints();
            game.gameTick();
            if (pc.getHealthPoints() == before) misses++;
        }
        assertTrue(misses > 0);
        // Calling doDefensive while defensive ends the stance.
        if (pc.isDefensive()) game.doDefensive();
        assertFalse(pc.isDefensive());
        misses = 0;
        int lost = 0;
        for (int i = 0; i < 200; i++) {                                    // prepared dodge: 99-20 = 79
            // The preparation can be lost after a tick; it is renewed each time, and every loss
            // must be logged with the raider's name.
            if (!raider.isPcIsPreparedToDodgeHim()) game.getFightManager().doPrepareDodge(raider);
            int before = pc.getHealthPoints();
            game.gameTick();
            if (pc.getHealthPoints() == before) misses++;
            if (!raider.isPcIsPreparedToDodgeHim()) {
                lost++;
                assertTrue(sys().contains(String.format(str(R.string.var_you_are_no_longer_prepared_to_dodge), "Ash Fang raider")));
            }
        }
        assertTrue(misses > 0 && lost > 0);
        game.getFightManager().doPrepareDodge(raider);
        // Walking out of the yard must drop the preparation.
        go(3);
        assertFalse(raider.isPcIsPreparedToDodgeHim());                    // leaving ends the preparation
    }

    @Test
    public void deathEndsTheGame() {
        toYard(false);
        // A skill of 200 lets the raider land every tick, so 3 health points run out within the
        // 10-tick cap.
        raider.setFightSkill(200);
        pc.setHealthPoints(3);
        for (int i = 0; i < 10 && !pc.isDead(); i++) assertEquals(UpdateType.FIGHT, game.gameTick());
        assertTrue(pc.isDead());
        assertTrue(sys().contains(String.format(str(R.string.var_you_are_killed_by), "Ash Fang raider")));
        // Once the player is dead, every tick reports END.
        assertEquals(UpdateType.END, game.gameTick());
        game.setButtonsArray();
        // All five buttons are NONE, and pressing one still returns END.
        for (int i = 0; i < 5; i++) assertEquals(ActionType.NONE, game.getActionTypeByPosition(i));
        assertEquals(UpdateType.END, game.doActionButton(0));
    }

    /** A live NPC is a copy of its template; the zone's baseDamageType must reach it. */
    @Test
    public void liveNpcKeepsItsTemplatesDamageType() {
        // There is no walking here; the NPC is loaded where the player starts, so the next tick
        // brings a fight.
        start(R.xml.zone1);
        zone.findNPCTemplateById("1").setBaseDamageType(DamageType.PIERCING); // as <baseDamageType>piercing</baseDamageType>
        // The NPC is loaded after the template changes, so the copy placed at location 1 carries
        // piercing.
        zone.loadNPCtoLocation(1, 1);
        NonPlayerCharacter raider = npc(1, 1);
        raider.setFightSkill(200);
        assertEquals(UpdateType.FIGHT, game.gameTick());
        // The log is passed as the failure message, so a failure shows the whole log.
        assertTrue(sys(), sys().contains(str(R.string.piercing) + " damage"));
        assertEquals(DamageType.PIERCING, raider.getDamageType());
    }

    @Test
    public void fleeFailsOrLeadsThroughAnExit() {
        toYard(false);
        tough(raider);
        // Before any blow the player is not fighting, so fleeing only logs that.
        assertEquals(FightUpdateType.COMBAT, game.doFlee());
        assertTrue(sys().contains(str(R.string.you_are_not_fighting)));
        int failures = 0, successes = 0;
        // Up to 40 rounds run, stopping once at least one failure and two successes have been
        // seen.
        for (int round = 0; round < 40 && (failures == 0 || successes < 2); round++) {
            // A successful flight leaves the yard, so each round walks back first.
            if (here().getId() != 4) go(4);
            // Targeting and striking again puts the player back in the fight before each flight.
            pc.setTarget(raider);
            game.doHit();
            UpdateType r = game.doActionButton(0);                         // MOVE while fighting = flee
            // A SYSTEM update is a failed flight: the player stays in the yard and still fights.
            if (r == UpdateType.SYSTEM) {
                failures++;
                assertEquals(4, here().getId());
                assertTrue(pc.isFighting());
                assertTrue(lastSys().equals(str(R.string.you_fail_to_flee)));
            } else {
                assertEquals(UpdateType.LOCATION, r);
                successes++;
                assertFalse(pc.isFighting());
                assertNull(pc.getTarget());
                String way = null;                                         // one of the yard's exits
                // The destination must be one of the yard's exits, and that exit's description
                // must appear in the log.
                for (Exit e : zone.findLocationById(4).getExitsList()) if (e.getDestinationId() == here().getId()) way = e.getDescription();
                assertNotNull("fled to " + here().getId(), way);
                assertTrue(sys().contains(String.format(str(R.string.var_you_try_to_flee_to), way)));
            }
        }
        assertTrue(failures > 0 && successes >= 2);
    }

    @Test
    public void firstBlowRalliesTheGangNearbyAndScattersTheWimpy() {
        toYard(false);
        Location den = zone.findLocationById(12);                          // behind the yard's east exit
        // Lookout in the den (12), Tobin in L3, the dog in L2 and the scavenger in the yard
        // itself.
        NonPlayerCharacter lookout = npc(12, 7), tobin = npc(3, 4), dog = npc(2, 3), scavenger = npc(4, 2);
        assertFalse(lookout.isAggressive() || lookout.isFighting());
        tough(raider);
        pc.setTarget(raider);
        // One blow at the raider sets off all the reactions checked below.
        game.doHit();
        assertTrue(here().getNpcsList().contains(lookout));                // Ash Fangs: a gang
        assertFalse(den.getNpcsList().contains(lookout));
        assertSame(here(), lookout.getLocation());
        assertSame(pc, lookout.getFighting());
        assertTrue(lookout.isAggressive());
        assertSame(zone.findLocationById(3), tobin.getLocation());         // other factions stay
        assertFalse(here().getNpcsList().contains(scavenger));             // wimpy: runs through an exit
        // The scavenger ends up in another location, and that location lists it.
        assertTrue(scavenger.getLocation().getNpcsList().contains(scavenger));
        assertTrue(sys().contains(String.format(str(R.string.var_flees_in_panic), "frightened scavenger")));
        pc.setTarget(scavenger);                                           // gone: the blow falls on nobody
        assertEquals(FightUpdateType.COMBAT, game.doHit());
        // The scavenger keeps its 10 health points, and the empty blow starts no fight.
        assertEquals(10, scavenger.getHealthPoints());
        assertFalse(pc.isFighting());
        // In L3 Tobin, a Townsfolk, is struck with the dog one location away.
        go(3);
        pc.setTarget(tobin);                                               // Townsfolk are no gang:
        game.doHit();                                                      // the dog next door stays
        assertSame(zone.findLocationById(2), dog.getLocation());
        assertFalse(dog.isFighting());
    }

    @Test
    public void killLeavesCorpseMovesFactionsGivesExpAndCountsIt() {
        toYard(false);
        Faction fangs = zone.findFactionById(1), keepers = zone.findFactionById(2), town = zone.findFactionById(3);
        assertEquals(0, pc.getKillsByFaction(fangs));
        pc.setFightSkill(2000);                                            // criticals of 4: 16 -> 0 in 4 blows
        // 16 health points keep the raider alive at 4 after three criticals; the fourth blow kills
        // it.
        raider.setHealthPoints(16);
        pc.setTarget(raider);
        int exp = pc.getGainedExp();
        for (int i = 0; i < 3; i++) game.doHit();
        assertFalse(raider.isDead());
        assertTrue(here().getNpcsList().contains(raider));
        game.doHit();
        assertTrue(raider.isDead());
        assertFalse(here().getNpcsList().contains(raider));
        assertFalse(zone.getActivenpcsList().contains(raider));
        // The corpse is the first visible item and holds two pieces of loot.
        Item corpse = here().getVisibleItemsList().get(0);
        assertTrue(corpse instanceof Corpse);
        assertEquals(2, ((Corpse) corpse).getLoot().size());
        assertFalse(pc.isFighting());
        assertNull(pc.getTarget());
        assertTrue(sys().contains(String.format(str(R.string.var_you_killed), "Ash Fang raider")));

        assertEquals(170, fangs.getAttitudePoints());                      // its 30 faction points
        assertEquals(612, keepers.getAttitudePoints());                    // 30*40/100 = 12, milestone +100
        assertEquals(650, town.getAttitudePoints());                       // no gang
        assertEquals(1, pc.getKillsByFaction(fangs));
        assertEquals(0, pc.getKillsByFaction(keepers));
        assertTrue(zone.getMilestonesList().get(2).isAchieved());

        int gained = pc.getGainedExp() - exp;                              // 60 and 50, +-20%
        assertTrue("gained " + gained, gained >= 88 && gained <= 132);
        assertEquals(2, pc.getLevel());                                    // 124..186 in all
        // Even the top gain stays under 200, so exactly one level and its 2 advance points are
        // earned.
        assertEquals(2, pc.getAdvancePoints());
        // Level 2 needs 2 * 100 = 200 experience in all, so what remains is 200 minus everything
        // gained.
        assertEquals(200 - pc.getGainedExp(), pc.getExpToNextLevel());
        assertTrue(sys().contains(String.format(str(R.string.var_level_up), 2)));
    }
}
