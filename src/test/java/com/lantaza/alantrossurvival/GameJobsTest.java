/*
 * Plays the game activity the way a player would. Each test starts a mission from the intro screen
 * through the JobTestBase helpers, taps views by id, and lets main-looper time pass. It then
 * checks both the shown text and the game model reached through g(). The private helpers turn
 * model state and adapter rows into plain strings and lists so that the assertions can compare
 * them directly. Each test builds fresh activities, and the tap sequences and expected texts
 * follow the missions' places, items and people, so a change to that content changes these
 * expectations.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 5-20 played from the intro screen, plus the donation fix (issue 9). */
public class GameJobsTest extends JobTestBase {
    /**
     * Short aliases for the view ids that only these tests read; the shared ones come from
     * JobTestBase.
     */
    private static final int NPCS = R.id.textViewNPCStuff, ITEMS = R.id.textViewItemsStuff, LOCATION = R.id.textViewLocation,
            HIT = R.id.imageViewFightHit, FIGHT_LIST = R.id.listViewNPC, EQUIP_LIST = R.id.listViewEquip;

    private PlayerCharacter pc() { return g().getPlayerCharacter(); }

    private int at() { return g().getActiveLocation().getId(); }

    /**
     * Matches a substring of the whole system message view, so an older message still shown also
     * matches until it expires, as job 17 checks.
     */
    private boolean says(String s) { return text(SYS).contains(s); }

    private int progress(int id) { return ((ProgressBar) view(id)).getProgress(); }

    /**
     * Resolves the colour against the game activity, so game must already be set.
     */
    private int color(int id) { return ContextCompat.getColor(game, id); }

    /**
     * Counts only a milestone that is both achieved and whose achieved text equals s exactly; an
     * unachieved milestone with the same text gives false.
     */
    private boolean achieved(String s) {
        for (MilestoneEvent m : g().getMilestonesList()) if (m.isAchieved() && s.equals(m.getAchievedString())) return true;
        return false;
    }

    /**
     * Looks only at the active location's people and returns the first exact name match, or null
     * when nobody there has that name.
     */
    private NonPlayerCharacter npc(String name) {
        for (NonPlayerCharacter n : g().getActiveLocation().getNpcsList()) if (n.getName().equals(name)) return n;
        return null;
    }

    /**
     * First faction with exactly this name, or null.
     */
    private Faction faction(String name) {
        for (Faction f : g().getFactionsList()) if (f.getName().equals(name)) return f;
        return null;
    }

    private List<String> names(List<Item> items) {
        List<String> names = new ArrayList<>();
        for (Item i : items) names.add(i.getName());
        return names;
    }

    /** The rows a list shows, by the text of textId in each row. */
    private List<String> rows(int listId, int textId) {
        // Each row view is built fresh from the adapter with no view to reuse, so the result
        // follows the adapter's data even if the list has not been laid out; a row without textId
        // fails with a NullPointerException.
        AdapterView<?> list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        return rows;
    }

    /**
     * Used for both the equipment list and the donation list, whose rows share the
     * textViewInventory text.
     */
    private List<String> inventoryRows(int listId) { return rows(listId, R.id.textViewInventory); }

