/*
 * Holds everything loaded for one zone: the player character, the map, items, NPCs, events,
 * conversations, factions, starting equipment and end state. Locations, exits, items and
 * conversations sit in SparseArray tables keyed by their own getId(). NPC templates, factions and
 * events are kept in ArrayLists, and templates and factions are looked up by a linear scan. The
 * placement helpers (loadNPCtoLocation, loadItemToLocation, createNewExit, giveItemToPc,
 * assignConversationToNpc) resolve ids through these tables. Their targets must be added first,
 * and for giveItemToPc and removeItemFromPc the player must be set first. Otherwise a lookup
 * returns null and the following call fails with a NullPointerException.
 */
package com.lantaza.alantrossurvival.general;

import android.util.SparseArray;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.events.EndEvent;
import com.lantaza.alantrossurvival.events.MilestoneEvent;
import com.lantaza.alantrossurvival.events.PartnerEvent;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.InitialEquipment;
import com.lantaza.alantrossurvival.items.Item;
import com.lantaza.alantrossurvival.mobiles.Faction;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacter;
import com.lantaza.alantrossurvival.mobiles.NonPlayerCharacterTemplate;
import com.lantaza.alantrossurvival.mobiles.PlayerCharacter;

import java.util.ArrayList;

public class Zone {

    // CHARACTER
    private PlayerCharacter pc;

    // MAP
    private String briefing = "No briefing available";
    /**
     * Keyed by getId(), so adding a second object with the same id replaces the earlier one in the
     * table.
     */
    private final SparseArray<Location> locationsList = new SparseArray<>();
    private final SparseArray<Exit> exitsList = new SparseArray<>();
    private final SparseArray<Item> itemsList = new SparseArray<>();
    /**
     * Templates are looked up by scanning in insertion order, so with duplicate ids the first one
     * added wins.
     */
    private final ArrayList<NonPlayerCharacterTemplate> npcsList = new ArrayList<>();;
    /**
     * Filled only by loadNPCtoLocation, which adds the NPC copies placed on the map; the getter
     * hands out this live list.
     */
    private final ArrayList<NonPlayerCharacter> activenpcsList = new ArrayList<>();
    private final ArrayList<PartnerEvent> partnerEventsList = new ArrayList<>();
    private final ArrayList<EndEvent> endEventsList = new ArrayList<>();
    private final ArrayList<MilestoneEvent> milestonesList = new ArrayList<>();
    private final SparseArray<Conversation> conversationsList = new SparseArray<>();
    private final ArrayList<Faction> factionsList = new ArrayList<>();

    // STARTING ITEMS
    private InitialEquipment initialEquipment = new InitialEquipment();

    // GAME CONTROL
    private String endMessage = "No end message";
    /**
     * Set only by doEnd, and nothing in this class sets it back to false.
     */
    private boolean isEnded = false;

    // GETTERS

    public String getBriefing() {
        return briefing;
    }

    public String getEndMessage() {
        return endMessage;
    }

    public ArrayList<NonPlayerCharacter> getActivenpcsList() {
        return activenpcsList;
    }

    public ArrayList<EndEvent> getEndEventsList() {
        return endEventsList;
    }

    public ArrayList<PartnerEvent> getPartnerEventsList() {
        return partnerEventsList;
    }

    public ArrayList<MilestoneEvent> getMilestonesList() {
        return milestonesList;
    }

    public ArrayList<Faction> getFactionsList() {
        return factionsList;
    }

    public PlayerCharacter getPlayerCharacter() {
        return pc;
    }

    public InitialEquipment getInitialEquipment() {
        return initialEquipment;
    }

    // SETTERS

    public void setBriefing(String briefing) {
        this.briefing = briefing;
    }

    public void setPlayerCharacter(PlayerCharacter pc) {
        this.pc = pc;
    }

    public void addLocation(Location location) {
        // A location added with an id already present replaces the earlier one.
        locationsList.put(location.getId(), location);
    }

    public void addExit(Exit exit) {
        exitsList.put(exit.getId(), exit);
    }

    public void addItem(Item item) {
        itemsList.put(item.getId(), item);
    }

    public void addNPCTemplate(NonPlayerCharacterTemplate npc) {
        npcsList.add(npc);
    }

    private void addActiveNPC(NonPlayerCharacter npc) {
        activenpcsList.add(npc);
    }

    public void addPartnerEvent(PartnerEvent partnerEvent) {
        partnerEventsList.add(partnerEvent);
    }

