package com.lantaza.alantrossurvival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.lantaza.alantrossurvival.events.EndEvent;
import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.general.ASGame;
import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Armor;
import com.lantaza.alantrossurvival.items.Corpse;
import com.lantaza.alantrossurvival.items.Food;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.items.Weapon;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 5-20 played from the intro screen, plus the zone data (issue 7) and the donation fix (issue 9). */
public class GameJobsTest extends JobTestBase {
    private static final int NPCS = R.id.textViewNPCStuff, ITEMS = R.id.textViewItemsStuff, LOCATION = R.id.textViewLocation,
            HIT = R.id.imageViewFightHit, FIGHT_LIST = R.id.listViewNPC, EQUIP_LIST = R.id.listViewEquip;

    private PlayerCharacter pc() { return g().getPlayerCharacter(); }

    private int at() { return g().getActiveLocation().getId(); }

    private boolean says(String s) { return text(SYS).contains(s); }

    private int progress(int id) { return ((ProgressBar) view(id)).getProgress(); }

    private int color(int id) { return ContextCompat.getColor(game, id); }

    private boolean achieved(String s) {
        for (MilestoneEvent m : g().getMilestonesList()) if (m.isAchieved() && s.equals(m.getAchievedString())) return true;
        return false;
    }

    private NonPlayerCharacter npc(String name) {
        for (NonPlayerCharacter n : g().getActiveLocation().getNpcsList()) if (n.getName().equals(name)) return n;
        return null;
    }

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
        AdapterView<?> list = view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        return rows;
    }

    private List<String> inventoryRows(int listId) { return rows(listId, R.id.textViewInventory); }

    @Test
    public void job5_missionShowsBriefingThenLocationOneWithStartingItemsAndMusic() {
        Intent intent = startedByMission(0);
        game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
        idle();
        assertTrue(dialog() instanceof DialogEnterZone);
        assertTrue(text(R.id.textViewEnterZone).startsWith("Welcome to the training grounds of the Old Watch."));
        tap(R.id.buttonContinue);
        assertNull(dialog());
        assertEquals(1, at());
        assertEquals("Training Yard", text(LOCATION));
        assertEquals(List.of("travel ration"), names(pc().getEquipment().getInventory()));
        assertEquals(2, players.size()); // the intro's music, then the game's
        assertTrue(players.get(1).isPlaying());
        intro.turnMusicOff(true);
        players.clear();
        Robolectric.buildActivity(ActivityGame.class, intent).setup();
        assertTrue(players.isEmpty());
    }

    @Test
    public void job6_gameScreenShowsPlaceExitsPeopleItemsPartnerBarsAndMessages() {
        startMission(0);
        assertTrue(text(R.id.textViewLocationDescription).startsWith("A square of packed earth"));
        assertEquals("[North]  The guardroom", text(X0));
        assertEquals("[East]  A small chapel", text(X1));
        assertFalse(shown(X2));
        assertEquals(color(R.color.exit_text), ((TextView) view(X0)).getCurrentTextColor());
        assertEquals(color(R.color.exit_text_unavailable), ((TextView) view(X1)).getCurrentTextColor());
        assertFalse(shown(NPCS));
        assertEquals("A wooden practice staff leaning on the fence\nA loaf of bread on a barrel top", text(ITEMS));
        assertTrue(text(PARTNER).startsWith("[Eoion]  I will be watching over you."));
        tap(PARTNER);
        assertFalse(shown(PARTNER));
        Item bread = g().getActiveLocation().getVisibleItemsList().get(1);
        g().getActiveLocation().addVisibleItem(bread);
        tap(B3); // takes the staff; two loaves are left
        assertEquals("A loaf of bread on a barrel top (x2)", text(ITEMS));
        assertTrue(says("You take practice staff."));

        tap(X0);
        assertEquals("Guardroom", text(LOCATION));
        assertEquals("Sergeant Brannoc sits at a table, polishing a helmet. (Old Watch)", text(NPCS).trim());
        assertEquals("[North]  The outer gate (locked)", text(X0));
        assertTrue(says("You discover a new place."));
        assertTrue(text(PARTNER).contains("The sergeant likes to talk"));
        assertEquals(100, progress(R.id.progressBarSanity));
        pc().setHealthPoints(40);
        tick(1);
        assertEquals(40, progress(R.id.progressBarHP));
    }

    @Test
    public void job7_moveBuildsPointsAndExitsObeyLocksBlocksMazesAndDiscovery() {
        startMission(1);
        tap(X1);
        assertTrue(says("That exit is still out of reach."));
        assertEquals(1, at());
        tap(MOVE);
        assertEquals(3, g().getMovePoints());
        assertEquals(color(R.color.exit_text), ((TextView) view(X1)).getCurrentTextColor());
        tap(X2);
        assertTrue(says("The way is locked: A stout storeroom door."));
        tick(2); // the partner's words show on the next tick
        assertTrue(text(PARTNER).contains("Locked. The smugglers used a cellar"));
        assertEquals(1, at());
        tap(X1);
        assertEquals("Flooded Workshop", text(LOCATION));
        assertEquals(0, g().getMovePoints());
        assertTrue(says("You discover a new place.") && says("You gain "));
        assertTrue(pc().getGainedExp() > 0);
        tap(X0);
        assertTrue(says("The way is blocked: A broken footbridge."));
        tick(2);
        assertTrue(text(PARTNER).contains("The footbridge is down."));
        assertEquals(5, at());
        taps(X1, X0, SEARCH, SEARCH, SEARCH, X2);
        assertEquals("Smugglers' Cellar", text(LOCATION));
        assertTrue(text(PARTNER).contains("That cellar is bad for the mind."));
        taps(MOVE, X1);
        assertEquals("Drowned Tunnels", text(LOCATION));
        assertTrue(text(PARTNER).contains("These tunnels all look the same."));
        Set<Integer> seen = new TreeSet<>(); // north, always: a maze picks its own way
        for (int i = 0; i < 100 && seen.size() < 2; i++) {
            if (at() == 3) taps(X2, X2); // back to the cellar, and down again
            else if (at() == 5) taps(X1, X0, X2);
            if (at() == 8) taps(MOVE, X1);
            tap(X0);
            seen.add(at());
        }
        assertEquals(2, seen.size());
        assertTrue(Set.of(3, 5, 8).containsAll(seen));
    }

    @Test
    public void job8_searchRevealsHiddenExitThenHiddenItemUnlessAGuardForbids() {
        startMission(1);
        tap(X0);
        assertFalse(shown(X2));
        tap(SEARCH);
        assertTrue(says("You search the shadows, but find nothing yet."));
        taps(SEARCH, SEARCH);
        assertTrue(says("You discover a hidden way out!"));
        assertEquals("[West]  Steps down behind loose boards", text(X2));
        taps(MOVE, X0, SEARCH, SEARCH);
        assertEquals("Market Square", text(LOCATION));
        assertFalse(text(ITEMS).contains("copper ring"));
        tap(SEARCH);
        assertTrue(says("You found copper ring."));
        assertTrue(text(ITEMS).contains("A dull copper ring"));
        taps(MOVE, X0, SEARCH);
        assertEquals("Keepers' Checkpoint", text(LOCATION));
        assertTrue(says("Keeper sentry will not let you search here."));
    }

    @Test
    public void job9_getTakesAndAutoEquipsItemsAndFiresGetItemEvents() {
        startMission(1);
        assertEquals("Get", action(3));
        tap(B3);
        assertTrue(says("You take padded vest.") && says("You equip padded vest."));
        assertTrue(pc().getEquipment().isEquipping(pc().getEquipment().getInventory().get(2)));
        assertEquals("Items", action(3));
        taps(X0, B3);
        assertEquals("rusty knife", pc().getEquipment().getEquippedWeapon().getName());
        taps(SEARCH, SEARCH, SEARCH, X2, SEARCH, SEARCH);
        assertTrue(says("You found iron key."));
        int exp = pc().getGainedExp();
        tap(B3);
        assertTrue(pc().getEquipment().hasItemById(3));
        assertTrue(achieved("Found the smugglers' key and their last meal."));
        assertEquals(List.of("silver coins", "dried fish", "padded vest", "rusty knife", "iron key", "dried fish"),
                names(pc().getEquipment().getInventory()));
        assertTrue(pc().getGainedExp() > exp);
    }

    @Test
    public void job10_inventoryEquipsUnequipsEatsAndReturns() {
        startMission(1);
        taps(B3, B3);
        assertEquals(List.of("silver coins", "dried fish", "padded vest (worn)"), inventoryRows(EQUIP_LIST));
        tapRow(EQUIP_LIST, 2);
        assertEquals("padded vest", inventoryRows(EQUIP_LIST).get(2));
        tapRow(EQUIP_LIST, 2);
        assertEquals("padded vest (worn)", inventoryRows(EQUIP_LIST).get(2));
        pc().setHealthPoints(50);
        tapRow(EQUIP_LIST, 1);
        assertEquals(75, pc().getHealthPoints());
        assertEquals(75, progress(R.id.progressBarHP));
        assertEquals(List.of("silver coins", "padded vest (worn)"), inventoryRows(EQUIP_LIST));
        tap(EXIT);
        assertEquals("Collapsed Gatehouse", text(LOCATION));
        taps(B4, R.id.imageViewFightEquip); // the same list from the fight screen, and back to it
        assertEquals(2, inventoryRows(EQUIP_LIST).size());
        tap(EXIT);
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
        String[] shown = {"100", "100", "2", "100", "20", "50", "10"};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(ids[i]));
        assertEquals("Standing with Ash Fangs:  Enemy\nStanding with Lantern Keepers:  Neutral", text(R.id.textViewFactionsPoints));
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
    public void job12_repairNeedsItsItemsLowersDamageThenRenamesUnblocksAndFires() {
        startMission(1);
        taps(MOVE, X1);
        assertEquals("Repair", action(2));
        assertEquals("[East]  A broken footbridge (blocked)", text(X0));
        tap(B2);
        assertTrue(says("You need bundle of planks for this repair."));
        assertEquals(10, g().getActiveLocation().getRepair().getDamage());
        // the cellar key opens the storeroom, where the planks are
        taps(X1, X0, SEARCH, SEARCH, SEARCH, X2, SEARCH, SEARCH, B3, X0, X1, X2, B3, X0, MOVE, X1);
        assertEquals("Flooded Workshop", text(LOCATION));
        tap(B2);
        assertTrue(says("You work on the repair."));
        assertEquals(6, g().getActiveLocation().getRepair().getDamage());
        assertEquals("Flooded Workshop", text(LOCATION));
        taps(B2, B2);
        assertEquals("Workshop by the Footbridge", text(LOCATION));
        assertTrue(text(R.id.textViewLocationDescription).startsWith("The workshop floor is still wet"));
        assertEquals("[East]  A broken footbridge", text(X0));
        assertTrue(says("A broken footbridge is clear again.") && says("You lay the last plank across the gully."));
        assertTrue(achieved("Rebuilt the footbridge to the shrine."));
        assertEquals("Advance", action(2));
        tap(X0);
        assertEquals("Hillside Shrine", text(LOCATION));
    }

    @Test
    public void job13_prayingInATempleRaisesSanity() {
        startMission(0);
        g().getActiveLocation().setSanityPoints("8"); // this yard now wears the mind down
        tick(10); // 9 or 10 ticks: sanity is taken on the 4th and the 8th
        assertEquals(18, pc().getSanityPoints());
        taps(MOVE, X1);
        assertEquals("Small Chapel", text(LOCATION));
        assertTrue(achieved("Visited the chapel."));
        assertTrue(text(PARTNER).contains("Praying here restores a troubled mind."));
        assertEquals("Pray", action(2));
        tap(B2);
        assertTrue(says("You pray. A little of your sanity returns."));
        assertEquals(19, pc().getSanityPoints());
        assertEquals(95, progress(R.id.progressBarSanity));
        taps(B2, B2);
        assertEquals(20, pc().getSanityPoints());
    }

    @Test
    public void job14_conversationShowsNpcLineAndAnswersAdvancesAndFiresMilestones() {
        startMission(0);
        tap(X0);
        assertEquals("Talk", action(4));
        tap(B4);
        assertEquals("Sergeant Brannoc", text(R.id.textViewNPCName));
        assertNotNull(((ImageView) view(R.id.imageViewNPC)).getDrawable());
        assertEquals("So you are the new recruit. Ready to learn something?", text(R.id.textViewNPCTalk));
        assertEquals("How do I get through the outer gate?", text(R.id.textViewConversationChoice2));
        assertTrue(shown(R.id.textViewConversationChoice3));
        assertFalse(shown(R.id.textViewConversationChoice4));
        int exp = pc().getGainedExp();
        tap(R.id.textViewConversationChoice2);
        assertTrue(text(R.id.textViewNPCTalk).startsWith("The gate is locked and the key is hidden"));
        assertFalse(shown(R.id.textViewConversationChoice3));
        assertTrue(achieved("Listened to Sergeant Brannoc, who handed over a travel ration."));
        assertTrue(pc().getGainedExp() > exp);
        assertEquals(List.of("travel ration", "travel ration"), names(pc().getEquipment().getInventory()));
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
        taps(X0, MOVE, X0, MOVE, X0, X0);
        assertEquals("Keepers' Checkpoint", text(LOCATION));
        assertTrue(says("Keeper sentry will not let you pass: The road to the ferry landing."));
        assertEquals("Donate", action(4));
        List<Item> inventory = pc().getEquipment().getInventory();
        inventory.add(0, inventory.remove(1));
        tap(B4);
        assertEquals(List.of("dried fish", "silver coins"), inventoryRows(R.id.listViewDonations));
        tapRow(R.id.listViewDonations, 0); // worth nothing: kept
        assertEquals(2, inventory.size());
        assertEquals(500, faction("Lantern Keepers").getAttitudePoints());
        tapRow(R.id.listViewDonations, 1);
        assertEquals(List.of("dried fish"), inventoryRows(R.id.listViewDonations));
        assertEquals("You gain 100 points with Lantern Keepers for giving silver coins.", text(R.id.textViewDonationsSystem));
        assertEquals(600, faction("Lantern Keepers").getAttitudePoints());
        tap(EXIT);
        assertNull(pc().getDonating());
        tap(X0);
        assertEquals("Old Ferry Landing", text(LOCATION));
    }

    @Test
    public void job16_fightTargetsHitsDefendsDodgesFleesAndAKillPays() {
        startMission(1);
        taps(X0, B3, MOVE, X0, MOVE, X1);
        assertEquals("Raiders' Yard", text(LOCATION));
        NonPlayerCharacter raider = npc("Ash Fang raider"), scavenger = npc("frightened scavenger");
        tick(2); // the raider attacks on sight
        assertTrue(raider.isFighting() && pc().isFighting());
        assertTrue(says("Ash Fang raider"));
        tap(B4);
        ListView list = view(FIGHT_LIST);
        assertEquals(List.of("Ash Fang raider", "frightened scavenger"), rows(FIGHT_LIST, R.id.textViewNPCName));
        tapRow(FIGHT_LIST, 1);
        assertEquals(scavenger, pc().getTarget());
        tap(R.id.imageViewFightDefensive);
        assertTrue(pc().isDefensive());
        assertTrue(text(R.id.textViewFightOutput).contains("You take a defensive stance for 30 seconds."));
        tap(R.id.imageViewFightDefensive);
        assertFalse(pc().isDefensive());
        list.getAdapter().getView(0, null, list).findViewById(R.id.imageViewCombatAction1).performClick();
        assertTrue(raider.isPcIsPreparedToDodgeHim());
        assertTrue(g().getMessageManager().getSystemMessages().contains("You get ready to dodge Ash Fang raider."));
        for (int i = 0; i < 300 && at() == 4; i++) tap(R.id.imageViewFightFlee);
        assertTrue(text(LOCATION), at() == 3 || at() == 12); // west to the square or east to the den
        if (at() == 3) taps(MOVE, X1); else tap(X0);

        tap(B4);
        tapRow(FIGHT_LIST, 0);
        assertEquals(raider, pc().getTarget());
        int exp = pc().getGainedExp();
        tap(HIT); // the raider's gang answers: the lookout comes in from the den next door
        NonPlayerCharacter lookout = npc("Ash Fang lookout");
        assertNotNull(lookout);
        assertTrue(lookout.isFighting() && lookout.isAggressive());
        for (int i = 0; i < 300 && raider.getLocation().getNpcsList().contains(raider); i++) tap(HIT);
        String out = text(R.id.textViewFightOutput);
        assertTrue(out.contains("frightened scavenger flees in panic!") && out.contains("You killed Ash Fang raider."));
        assertNotEquals(4, scavenger.getLocation().getId());
        assertEquals(List.of("Ash Fang lookout"), rows(FIGHT_LIST, R.id.textViewNPCName));
        assertEquals(170, faction("Ash Fangs").getAttitudePoints());
        assertEquals(612, faction("Lantern Keepers").getAttitudePoints()); // +12 for the kill, +100 by the milestone
        assertEquals(1, pc().getKillsByFaction(faction("Ash Fangs")));
        assertTrue(achieved("Drove the Ash Fang raider out of the yard, and the Lantern Keepers heard of it."));
        assertTrue(pc().getGainedExp() > exp);
        assertTrue(pc().getLevel() >= 2);
        tap(EXIT);
        assertTrue(g().getActiveLocation().getVisibleItemsList().get(0) instanceof Corpse);
        tap(B3); // loot: the club is better than the knife
        assertTrue(says("You take spiked club from Ash Fang raider (corpse).") && says("You equip spiked club."));
        assertEquals("spiked club", pc().getEquipment().getEquippedWeapon().getName());
        assertTrue(g().getActiveLocation().noItemVisible());
    }

    @Test
    public void job17_ticksExpireMessagesMoveNpcsAndRunThePlayersTimers() {
        startMission(1);
        MilestoneEvent timed = new MilestoneEvent(); // the zones hold no timed event: one at the 2nd tick
        timed.setTriggerType(TriggerType.REACH_TIME);
        timed.setValue("2");
        g().getMilestonesList().add(timed);
        tap(X0);
        NonPlayerCharacter dog = npc("stray dog");
        assertTrue(text(NPCS).contains("A thin stray dog sniffs at the ashes."));
        tap(X0);
        assertTrue(says("That exit is still out of reach."));
        tick(3);
        assertTrue(says("That exit is still out of reach."));
        tick(3);
        assertFalse(says("That exit is still out of reach."));
        assertTrue(timed.isAchieved());
        for (int i = 0; i < 300 && dog.getLocation().getId() == 2; i++) tick(1);
        assertEquals(3, dog.getLocation().getId());
        assertFalse(shown(NPCS));

        taps(SEARCH, SEARCH, SEARCH, X2, B4, R.id.imageViewFightDefensive);
        assertEquals("Smugglers' Cellar", g().getActiveLocation().getName());
        assertTrue(pc().isDefensive());
        tick(28); // the stance lasts 30 ticks (a tick can come a little late, so 28 s hold at most 28)
        assertTrue(pc().isDefensive());
        tick(5);
        assertFalse(pc().isDefensive());
        int sanity = pc().getSanityPoints();
        assertTrue(sanity == 12 || sanity == 13); // one point every fourth tick in the cellar
        assertEquals(sanity * 5, progress(R.id.progressBarSanity));
    }

    @Test
    public void job18_endScreenShowsTitleMessageKillsAndMilestonesAndExitFinishes() {
        startMission(0);
        pc().addNPCKilled(faction("Old Watch")); // a kill as a fight would count it (fights: job 16)
        taps(X0, SEARCH, SEARCH, B3, X0);
        assertEquals("Outer Gate", text(LOCATION));
        tick(1);
        assertEquals("The End", text(R.id.textEndTitle));
        assertEquals("You unlock the outer gate and step through. Sergeant Brannoc nods. Your training is over.",
                text(R.id.textEndMessage));
        assertEquals("Old Watch: 1 killed", text(R.id.textViewKillStatistics));
        assertEquals("Found the brass key.", text(R.id.textViewMilestoneStatistics));
        tap(EXIT);
        assertTrue(game.isFinishing());

        startMission(1); // death ends a zone too
        pc().setHealthPoints(-1); // below zero is dead
        tick(1);
        assertEquals("You are dead", text(R.id.textEndTitle));
        assertEquals("You killed no one.", text(R.id.textViewKillStatistics));
        assertEquals("No milestones reached.", text(R.id.textViewMilestoneStatistics));
    }

    @Test
    public void job19_backAsksToLeaveTheZoneNoStaysYesFinishes() {
        startMission(1);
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
        assertTrue(game.isFinishing());
        assertFalse(intro.isFinishing());
    }

    @Test
    public void job20_queuedSoundsPlayUnlessSoundsAreOff() throws Exception {
        startMission(1);
        ShadowSoundPool pool = soundPool();
        tap(MOVE);
        assertTrue(pool.wasResourcePlayed(R.raw.stepstone_4));
        taps(X0, B4);
        tapRow(FIGHT_LIST, 0); // the stray dog
        tap(HIT);
        assertTrue(pool.wasResourcePlayed(R.raw.punch));
        intro.turnSoundsOff(true);
        pool.clearPlayed();
        tap(HIT);
        taps(EXIT, MOVE);
        assertFalse(pool.wasResourcePlayed(R.raw.punch) || pool.wasResourcePlayed(R.raw.stepstone_4));
        assertTrue(g().getSoundManager().consumeSoundsInQueue().isEmpty()); // drained, not kept for later
    }

    @Test
    public void issue7_bothZoneFilesLoadThroughTheGameAndHoldWhatTheJobsNeed() throws Exception {
        Set<String> has = new TreeSet<>();
        for (int mission = 0; mission < 2; mission++) {
            Intent intent = startedByMission(mission);
            assertEquals(mission, intent.getIntExtra(intro.getString(R.string.is_zone), -1));
            game = Robolectric.buildActivity(ActivityGame.class, intent).setup().get();
            idle();
            Field field = ASGame.class.getDeclaredField("zone"); // nothing public shows the loaded zone
            field.setAccessible(true);
            Zone zone = (Zone) field.get(g());
            assertEquals(zone.getBriefing(), text(R.id.textViewEnterZone));
            assertEquals(1, at());
            assertEquals(mission == 0 ? "Training Yard" : "Collapsed Gatehouse", g().getActiveLocation().getName());
            List<Item> items = new ArrayList<>(pc().getEquipment().getInventory());
            assertFalse(items.isEmpty());
            List<Location> map = new ArrayList<>(List.of(g().getActiveLocation()));
            List<Integer> keys = new ArrayList<>();
            boolean end = false;
            for (int i = 0; i < map.size(); i++) { // every place reachable from location 1
                Location l = map.get(i);
                List<Exit> exits = new ArrayList<>(l.getExitsList());
                exits.addAll(l.getHiddenExitsList());
                assertTrue(l.getName(), exits.size() <= 3);
                for (Exit e : exits) {
                    Location to = zone.findLocationById(e.getDestinationId());
                    if (!map.contains(to)) map.add(to);
                    if (e.isLocked()) keys.add(e.getKeyId());
                    if (e.isGuarded()) has.add("guarded exit");
                }
                if (!keys.isEmpty()) has.add("locked exit");
                if (!l.getHiddenExitsList().isEmpty()) has.add("hidden exit");
                if (!l.getItemsList().isEmpty()) has.add("hidden item");
                if (l.isTemple()) has.add("temple");
                if (l.isMaze()) has.add("maze");
                if (l.hasGuard()) has.add("guard");
                if (l.hasDonations()) has.add("donations");
                if (l.needRepair()) {
                    has.add("repair");
                    assertFalse(l.getRepair().getItemsRequired().isEmpty());
                    items.addAll(l.getRepair().getItemsRequired());
                    for (int id : l.getRepair().getExitsIdToUnblock()) assertTrue(zone.findExitById(id).isBlocked());
                }
                items.addAll(l.getVisibleItemsList());
                items.addAll(l.getItemsList());
                for (NonPlayerCharacter n : l.getNpcsList()) {
                    assertNotNull(n.getFaction());
                    if (n.getConversation() != null && n.getConversation().getConversationChoice(0) != null) {
                        has.add("conversation");
                        assertNotEquals(0, game.getResources().getIdentifier(n.getConversation().getNpcImage(), "drawable", game.getPackageName()));
                    }
                    if (Flag.isSet(Flag.NPCFlag.WIMPY, n)) has.add("wimpy");
                    if (n.isMobile()) has.add("mobile");
                    if (n.isAggressive() && n.getFaction().isGang() && !n.getEquipment().getInventory().isEmpty()) has.add("armed gang");
                    items.addAll(n.getEquipment().getInventory());
                }
                for (EndEvent ev : zone.getEndEventsList()) end |= ev.triggerByReachingLocation(l);
            }
            assertTrue("an end is reachable", end);
            for (int key : keys) assertTrue(items.stream().anyMatch(it -> it.getId() == key));
            for (Item it : items) {
                assertNotEquals(it.getImage(), 0, game.getResources().getIdentifier(it.getImage(), "drawable", game.getPackageName()));
                if (!it.isCarriable()) has.add("fixed item");
                if (it.getValue() > 0) has.add("valuable");
                if (it instanceof Weapon w) has.add(w.getSoundId().name());
                if (it instanceof Armor) has.add("armor");
                if (it instanceof Food) has.add("food");
            }
            for (Faction f : zone.getFactionsList()) {
                if (f.isGang() && f.isEnemy()) has.add("hostile gang");
                if (f.isNeutral() && !f.isFriendly()) has.add("neutral faction");
            }
        }
        assertTrue(has.toString(), has.containsAll(List.of("locked exit", "hidden exit", "hidden item", "guarded exit", "temple",
                "maze", "guard", "donations", "repair", "conversation", "wimpy", "mobile", "armed gang", "fixed item", "valuable",
                "BLUNT1", "KNIFE1", "armor", "food", "hostile gang", "neutral faction")));
    }
}