    @Test
    public void job5_missionShowsBriefingThenLocationOneWithStartingItemsAndMusic() {
        // The intent the intro sent is kept so the same mission can start the game three times
        // below.
        Intent intent = startedByMission(0);
        game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
        idle();
        // After setup and one idle, the briefing dialog is showing before any place can be played.
        assertTrue(dialog() instanceof DialogEnterZone);
        assertTrue(text(R.id.textViewEnterZone).startsWith("Welcome to the training grounds of the Old Watch."));
        tap(R.id.buttonContinue);
        assertNull(dialog());
        assertEquals(1, at());
        assertEquals("Training Yard", text(LOCATION));
        assertEquals(List.of("travel ration"), names(pc().getEquipment().getInventory()));
        assertEquals(2, players.size()); // the intro's music, then the game's
        assertTrue(players.get(1).isPlaying());
        // With music switched off through the intro, a newly started game creates no player;
        // players is cleared first so that only new players count.
        intro.turnMusicOff(true);
        players.clear();
        Robolectric.buildActivity(ActivityGame.class, intent).setup();
        assertTrue(players.isEmpty());

        // the zone loads after the first tick, and after the player has left the screen
        List<Runnable> loading = new ArrayList<>();
        // Queues the zone loading task instead of running it inline as JobTestBase does, so the
        // test decides when it runs.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ActivityController<ActivityGame> later = Robolectric.buildActivity(ActivityGame.class, intent).setup();
        game = later.get();
        tick(2);
        // The player leaves the screen and its state is saved before the queued load has run.
        later.pause().stop().saveInstanceState(new Bundle());
        // The load finishes while the activity is stopped.
        loading.get(0).run();
        idle();
        // After coming back, the briefing and location 1 still appear, so a load that finished in
        // the background is not lost.
        later.restart().resume();
        idle();
        assertTrue(dialog() instanceof DialogEnterZone);
        assertEquals(1, at());
    }

    @Test
    public void job6_gameScreenShowsPlaceExitsPeopleItemsPartnerBarsAndMessages() {
        startMission(0);
        assertTrue(text(R.id.textViewLocationDescription).startsWith("A square of packed earth"));
        assertEquals("[North]  The guardroom", text(X0));
        assertEquals("[East]  A small chapel", text(X1));
        // Only two exits here, so the third exit slot is hidden.
        assertFalse(shown(X2));
        assertEquals(color(R.color.exit_text), ((TextView) view(X0)).getCurrentTextColor());
        // The east exit is shown in the unavailable colour until Move builds enough points, as job
        // 7 shows.
        assertEquals(color(R.color.exit_text_unavailable), ((TextView) view(X1)).getCurrentTextColor());
        assertFalse(shown(NPCS));
        assertEquals("A wooden practice staff leaning on the fence\nA loaf of bread on a barrel top", text(ITEMS));
        assertTrue(text(PARTNER).startsWith("[Eoion]  I will be watching over you."));
        // Tapping the partner's message hides it.
        tap(PARTNER);
        assertFalse(shown(PARTNER));
        // Adding the loaf again leaves two loaves in the place; the items text then shows them as
        // one line with a count.
        Item bread = g().getActiveLocation().getVisibleItemsList().get(1);
        g().getActiveLocation().addVisibleItem(bread);
        tap(B3); // takes the staff; two loaves are left
        assertEquals("A loaf of bread on a barrel top (x2)", text(ITEMS));
        assertTrue(says("You take practice staff."));

        // The first visit to the guardroom adds the discovery message to the system messages.
        tap(X0);
        assertEquals("Guardroom", text(LOCATION));
        assertEquals("Sergeant Brannoc sits at a table, polishing a helmet. (Old Watch)", text(NPCS).trim());
        assertEquals("[North]  The outer gate (locked)", text(X0));
        assertTrue(says("You discover a new place."));
        assertTrue(text(PARTNER).contains("The sergeant likes to talk"));
        assertEquals(100, progress(R.id.progressBarSanity));
        // The HP is set straight on the model, and the bar is read only after one tick has passed.
        pc().setHealthPoints(40);
        tick(1);
        assertEquals(40, progress(R.id.progressBarHP));
    }

    @Test
    public void job7_moveBuildsPointsForAnExitAndANewPlaceGivesDiscoveryExp() {
        startMission(1);
        // The east exit is out of reach at first, so the tap leaves the player at location 1.
        tap(X1);
        assertTrue(says("That exit is still out of reach."));
        assertEquals(1, at());
        // One Move is enough to turn the east exit to the available colour.
        tap(MOVE);
        assertEquals(color(R.color.exit_text), ((TextView) view(X1)).getCurrentTextColor());
        tap(X1);
        assertEquals("Flooded Workshop", text(LOCATION));
        // A first visit gives both the discovery message and experience.
        assertTrue(says("You discover a new place.") && says("You gain "));
    }

