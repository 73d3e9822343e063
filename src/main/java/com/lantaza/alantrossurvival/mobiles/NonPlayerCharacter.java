/*
 * Live NPC placed in the world, built from a template by loadCopy and given its own instance id
 * from a static counter. Beyond the template data, it tracks when it last moved, which wantsToMove
 * uses to pace wandering. It also tracks whether the PC is prepared to dodge it, which the fight
 * code reads and clears. Its equality adds the instance id to the template id, so two NPCs copied
 * from one template stay distinct in lists and sets.
 */
package com.lantaza.alantrossurvival.mobiles;

import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.utils.Utility;

public class NonPlayerCharacter extends NonPlayerCharacterTemplate {

    private static final int MIN_TIME_TO_MOVE = 8;        // minimum timerCounter ticks to voluntary move
    private static final int CHANCE_TO_MOVE = 30;         // percentage for mobile npc to dice movement
    /**
     * Shared by all instances; each constructor call increments it and takes the new value, so the
     * first NPC gets 1.
     */
    private static int idCounter = 0;
    private int activeId = -1;                          // unique id of currently existing NonPlayerCharacter
    /**
     * Timer value of the last voluntary move; loadCopy sets it to 0.
     */
    private int lastMoved = 0;
    private boolean pcIsPreparedToDodgeHim = false;

    public NonPlayerCharacter() {
        super();
        idCounter += 1;
        activeId = idCounter;
    }

    /**
     * Method to create an Active Non Player Character from NonPlayerCharacterTemplate.
     * @param npc is the template NPC the copy is made from
     * @return NonPlayerCharacter object that is a copy of its template.
     */
    public static NonPlayerCharacter loadCopy(NonPlayerCharacterTemplate npc) {
        // Fields are set one by one from the template. Health starts at its maximum, and location
        // and opponent are null, so the caller must place the NPC.
        NonPlayerCharacter copy = new NonPlayerCharacter();
        copy.setId(npc.getId());
        copy.setName(npc.getName());
        copy.setShortDescription(npc.getShortDescription());
        copy.setFaction(npc.getFaction());
        copy.setFactionPoints(npc.getFactionPoints());
        copy.setMaxHealthPoints(npc.getMaxHealthPoints());
        copy.setHealthPoints(copy.maxHealthPoints);
        copy.setFightSkill(npc.getFightSkill());
        copy.setDodgeSkill(npc.getDodgeSkill());
        copy.setBaseDamageDices(npc.getBaseDamageDices());
        copy.setBaseDamageType(npc.baseDamageType);
        copy.setBaseProtection(npc.getBaseProtection());
        copy.setMovementType(npc.getMovementType());
        copy.setExp(npc.getExp());
        copy.setLastMoved(0);
        copy.setLocationsMoveId(npc.getLocationsMoveId());
        copy.setLocation(null);
        copy.setFighting(null);

        // Flags go through Flag.copyFlagsFromNPCTemplate rather than setFlags.
        Flag.copyFlagsFromNPCTemplate(npc, copy);
        copy.setEquipment(npc.getEquipment());
        copy.setConversation(npc.getConversation());
        
        return copy;
    }
    
    /**
     * Aggression is stored as the AGGRESSIVE flag, alongside the NPC's other flags.
     */
    public void setAggressive(boolean aggressive) {
        if (aggressive) {
            Flag.set(Flag.NPCFlag.AGGRESSIVE, this);
        }
        else {
            Flag.remove(Flag.NPCFlag.AGGRESSIVE, this);
        }
    }

    public boolean isAggressive() {
        return Flag.isSet(Flag.NPCFlag.AGGRESSIVE, this);
    }

    public boolean isPcIsPreparedToDodgeHim() {
        return pcIsPreparedToDodgeHim;
    }

    public void setLastMoved(int lastMoved) {
        this.lastMoved = lastMoved;
    }

    public void setPcIsPreparedToDodgeHim(boolean pcIsPreparedToDodgeHim) {
        this.pcIsPreparedToDodgeHim = pcIsPreparedToDodgeHim;
    }

    /**
     * Only mobile NPCs qualify, and only after more than MIN_TIME_TO_MOVE ticks: with lastMoved
     * 10, timer 19 passes (9 > 8) and a 30 in 100 roll then decides, while timer 18 does not.
     */
    public boolean wantsToMove(int timer) {
        return isMobile() && timer - lastMoved > MIN_TIME_TO_MOVE
                && Utility.randomPercentile() < CHANCE_TO_MOVE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NonPlayerCharacter that = (NonPlayerCharacter) o;

        // The template id is compared in super.equals; activeId then separates instances copied
        // from the same template.
        if (activeId != that.activeId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the template hash with activeId so that equal NPCs hash equally.
        result = 31 * result + activeId;
        return result;
    }
}