    public void addEndEvent(EndEvent endEvent) {
        endEventsList.add(endEvent);
    }

    public void addMilestone(MilestoneEvent milestone) {
        milestonesList.add(milestone);
    }

    public void addConversation(Conversation conversation) {
        conversationsList.put(conversation.getId(), conversation);
    }

    public void addFaction(Faction faction) {
        factionsList.add(faction);
    }

    public void setInitialEquipment(InitialEquipment initialEquipment) {
        this.initialEquipment = initialEquipment;
    }

    // FINDERS

    public Location findLocationById(int id) {
        // SparseArray.get returns null for an id that was never added.
        return locationsList.get(id);
    }

    public Exit findExitById(int id) {
        return exitsList.get(id);
    }

    private Item findItemById(int id) {
        return itemsList.get(id);
    }

    /**
     * Public entry point for string ids; a non-numeric string throws NumberFormatException from
     * Integer.parseInt.
     */
    public Item findItemById(String id) {
        return itemsList.get(Integer.parseInt(id));
    }

    private Conversation findConversationById(int id) {
        return conversationsList.get(id);
    }

    /**
     * Returns the first faction whose id matches, or null if none does.
     */
    public Faction findFactionById(int id) {
        Faction returned = null;
        for (Faction faction : factionsList) {
            if (faction.getId() == id) {
                returned = faction;
                break;
            }
        }
        return returned;
    }

    public Faction findFactionById(String id) {
        return findFactionById(Integer.parseInt(id));
    }

    public NonPlayerCharacterTemplate findNPCTemplateById(String id) {
        return findNPCTemplateById(Integer.parseInt(id));
    }

    private NonPlayerCharacterTemplate findNPCTemplateById(int id) {
        NonPlayerCharacterTemplate returned = null;
        for (NonPlayerCharacterTemplate npc : npcsList) {
            if (npc.getId() == id) {
                returned = npc;
                break;
            }
        }
        return returned;
    }

    /**
     * Links the new NPC three ways: it knows its location, the location lists it, and the zone's
     * active list holds it so that assignConversationToNpc can find it later. The template lookup
     * returns null for an unknown id.
     */
    public void loadNPCtoLocation(int npctId, Location loc) {
        NonPlayerCharacterTemplate npct = findNPCTemplateById(npctId);
        NonPlayerCharacter npc =  NonPlayerCharacter.loadCopy(npct);
        npc.setLocation(loc);
        loc.addNPC(npc);
        addActiveNPC(npc);
    }

    /**
     * An unknown locId passes a null Location, which fails at loc.addNPC.
     */
    public void loadNPCtoLocation(int npctId, int locId) {
        loadNPCtoLocation(npctId, findLocationById(locId));
    }

    public void loadItemToLocation(int itemId, int locId) {
        // Places the zone's own Item object from the table, not a new one; an unknown locId throws
        // a NullPointerException here.
        findLocationById(locId).addItem(findItemById(itemId));
    }

    public void createNewExit(int locId, Exit exit) {
        findLocationById(locId).addExit(exit);
    }

    public void giveItemToPc(int itemId) {
        // Requires setPlayerCharacter to have been called, since getPlayerCharacter() is
        // dereferenced directly.
        getPlayerCharacter().getEquipment().addItemToInventory(findItemById(itemId), false);
    }

    public void removeItemFromPc(int itemId) {
        // Unequips first, then removes from the inventory; both calls look up the same Item object
        // from the table.
        getPlayerCharacter().getEquipment().unEquip(findItemById(itemId));
        getPlayerCharacter().getEquipment().removeItemFromInventory(findItemById(itemId));
    }

    public void assignConversationToNpc(int npctId, int conversationId) {
        // Does not stop at the first match, so every active NPC whose id equals npctId gets the
        // same Conversation object. If none matches, nothing changes. An unknown conversationId
        // fails on the second line when the null conversation is dereferenced.
        for (NonPlayerCharacter npc : activenpcsList) {
            if (npc.getId() == npctId) {
                npc.setConversation(findConversationById(conversationId));
                findConversationById(conversationId).setNonPlayerCharacterTemplate(findNPCTemplateById(npctId));
            }
        }
    }

    /**
     * Only records the message and raises the flag; callers poll isEnded() to act on it.
     */
    public void doEnd(String endMessage) {
        this.endMessage = endMessage;
        isEnded = true;
    }

    public boolean isEnded() {
        return isEnded;
    }
}