    @Test
    public void job8_searchRevealsAHiddenExit() {
        startMission(1);
        tap(X0);
        // The hidden exit has no slot shown before searching.
        assertFalse(shown(X2));
        // The first search fails; with the next two, the west exit appears in the third slot.
        tap(SEARCH);
        assertTrue(says("You search the shadows, but find nothing yet."));
        taps(SEARCH, SEARCH);
        assertTrue(says("You discover a hidden way out!"));
        assertEquals("[West]  Steps down behind loose boards", text(X2));
    }

    @Test
    public void job9_getTakesAndAutoEquipsItemsAndFiresGetItemEvents() {
        startMission(1);
        // Position 3 offers Get while something can be taken, and reads Items once nothing is left
        // in sight.
        assertEquals("Get", action(3));
        tap(B3);
        assertTrue(says("You take padded vest.") && says("You equip padded vest."));
        // The vest is the third item after the two starting items, and it is worn as soon as it is
        // taken.
        assertTrue(pc().getEquipment().isEquipping(pc().getEquipment().getInventory().get(2)));
        assertEquals("Items", action(3));
        // Going north and taking the knife makes it the wielded weapon.
        taps(X0, B3);
        assertEquals("rusty knife", pc().getEquipment().getEquippedWeapon().getName());
        // Searching reveals the hidden exit, and the searches after going through it find the key.
        taps(SEARCH, SEARCH, SEARCH, X2, SEARCH, SEARCH);
        assertTrue(says("You found iron key."));
        int exp = pc().getGainedExp();
        tap(B3);
        assertTrue(pc().getEquipment().hasItemById(3));
        assertTrue(achieved("Found the smugglers' key and their last meal."));
        // The second dried fish comes from the key's get-item event.
        assertEquals(List.of("silver coins", "dried fish", "padded vest", "rusty knife", "iron key", "dried fish"),
                names(pc().getEquipment().getInventory()));
        assertTrue(pc().getGainedExp() > exp);
    }

    @Test
    public void job10_inventoryEquipsUnequipsEatsAndReturns() {
        startMission(1);
        // The first tap takes the vest; the second finds nothing to take and opens the inventory
        // list.
        taps(B3, B3);
        assertEquals(List.of("silver coins", "dried fish", "padded vest (worn)"), inventoryRows(EQUIP_LIST));
        // Tapping the worn row unequips the vest; tapping it again wears it again.
        tapRow(EQUIP_LIST, 2);
        assertEquals("padded vest", inventoryRows(EQUIP_LIST).get(2));
        tapRow(EQUIP_LIST, 2);
        assertEquals("padded vest (worn)", inventoryRows(EQUIP_LIST).get(2));
        // Eating the dried fish at 50 HP gives 75, so the fish restores 25, and its row leaves the
        // list.
        pc().setHealthPoints(50);
        tapRow(EQUIP_LIST, 1);
        assertEquals(75, pc().getHealthPoints());
        assertEquals(75, progress(R.id.progressBarHP));
        assertEquals(List.of("silver coins", "padded vest (worn)"), inventoryRows(EQUIP_LIST));
        // Leaving the inventory returns to the place screen.
        tap(EXIT);
        assertEquals("Collapsed Gatehouse", text(LOCATION));
        taps(B4, R.id.imageViewFightEquip); // the same list from the fight screen, and back to it
        assertEquals(2, inventoryRows(EQUIP_LIST).size());
        tap(EXIT);
        // When the inventory was opened from the fight screen, leaving it goes back to the fight
        // list.
        assertNotNull(game.findViewById(FIGHT_LIST));
    }

