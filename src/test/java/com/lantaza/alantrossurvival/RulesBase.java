/*
 * Shared setup and readers for the rule tests, run under Robolectric so the app's real XML and
 * string resources can be loaded. start parses a zone, gives it a new player, builds an ASGame and
 * keeps zone, game and pc in fields that every other helper reads, so start must run first. go,
 * press and say drive the game, while sys, partner, count, held and npc read back messages,
 * inventory and NPCs.
 */
package com.lantaza.alantrossurvival;

import static org.junit.Assert.assertEquals;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.general.ASGame;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Builds the game as ActivityGame.startGame does; small readers for its state. */
@RunWith(RobolectricTestRunner.class)
public abstract class RulesBase {
    /**
     * These fields stay null until start runs; parse alone does not set them.
     */
    protected Zone zone;
    protected ASGame game;
    protected PlayerCharacter pc;

    /**
     * Static and free of game state, so the zone can be parsed and inspected without starting a
     * game.
     */
    protected static Zone parse(int xml) {
        return new ZoneXMLParser().parse(RuntimeEnvironment.getApplication().getResources().getXml(xml));
    }

    protected void start(int xml) {
        zone = parse(xml);
        zone.setPlayerCharacter(new PlayerCharacter("Rordros"));
        game = new ASGame(zone, RuntimeEnvironment.getApplication());
        // pc is read back from the game after construction, not kept from the constructor call.
        pc = game.getPlayerCharacter();
    }

    protected Location here() { return game.getActiveLocation(); }

    /** Slot of the visible exit leading to the destination (exits are sorted by direction). */
    protected int slot(int destination) {
        // The index in the visible exits list is what doExit takes. Hidden exits are not in that
        // list, so asking for one fails with an AssertionError.
        for (int i = 0; i < here().getExitsList().size(); i++)
            if (here().getExitsList().get(i).getDestinationId() == destination) return i;
        throw new AssertionError("no exit to " + destination + " from " + here().getId());
    }

    /** MOVE until the exit to the destination is in reach, then take it. */
    protected void go(int destination) {
        int slot = slot(destination);
        Exit exit = here().getExitsList().get(slot);
        // Button 0 is pressed until the points reach the exit's difficulty, at most 10 times, so a
        // failure shows up at the doExit assertion instead of an endless loop.
        for (int i = 0; i < 10 && game.getMovePoints() < exit.getDifficulty(); i++) game.doActionButton(0);
        assertEquals(UpdateType.LOCATION, game.doExit(slot));
        assertEquals(destination, here().getId());
    }

    /** Presses a main-screen button after refreshing the buttons, as FragmentGame does. */
    protected UpdateType press(int button) {
        // Refreshing first makes the button positions match the current location before the press.
        game.setButtonsArray();
        return game.doActionButton(button);
    }

    /** An answer as FragmentConversation gives it: advance, then check conversation events. */
    protected int say(Conversation talk, int choice) {
        talk.advanceToNextConversationByte(choice);
        game.getEventDispatcher().check(TriggerType.CONVERSATION_BYTE, talk);
        // The returned id is read after the events ran, so any jump they caused is included.
        return talk.getCurrentConversationPoint().getId();
    }

    /**
     * A null message log becomes "", so contains and count work on an empty log.
     */
    protected String sys() { String s = game.getMessageManager().getSystemMessages(); return s == null ? "" : s; }

    protected String partner() { String s = game.getMessageManager().getPartnerMessages(); return s == null ? "" : s; }

    protected static int count(String text, String part) {
        int n = 0;
        // The search restarts one past the last match, so overlaps count: "aa" occurs twice in
        // "aaa".
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
    }

    protected int held(int itemId) {
        int n = 0;
        for (Item item : pc.getEquipment().getInventory()) if (item.getId() == itemId) n++;
        return n;
    }

    protected NonPlayerCharacter npc(int locationId, int templateId) {
        // The first NPC with that template id is returned, or null if none is there.
        for (NonPlayerCharacter n : zone.findLocationById(locationId).getNpcsList()) if (n.getId() == templateId) return n;
        return null;
    }

    protected String str(int id) { return RuntimeEnvironment.getApplication().getString(id); }
}
