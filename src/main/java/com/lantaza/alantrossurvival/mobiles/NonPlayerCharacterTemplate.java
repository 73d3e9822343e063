/*
 * Holds an NPC's definition on top of the combat stats from Character. This covers its id, faction
 * and the points it is worth, experience, how and where it may move, its flags and its
 * conversation. String overloads of the setters parse integer text, while the int overloads are
 * used when copying. Equality and hashing use the id alone.
 */
package com.lantaza.alantrossurvival.mobiles;

import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.geography.MovementType;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.utils.Dices;

import java.util.ArrayList;

public class NonPlayerCharacterTemplate extends Character {

    /**
     * Stays -1 until an id is set.
     */
    private int id = -1;
    private int exp;
    private Faction faction;
    private int factionPoints;                          // faction attitude points lost when this NPC is killed
    private MovementType movementType = MovementType.STATIC; //how NPC moves on its own
    private int[] locationsMoveId;                      // list of locations (if any) where NPC can move. If null any.
    private ArrayList<Flag.NPCFlag> flags;
    private Conversation conversation;

    /**
     * Defaults give every template 20 fight and 20 dodge skill, blunt damage and no protection
     * unless overwritten.
     */
    public NonPlayerCharacterTemplate() {
        super();
        baseDamageDices = new Dices(1, 6);
        baseDamageType = DamageType.BLUNT;
        baseProtection = 0;
        fightSkill = 20;
        dodgeSkill = 20;
        flags = new ArrayList<>();
        exp = 0;
        factionPoints = 0;
    }

    public int getId() {
        return id;
    }

    /**
     * Integer.parseInt throws NumberFormatException on non-numeric text; the same holds for the
     * other String setters.
     */
    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExp(String exp) {
        this.exp = Integer.parseInt(exp);
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getExp() {
        return exp;
    }

    public Faction getFaction() {
        return faction;
    }

    public int getFactionPoints() {
        return factionPoints;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public void setFactionPoints(String factionPoints) {
        this.factionPoints = Integer.parseInt(factionPoints);
    }

    public void setFactionPoints(int factionPoints) {
        this.factionPoints = factionPoints;
    }

    public void setMovementType(MovementType movementType) {
        this.movementType = movementType;
    }

    public MovementType getMovementType() {
        return movementType;
    }

    public int[] getLocationsMoveId() {
        return locationsMoveId;
    }
    
    /**
     * Converts given String ids to int array.
     * @param locationsMoveId String with locations ids separated by semicolon
     */
    public void setLocationsMoveId(String locationsMoveId) {
        // Example: "3;7" gives {3, 7}; every piece must parse as an int.
        String[] locations = locationsMoveId.split(";");
        int[] locationsId = new int[locations.length];
        int position = 0;
        for (String s : locations) {
            locationsId[position] = Integer.parseInt(s);
            position++;
        }
        this.locationsMoveId = locationsId;
    }

    public void setLocationsMoveId(int[] locationsMoveId) {
        this.locationsMoveId = locationsMoveId;
    }

    public ArrayList<Flag.NPCFlag> getFlags() {
        return flags;
    }

    public void setFlags(ArrayList<Flag.NPCFlag> flags) {
        this.flags = flags;
    }

    /**
     * STATIC, the default, is not among the mobile types.
     */
    public boolean isMobile() {
        return movementType == MovementType.MOBILE
                || movementType == MovementType.RESTRICTED
                || movementType == MovementType.PATROL;
    }

    /*
     * Method is checking if NPC can move to that particular location.
     */
    public boolean isLocationAllowedById(int id) {
        // A null list allows every location; otherwise the id must appear in it. With {3, 7}, id 7
        // is allowed and 5 is not, and an empty array allows none.
        boolean allowed = true;
        if (locationsMoveId != null) {
            allowed = false;
            for (int locationAllowed : locationsMoveId) {
                if (locationAllowed == id) {
                    allowed = true;
                    break;
                }
            }
        }

        return allowed;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NonPlayerCharacterTemplate that = (NonPlayerCharacterTemplate) o;

        // Only the id is compared, and the classes must match, so a template never equals a
        // NonPlayerCharacter made from it.
        if (id != that.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only id.
        return id;
    }

}