    @Test
    public void job11_advanceShowsTheCharacterAndSpendsPoints() {
        startMission(1);
        pc().gainExp(100); // level 2: two advance points
        assertEquals("Advance", action(2));
        tap(B2);
        assertEquals("Rordros", text(R.id.textViewPCName));
        assertNotNull(((ImageView) view(R.id.imageViewPC)).getDrawable());
        int[] ids = {R.id.textViewExpGained, R.id.textViewExpToNextLevel, R.id.textViewAdvancePoints, R.id.textViewHP,
                R.id.textViewStamina, R.id.textViewFightSkill, R.id.textViewDodgeSkill};
        // The expected text for each id in ids, in the same order.
        String[] shown = {"100", "100", "2", "100", "20", "50", "10"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(ids[i]));
        assertEquals("Standing with Ash Fangs:  Enemy\nStanding with Lantern Keepers:  Neutral", text(R.id.textViewFactionsPoints));
        // One point adds 10 HP (100 to 110) and one adds 2 stamina (20 to 22), which uses both
        // points.
        tap(R.id.imageViewAddHP);
        assertEquals("110", text(R.id.textViewHP));
        tap(R.id.imageViewAddStamina);
        assertEquals("22", text(R.id.textViewStamina));
        assertEquals("0", text(R.id.textViewAdvancePoints));
        tap(R.id.imageViewAddFightSkill); // no points left
        assertEquals("50", text(R.id.textViewFightSkill));
        tap(EXIT);
        assertEquals("Collapsed Gatehouse", text(LOCATION));
    }

    @Test
    public void job12_repairWithItsItemsRenamesThePlaceAndUnblocksTheExit() {
        startMission(1);
        // the cellar key opens the storeroom, where the planks are
        taps(X0, SEARCH, SEARCH, SEARCH, X2, SEARCH, SEARCH, B3, X0, X1, X2, B3, X0, MOVE, X1);
        assertEquals("Flooded Workshop", text(LOCATION));
        assertEquals("Repair", action(2));
        assertEquals("[East]  A broken footbridge (blocked)", text(X0));
        // Three repairs are needed before the place is renamed and its exit is cleared.
        taps(B2, B2, B2);
        assertEquals("Workshop by the Footbridge", text(LOCATION));
        assertEquals("[East]  A broken footbridge", text(X0));
        assertTrue(says("A broken footbridge is clear again."));
    }

    @Test
    public void job13_prayingInATempleRaisesSanity() {
        startMission(0);
        g().getActiveLocation().setSanityPoints("2"); // this yard now wears the mind down
        tick(8); // sanity is taken on the 4th and the 8th tick
        // Move first so that the east exit to the chapel is in reach.
        taps(MOVE, X1);
        assertEquals("Small Chapel", text(LOCATION));
        assertEquals("Pray", action(2));
        tap(B2);
        assertTrue(says("You pray. A little of your sanity returns."));
        // The bar reads 95 while the points are 19, so the bar is scaled rather than showing the
        // points themselves.
        assertEquals(19, pc().getSanityPoints());
        assertEquals(95, progress(R.id.progressBarSanity));
    }

    @Test
    public void job14_conversationShowsNpcLineAndAnswersAdvancesAndFiresMilestones() {
        startMission(0);
        tap(X0);
        // With someone to talk to, position 4 offers Talk; after the talk it offers Fight.
        assertEquals("Talk", action(4));
        tap(B4);
        assertEquals("Sergeant Brannoc", text(R.id.textViewNPCName));
        assertNotNull(((ImageView) view(R.id.imageViewNPC)).getDrawable());
        assertEquals("So you are the new recruit. Ready to learn something?", text(R.id.textViewNPCTalk));
        assertEquals("How do I get through the outer gate?", text(R.id.textViewConversationChoice2));
        assertTrue(shown(R.id.textViewConversationChoice3));
        // This line of the talk has three answers, so the fourth is hidden.
        assertFalse(shown(R.id.textViewConversationChoice4));
        int exp = pc().getGainedExp();
        // This answer moves the talk on, hides the third answer, and fires the milestone that
        // gives experience and a second travel ration.
        tap(R.id.textViewConversationChoice2);
        assertTrue(text(R.id.textViewNPCTalk).startsWith("The gate is locked and the key is hidden"));
        assertFalse(shown(R.id.textViewConversationChoice3));
        assertTrue(achieved("Listened to Sergeant Brannoc, who handed over a travel ration."));
        assertTrue(pc().getGainedExp() > exp);
        assertEquals(List.of("travel ration", "travel ration"), names(pc().getEquipment().getInventory()));
        // The closing answer ends the talk, hiding the answers and the prompt to choose.
        tap(R.id.textViewConversationChoice1);
        assertEquals("Off you go. The gate will not open itself.", text(R.id.textViewNPCTalk));
        assertFalse(shown(R.id.textViewConversationChoice1) || shown(R.id.textViewChooseAnswer));
        tap(EXIT);
        assertEquals("Guardroom", text(LOCATION));
        assertEquals("Fight", action(4));
    }

