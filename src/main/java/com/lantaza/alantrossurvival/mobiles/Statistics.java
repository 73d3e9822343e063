package com.lantaza.alantrossurvival.mobiles;

import com.lantaza.alantrossurvival.general.Zone;

import java.util.HashMap;

/**
 * Counters kept for the end screen while the player is in a zone.
 */
public class Statistics {
    /**
     * The number of NPCs killed, for each faction of the zone.
     */
    private final HashMap<Faction, Integer> killsByFaction = new HashMap<>();

    /**
     * Starts every faction of the zone with no kills.
     * @param zone The zone being played.
     */
    public Statistics(Zone zone) {
        // Seeding every faction with 0 lets getKills unbox without a null for any faction of the
        // zone.
        for (Faction faction : zone.getFactionsList()) {
            killsByFaction.put(faction, 0);
        }
    }

    /**
     * Counts one more kill of the given faction.
     * @param faction The faction of the killed NPC.
     */
    public void addKill(Faction faction) {
        killsByFaction.put(faction, getKills(faction) + 1);
    }

    /**
     * Gets the kills of the given faction.
     * @param faction The faction asked for.
     * @return The number of its NPCs killed.
     */
    public int getKills(Faction faction) {
        // A faction not seeded in the constructor makes get return null, and the unboxing throws
        // NullPointerException. addKill fails the same way.
        return killsByFaction.get(faction);
    }
}