    /** Job 15 and issue 9: a worthless item listed first, a valuable one second. */
    @Test
    public void job15_donatingGivesTheTappedItemForFactionPointsAndOpensTheGuardedWay() {
        startMission(1);
        taps(X0, B3, MOVE, X0, MOVE, X0, X0); // takes and wields the rusty knife on the way
        assertEquals("Keepers' Checkpoint", text(LOCATION));
        // The sentry blocks the exit until the Keepers' standing is high enough.
        assertTrue(says("Keeper sentry will not let you pass: The road to the ferry landing."));
        assertEquals("Donate", action(4));
        List<Item> inventory = pc().getEquipment().getInventory();
        // Moves the item at index 1 to the front, so the worthless dried fish is listed first.
        inventory.add(0, inventory.remove(1));
        pc().getEquipment().getEquippedWeapon().setValue("10"); // a knife worth giving
        tap(B4);
        assertEquals(List.of("dried fish", "silver coins", "rusty knife (wielded)"), inventoryRows(R.id.listViewDonations));
        tapRow(R.id.listViewDonations, 0); // worth nothing: kept
        assertEquals(3, inventory.size());
        // Giving the wielded knife worth 10 empties the weapon slot and raises the Keepers from
        // 500 to 510, one point per unit of value here.
        tapRow(R.id.listViewDonations, 2);
        assertNull(pc().getEquipment().getEquippedWeapon()); // given away, so no longer wielded
        assertEquals(510, faction("Lantern Keepers").getAttitudePoints());
        // Rows shift as given items leave the list, so the coins are now at index 1; they add 100,
        // from 510 to 610.
        tapRow(R.id.listViewDonations, 1);
        assertEquals(List.of("dried fish"), inventoryRows(R.id.listViewDonations));
        assertEquals("You gain 100 points with Lantern Keepers for giving silver coins.", text(R.id.textViewDonationsSystem));
        assertEquals(610, faction("Lantern Keepers").getAttitudePoints());
        tap(EXIT);
        // Leaving the donation screen clears the donating target.
        assertNull(pc().getDonating());
        // The standing now lets the player through the guarded exit.
        tap(X0);
        assertEquals("Old Ferry Landing", text(LOCATION));
    }

    @Test
    public void job16_fightTargetsDefendsDodgesHitsToAKillAndFlees() {
        startMission(1);
        taps(X0, B3, MOVE, X0, MOVE, X1);
        assertEquals("Raiders' Yard", text(LOCATION));
        NonPlayerCharacter raider = npc("Ash Fang raider");
        tick(1); // the raider attacks on sight
        assertTrue(raider.isFighting() && pc().isFighting());
        tap(B4);
        // Kept to build row views for the combat action buttons.
        ListView list = view(FIGHT_LIST);
        assertEquals(List.of("Ash Fang raider", "frightened scavenger"), rows(FIGHT_LIST, R.id.textViewNPCName));
        tapRow(FIGHT_LIST, 0);
        assertEquals(raider, pc().getTarget());
        tap(R.id.imageViewFightDefensive);
        assertTrue(text(R.id.textViewFightOutput).contains("You take a defensive stance for 30 seconds."));
        // Clicks the first combat action in the raider's row, which readies a dodge against him.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewCombatAction1).performClick();
        assertTrue(raider.isPcIsPreparedToDodgeHim());
        // Hits until the raider is gone from his location's people, capped at 300 taps so that a
        // miss streak cannot loop forever.
        for (int i = 0; i < 300 && raider.getLocation().getNpcsList().contains(raider); i++) tap(HIT);
        assertTrue(text(R.id.textViewFightOutput).contains("You killed Ash Fang raider."));
        assertFalse(rows(FIGHT_LIST, R.id.textViewNPCName).contains("Ash Fang raider"));
        tick(1); // the lookout that the raider's gang called fights back
        // Fleeing can fail, so it is tried up to 100 times until the player is no longer at
        // location 4.
        for (int i = 0; i < 100 && at() == 4; i++) tap(R.id.imageViewFightFlee);
        assertNotEquals(4, at());
    }

    @Test
    public void job17_ticksExpireMessagesAndFireTimedEvents() {
        startMission(1);
        // Creates a system message so that its expiry can be checked.
        tap(X1);
        assertTrue(says("That exit is still out of reach."));
        tick(30); // zone1's partner message at 30 s
        // The message has expired after 30 seconds.
        assertFalse(says("That exit is still out of reach."));
        assertTrue(text(PARTNER).contains("The smoke is getting thicker"));
    }

    @Test
    public void job18_endScreenShowsTitleMessageKillsAndMilestonesAndExitFinishes() {
        startMission(0);
        pc().addNPCKilled(faction("Old Watch")); // a kill as a fight would count it (fights: job 16)
        // Fetches the brass key and takes it through the locked gate.
        taps(X0, SEARCH, SEARCH, B3, X0);
        assertEquals("Outer Gate", text(LOCATION));
        // The end screen appears one tick after reaching the gate.
        tick(1);
        assertEquals("The End", text(R.id.textEndTitle));
        assertEquals("You unlock the outer gate and step through. Sergeant Brannoc nods. Your training is over.",
                text(R.id.textEndMessage));
        assertEquals("Old Watch: 1 killed", text(R.id.textViewKillStatistics));
        assertEquals("Found the brass key.", text(R.id.textViewMilestoneStatistics));
        tap(EXIT);
        // Leaving the end screen finishes the game activity.
        assertTrue(game.isFinishing());
    }

    @Test
    public void job19_backAsksToLeaveTheZoneNoStaysYesFinishes() {
        startMission(1);
        // Back opens the leave-zone dialog; the idle lets the dialog fragment show.
        game.onBackPressed();
        idle();
        assertEquals(DialogExitZone.class, dialog().getClass());
        assertEquals("Abandon this place? Everything you did here will be lost.", text(R.id.textViewExitZone));
        tap(R.id.buttonNo);
        assertNull(dialog());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        idle();
        tap(R.id.buttonYes);
        // Yes finishes the game activity only; the intro stays open.
        assertTrue(game.isFinishing());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void job20_queuedSoundsPlayUnlessSoundsAreOff() throws Exception {
        startMission(1);
        // Read through reflection, as described in JobTestBase.
        ShadowSoundPool pool = soundPool();
        tap(MOVE);
        assertTrue(pool.wasResourcePlayed(R.raw.stepstone_4));
        taps(X0, B4);
        tapRow(FIGHT_LIST, 0); // the stray dog
        tap(HIT);
        assertTrue(pool.wasResourcePlayed(R.raw.punch));
        // Sounds off, and the record of played sounds cleared, so that only later plays count.
        intro.turnSoundsOff(true);
        pool.clearPlayed();
        tap(HIT);
        taps(EXIT, MOVE);
        assertFalse(pool.wasResourcePlayed(R.raw.punch) || pool.wasResourcePlayed(R.raw.stepstone_4));
        assertTrue(g().getSoundManager().consumeSoundsInQueue().isEmpty()); // drained, not kept for later
    }
}
