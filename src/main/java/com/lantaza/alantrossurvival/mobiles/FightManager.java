/*
 * Runs combat between the player character and NPCs. It handles the PC's own commands (attack,
 * flee, defensive stance, preparing to dodge one NPC) and the NPCs' automatic attacks each turn.
 * Both sides use the same hit roll, whose chance comes from fight skill, weapon and dodge with a
 * critical band at the bottom, and the same damage formula, and each outcome is reported as a
 * system message. Starting combat sets the fighting link on both characters and a kill clears it
 * on both. A kill removes the NPC from its location and the zone's active list and leaves a
 * corpse; a PC kill also shifts gang attitudes, grants experience and fires the KILL_NPC event.
 */
package com.lantaza.alantrossurvival.mobiles;

import android.util.Log;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.R;
import com.lantaza.alantrossurvival.comms.Message;
import com.lantaza.alantrossurvival.comms.MessageManager;
import com.lantaza.alantrossurvival.comms.SoundManager;
import com.lantaza.alantrossurvival.events.EventDispatcher;
import com.lantaza.alantrossurvival.events.TriggerType;
import com.lantaza.alantrossurvival.general.ActionsManager;
import com.lantaza.alantrossurvival.general.Flag;
import com.lantaza.alantrossurvival.general.Zone;
import com.lantaza.alantrossurvival.geography.Exit;
import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.geography.MovementManager;
import com.lantaza.alantrossurvival.items.Corpse;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.utils.Utility;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helpers such as addSystemMessage, getPlayerCharacter, getActiveLocation, getResourceString and
 * the zone field come from ActionsManager.
 */
public class FightManager extends ActionsManager {

    private static final int CHANCE_TO_LOSE_DODGE = 40;          // in 0-100%
    private static final int DEFENSIVE_MOD_TO_DODGE = 20;        // how better add this mod to dodging
    private static final int DEFENSIVE_MOD_TO_FIGHT = 10;        // how much to subtract fight skill
    private static final int PREPARED_TO_MOD_TO_DODGE = 20;      // how better is to dodge against someone
    private static final int MIN_CHANCE_TO_FLEE = 3;                     // out of 100
    private static final int DEFENSIVE_TIMER = 30;               // how many system timer ticks defensive last

    /**
     * Used to carry the PC through a random exit when fleeing and to list the exits a wimpy NPC
     * may take.
     */
    private final MovementManager movementManager;

    public FightManager(Zone zone, MessageManager messageManager, EventDispatcher eventDispatcher,
                        MovementManager movementManager, SoundManager soundManager) {
        super(zone, messageManager, eventDispatcher, soundManager);
        this.movementManager = movementManager;
    }

    /**
     * Deals with pc action of fleeing from battle.
     */
    public FightUpdateType doFlee() {
        // Fleeing only works mid-fight; otherwise the PC does not move and the turn stays COMBAT.
        if (!getPlayerCharacter().isFighting()) {
            addSystemMessage(new Message(getResourceString(R.string.you_are_not_fighting), ActivityGame.TICK_SHORT));
            return FightUpdateType.COMBAT;
        }

        // Each exit adds 5 and each NPC in combat here subtracts 10 from a base of 40, floored at
        // MIN_CHANCE_TO_FLEE: 3 exits and 2 fighters give 40+15-20 = 35, while 2 exits and 6
        // fighters give -10, raised to 3.
        int exitsMod = 5*getActiveLocation().getExitsList().size();
        int npcsMod = 10*getActiveLocation().getNpcsCombat().size();
        // Captured before moving so that success can be judged by whether the active location
        // changed.
        Location currentLocation = getActiveLocation();
        int chanceToFlee = Math.max(MIN_CHANCE_TO_FLEE, 40 + exitsMod - npcsMod);
        if (Utility.randomPercentile() < chanceToFlee) {
            // The destination is a random exit, not one the player picks.
            int randomExit = Utility.randomNumber(getActiveLocation().getExitsList().size());
            addSystemMessage(new Message(String.format(
                    getResourceString(R.string.var_you_try_to_flee_to),
                    getActiveLocation().getExitsList().get(randomExit).getDescription()),
                    ActivityGame.TICK_LONG));
            movementManager.doExit(getPlayerCharacter(), getActiveLocation().getExitsList().get(randomExit), true);
            // Success is reported only if the active location differs after doExit; otherwise the
            // flee falls through to COMBAT.
            if (currentLocation != getActiveLocation())
                return FightUpdateType.FLEE_SUCCESS;
        }
        else {
            addSystemMessage(new Message(getResourceString(R.string.you_fail_to_flee), ActivityGame.TICK_LONG));
        }

        return FightUpdateType.COMBAT;
    }

    /**
     * Toggles the stance: a call while defensive ends it by resetting the timer, otherwise it
     * lasts DEFENSIVE_TIMER ticks. Either way the result is DEFENSIVE. While it is active,
     * calculateChanceToHit gives the PC +20 dodge and the attacker -10 fight skill.
     */
    public FightUpdateType doDefensive() {
        if (getPlayerCharacter().isDefensive()) {
            getPlayerCharacter().resetDefensiveTimer();
            addSystemMessage(new Message(getResourceString(R.string.stop_defensive_stance), ActivityGame.TICK_LONG));
        }
        else {
            getPlayerCharacter().setDefensiveTimer(DEFENSIVE_TIMER);
            addSystemMessage(new Message(String.format(
                    getResourceString(R.string.var_defensive_stance),
                    String.valueOf(DEFENSIVE_TIMER)),
                    ActivityGame.TICK_LONG));
        }

        return FightUpdateType.DEFENSIVE;
    }

    /**
     * Method deals with the fight between PlayerCharacter and NonPlayerCharacter.
     */
    public FightUpdateType doFight() {
        String fightMessage;
        PlayerCharacter pc = getPlayerCharacter();
        NonPlayerCharacter npc;

        // use the current target, otherwise whoever the pc is fighting
        if (pc.getTarget() != null) {
            npc = pc.getTarget();
        }
        else if (pc.isFighting()) {
            // The opponent is cast to NonPlayerCharacter, so the PC's opponent is expected to be
            // an NPC.
            npc = (NonPlayerCharacter) pc.getFighting();
        }
        else {
            addSystemMessage(new Message(getResourceString(R.string.no_target), ActivityGame.TICK_SHORT));
            return FightUpdateType.COMBAT;
        }

        // check if they are in same location
        if (pc.getLocation() != npc.getLocation()) {
            // Only the PC's fighting link is dropped here, and no attack is made.
            pc.setFighting(null);
            return FightUpdateType.COMBAT;
        }

        // Runs before the roll so that, even if this swing misses, the NPC fights back, its gang
        // is called in and wimpy bystanders flee.
        initCombat(pc, npc);

        switch (hasHit(pc, npc)) {
            case CRITICAL:
                int damage = inflictDamage(pc, npc, HitType.CRITICAL);
                fightMessage = getResourceString(R.string.critical) + " " + composeDamageText(pc, npc, damage);
                break;
            case REGULAR:
                damage = inflictDamage(pc, npc, HitType.REGULAR);
                fightMessage = composeDamageText(pc, npc, damage);
                break;
            case MISSED:
                fightMessage = getResourceString(R.string.you_missed);
                break;
            default:
                fightMessage = "Null combat message";
                break;
        }

        addSystemMessage(new Message(fightMessage, ActivityGame.TICK_SHORT));
        // The weapon sound plays on hits and misses alike.
        addSound(pc.getEquipment().getEquippedWeaponSound());

        // Death is checked after the hit message so the damage line appears before the kill
        // report.
        if (npc.isDead()) {
            pcKillsNpc(pc, npc);
        }

        return FightUpdateType.COMBAT;
    }

    /**
     * Method make allowed NPCs who belongs to Faction and are aggressive to get into combat with PC.
     * @return true if NPC takes part in combat.
     */
    public boolean npcsFights(ArrayList<NonPlayerCharacter> npcsList, PlayerCharacter pc) {
        boolean result = false;
        // First pass: NPCs in the given list that already have an opponent attack it.
        for (NonPlayerCharacter npc : npcsList) {
            if (npc.isFighting()) {
                autoCombat(npc);
                result = true;
            }
        }
        // Second pass: NPCs at the PC's location that are aggressive or belong to an enemy
        // faction, and are not already fighting, take the PC as opponent and attack at once.
        for (NonPlayerCharacter npc : pc.getLocation().getNpcsList()) {
            if (!(npc.isAggressive() || npc.getFaction().isEnemy()) || npc.isFighting())
                continue;

            npc.setFighting(pc);
            autoCombat(npc);
            result = true;
        }

        // True when at least one NPC attacked in either pass.
        return result;
    }

    /**
     * Method deals with the fight between one NonPlayerCharacter and its target.
     * @param attacker is NPC who is attacking
     */
    private void autoCombat(NonPlayerCharacter attacker) {
        Character defender = attacker.getFighting();
        String combatMessage;

        if (defender == null || attacker.getLocation() != defender.getLocation()) {    //if defender is missing or is in a different room than attacker
            Log.e("ALANTROS SURVIVAL", "Fight Error in autoCombat: attacker and defender not in the same location");
            // The attacker's link is cleared and no attack is made this turn.
            attacker.setFighting(null);
        }
        else {
            // A defender that was not fighting strikes back at this attacker from now on; one
            // already fighting someone else keeps its opponent.
            if (!defender.isFighting()) {
                defender.setFighting(attacker);
            }

            switch (hasHit(attacker, defender)) {
                case CRITICAL:
                    int damage = inflictDamage(attacker, defender, HitType.CRITICAL);
                    combatMessage = getResourceString(R.string.critical) + " " + composeAutoDamageText(attacker, defender, damage);
                    break;
                case REGULAR:
                    damage = inflictDamage(attacker, defender, HitType.REGULAR);
                    combatMessage = composeAutoDamageText(attacker, defender, damage);
                    break;
                case MISSED:
                    // The wording depends on whether the attacker's opponent is the PC.
                    if (attacker.getFighting() instanceof PlayerCharacter) {
                        combatMessage = String.format(
                                getResourceString(R.string.var_has_missed_you),
                                attacker.getName());
                    } else {
                        combatMessage = String.format(
                                getResourceString(R.string.var_has_missed),
                                attacker.getName(),
                                defender.getName());
                    }

                    break;
                default:
                    combatMessage = "Null combat message";
                    break;
            }

            if (defender instanceof PlayerCharacter) {      //if PC was attacked
                // Runs after the roll, so a prepared-dodge bonus still counts for this attack
                // before it may be lost.
                checkDodge(attacker);
            }
            messageManager.addSystemMessage(new Message(combatMessage, ActivityGame.TICK_SHORT));

            // An NPC killed by another NPC is handled like a PC kill but without faction,
            // experience or event effects: links cleared, corpse left, removed from the location
            // and zone lists.
            if (defender instanceof NonPlayerCharacter && defender.isDead()) {
                combatMessage = String.format(
                        getResourceString(R.string.var_is_killed_by),
                        defender.getName(),
                        attacker.getName());
                addSystemMessage(new Message(combatMessage, ActivityGame.TICK_SHORT));

                defender.setFighting(null);
                attacker.setFighting(null);
                defender.getLocation().addVisibleItem(new Corpse((NonPlayerCharacter) defender, getResourceString(R.string.corpse)));
                defender.getLocation().getNpcsList().remove(defender);
                zone.getActivenpcsList().remove(defender);
            }


            // A dead or insane PC only gets a message here; the two checks are independent, so
            // both messages can appear.
            if (defender instanceof PlayerCharacter) {
                if (defender.isDead()) {
                    combatMessage = String.format(
                            getResourceString(R.string.var_you_are_killed_by),
                            attacker.getName());
                    addSystemMessage(new Message(combatMessage, ActivityGame.TICK_LONG));
                }
                if (((PlayerCharacter) defender).isInsane()) {
                    combatMessage = String.format(
                            getResourceString(R.string.var_you_are_defeated_by),
                            attacker.getName());
                    addSystemMessage(new Message(combatMessage, ActivityGame.TICK_LONG));
                }
            }
        }
    }

    /**
     * Sets the mutual fighting link and makes the NPC aggressive, then calls in its gang if it has
     * a faction and scatters wimpy NPCs at the PC's location.
     */
    private void initCombat(PlayerCharacter pc, NonPlayerCharacter npc) {
        pc.setFighting(npc);
        npc.setFighting(pc);
        npc.setAggressive(true);
        if (npc.getFaction() != null) {
            npcShoutsHelp(npc.getFaction());
        }
        wimpyMovement(pc);
    }

    /**
     * Make NPCs which are wimpy and are at same location as PC to move to another location.
     */
    private void wimpyMovement(PlayerCharacter pc) {
        // An explicit iterator is needed because NPCs are removed from this same list while it is
        // walked.
        for (Iterator<NonPlayerCharacter> it = pc.getLocation().getNpcsList().iterator(); it.hasNext(); ) {
            NonPlayerCharacter npcw = it.next();
            // Only wimpy NPCs that are not fighting and have at least one valid exit flee, through
            // an exit picked at random.
            if (Flag.isSet(Flag.NPCFlag.WIMPY, npcw) && !npcw.isFighting()) {
                ArrayList<Exit> validExits = movementManager.getValidNPCMovements(npcw);
                int maxExits = validExits.size();
                if (maxExits != 0) {
                    Exit selectedExit = validExits.get(Utility.randomNumber(maxExits));
                    Location toLocation = zone.findLocationById(selectedExit.getDestinationId());
                    npcw.setLocation(toLocation);
                    // Removed through the iterator before being added to the destination's list.
                    it.remove();
                    toLocation.addNPC(npcw);
                    addSystemMessage(new Message(String.format(
                            getResourceString(R.string.var_flees_in_panic),
                            npcw.getName()),
                            ActivityGame.TICK_SHORT));
                }
            }
        }
    }

    /**
     * Ends the fight on a PC kill. It clears both links and the PC's target, leaves a corpse and
     * removes the NPC from its location and the zone's active list. It then applies faction
     * changes, the kill count, experience and the KILL_NPC event, in that order.
     */
    private void pcKillsNpc(PlayerCharacter pc, NonPlayerCharacter npc) {
        String fightMessage = String.format(
                getResourceString(R.string.var_you_killed),
                npc.getName());
        addSystemMessage(new Message(fightMessage, ActivityGame.TICK_LONG));

        npc.setFighting(null);
        pc.setFighting(null);
        pc.setTarget(null);
        npc.getLocation().addVisibleItem(new Corpse(npc, getResourceString(R.string.corpse)));
        npc.getLocation().getNpcsList().remove(npc);
        zone.getActivenpcsList().remove(npc);

        // Killing a gang member costs its factionPoints in attitude with its own faction, changed
        // on the zone's faction looked up by id.
        if (npc.getFaction().isGang()) {
            zone.findFactionById(npc.getFaction().getId()).addAttitudePoints(-npc.getFactionPoints());
            addSystemMessage(new Message(String.format(
                    getResourceString(R.string.var_you_lose_faction_by_killing),
                    npc.getFactionPoints(),
                    npc.getFaction().getName(),
                    npc.getName()),
                    ActivityGame.TICK_VERY_LONG));

            // Rival gangs gain factionPoints * animosity / 100 with integer division: 10 points at
            // animosity 50 give 5, and at animosity 5 give 0.
            int otherFactionPointsToGain = npc.getFactionPoints()*npc.getFaction().getAnimosity()
                    / 100;

            // Each gang other than the victim's gets the same gain and its own message.
            for (Faction faction : zone.getFactionsList()) {
                if (faction.isGang() && !faction.equals(npc.getFaction())) {
                    zone.findFactionById(faction.getId()).addAttitudePoints(otherFactionPointsToGain);
                    addSystemMessage(new Message(String.format(
                            getResourceString(R.string.var_you_gain_faction_by_killing),
                            otherFactionPointsToGain,
                            faction.getName(),
                            npc.getName()),
                            ActivityGame.TICK_VERY_LONG));
                }
            }
        }
        // The kill is counted against the NPC's faction whether or not it is a gang.
        pc.addNPCKilled(npc.getFaction());

        // The experience awarded is randomised from the NPC's exp value by
        // Utility.randomTwentyVariation.
        int expGained = Utility.randomTwentyVariation(npc.getExp());
        addSystemMessage(new Message(String.format(
                getResourceString(R.string.var_you_gain_exp),
                expGained),
                ActivityGame.TICK_VERY_LONG));
        // gainExp returning true triggers the level-up message showing the new level.
        if (pc.gainExp(expGained)) {
            addSystemMessage(new Message(String.format(
                    getResourceString(R.string.var_level_up),
                    pc.getLevel()),
                    ActivityGame.TICK_VERY_LONG));
        }
        eventCheck(TriggerType.KILL_NPC, npc);
    }
    
    /**
     * @param attacker the one who attacks
     * @param defender the one who defends
     * @return the kind of hit the attacker lands on the defender, or MISSED.
     */
    private HitType hasHit(Character attacker, Character defender) {
        // One percentile roll decides the result: at or below the critical chance is CRITICAL, at
        // or below the hit chance is REGULAR, and above it is MISSED. With a hit chance of 60 and
        // a weapon critical modifier of 2, the critical band is 60/20+2 = 5, so rolls up to 5 are
        // critical and 6 to 60 are regular.
        int chanceToHit = calculateChanceToHit(attacker, defender);
        int chanceToCriticalHit = calculateCriticalChance(chanceToHit, attacker);

        int diceResult = Utility.randomPercentile();
        return diceResult <= chanceToCriticalHit ? HitType.CRITICAL
                : diceResult <= chanceToHit ? HitType.REGULAR : HitType.MISSED;

    }

    /**
     * Hit chance is fight skill plus weapon hit modifier minus dodge skill, never below 1.
     * Example: 50 attack against 20 dodge gives 30; against a defensive PC it becomes 40 - 40 = 0,
     * raised to 1.
     */
    private int calculateChanceToHit(Character attacker, Character defender) {
        int attackBonus = attacker.getFightSkill()
                + attacker.getEquipment().getWeaponHitModifier();
        int defenseBonus = defender.getDodgeSkill();

        if (defender instanceof PlayerCharacter && ((PlayerCharacter) defender).isDefensive()) {
            defenseBonus += DEFENSIVE_MOD_TO_DODGE;
            attackBonus -= DEFENSIVE_MOD_TO_FIGHT;
        }

        // The prepared-dodge bonus only applies against the NPC the PC prepared for, and it stacks
        // with the defensive stance.
        if (attacker instanceof NonPlayerCharacter && defender instanceof  PlayerCharacter
                && ((NonPlayerCharacter) attacker).isPcIsPreparedToDodgeHim()) {
            defenseBonus += PREPARED_TO_MOD_TO_DODGE;
        }

        return Math.max(1, attackBonus - defenseBonus);
    }

    private int calculateCriticalChance(int chanceToHit, Character attacker) {
        // Integer division: a hit chance below 20 adds nothing, so criticals then come from the
        // weapon's critical modifier alone.
        return chanceToHit/20 + attacker.getEquipment().getWeaponCriticalModifier();
    }

    /**
     * Applies damage of the attacker's hit to the defender, at least 1 point.
     * @param attacker is the entity who hits
     * @param defender is the entity who gets hit
     * @param hitType kind of hit that landed
     * @return amount of damage done
     */
    private int inflictDamage(Character attacker, Character defender, HitType hitType) {
        // Protection is taken against the attacker's damage type; 4 damage against 6 protection
        // still inflicts 1.
        int damage = Math.max(1, attacker.calculateDamage(hitType)
                - defender.calculateProtection(attacker.getDamageType()));
        defender.receivesDamage(damage);
        return damage;
    }

    /**
     * Text for a PC hit: the amount, the PC's damage type and the NPC's name.
     */
    private String composeDamageText(Character pc, Character npc, int damage) {
        return String.format(
                getResourceString(R.string.var_you_did_damage_to),
                String.valueOf(damage),
                damageTypeToString(pc.getDamageType()),
                npc.getName()
        );
    }

    private String composeAutoDamageText(Character attacker, Character defender, int damage) {
        String combatMessage;

        // Uses second-person wording when the attacker is fighting the PC, otherwise names both
        // sides.
        if (attacker.getFighting() instanceof PlayerCharacter) {
            combatMessage = String.format(
                    getResourceString(R.string.var_has_done_damage_to_you),
                    attacker.getName(),
                    String.valueOf(damage),
                    damageTypeToString(attacker.getDamageType()));
        } else {
            combatMessage = String.format(
                    getResourceString(R.string.var_has_done_damage),
                    attacker.getName(),
                    String.valueOf(damage),
                    damageTypeToString(attacker.getDamageType()),
                    defender.getName());
        }

        return combatMessage;
    }

    private String damageTypeToString(DamageType damageType) {
        String result;
        // Any damage type other than blunt, piercing or fire is shown with the undefined string.
        switch (damageType) {
            case BLUNT:
                result = getResourceString(R.string.blunt);
                break;
            case PIERCING:
                result = getResourceString(R.string.piercing);
                break;
            case FIRE:
                result = getResourceString(R.string.fire);
                break;
            default:
                result = getResourceString(R.string.undefined);
                break;
        }

        return result;
    }

    /**
     * Method for PlayerCharacter to prepare dodging incoming attack from one particular NonPlayerCharacter.
     * @param npc the NPC whose attacks the PC prepares to dodge
     * @return always true
     */
    public boolean doPrepareDodge(NonPlayerCharacter npc) {
        // The flag lives on the NPC, so the PC can be prepared against several NPCs at once. It
        // adds PREPARED_TO_MOD_TO_DODGE to the PC's defense against that NPC until checkDodge
        // clears it.
        npc.setPcIsPreparedToDodgeHim(true);
        addSystemMessage(new Message(String.format(
                getResourceString(R.string.var_you_prepare_dodge),
                npc.getName()),
                ActivityGame.TICK_SHORT));

        return true;
    }

    /**
     * Dice which can release PC from special dodging protection against this particular NPC.
     */
    private void checkDodge(NonPlayerCharacter attacker) {
        // After each attack by an NPC the PC is prepared against, there is a 40 in 100 chance the
        // preparation is lost.
        if (attacker.isPcIsPreparedToDodgeHim() && Utility.randomPercentile() < CHANCE_TO_LOSE_DODGE) {
            attacker.setPcIsPreparedToDodgeHim(false);
            addSystemMessage(new Message(String.format(
                    getResourceString(R.string.var_you_are_no_longer_prepared_to_dodge),
                    attacker.getName()),
                    ActivityGame.TICK_SHORT));
        }
    }

    /**
     * If the faction is a gang, makes its NPCs here and in neighbouring locations join the fight against the PC;
     * those from neighbouring locations are moved here.
     * @param faction is the faction of the attacked NPC
     */
    private void npcShoutsHelp(Faction faction) {
        // Members of the faction already in combat at the active location are set on the PC;
        // nothing happens unless the faction is a gang.
        for (NonPlayerCharacter gangMember : getActiveLocation().getNpcsCombat()) {
            if (gangMember.getFaction().equals(faction) && faction.isGang()) {
                gangMember.setAggressive(true);
                gangMember.setFighting(getPlayerCharacter());
            }
        }

        // Gang members in every neighbouring location reached through an exit are moved here and
        // set on the PC.
        for (Exit exit : getActiveLocation().getExitsList()) {
            Location nearLocation = zone.findLocationById(exit.getDestinationId());
            for (Iterator<NonPlayerCharacter> it = nearLocation.getNpcsList().iterator(); it.hasNext(); ) {
                NonPlayerCharacter npc = it.next();
                if (npc.getFaction().equals(faction) && faction.isGang()) {
                    // Added to the active location first, then removed from the neighbour through
                    // the iterator so the loop can go on.
                    getActiveLocation().addNPC(npc);
                    npc.setLocation(getActiveLocation());
                    it.remove();

                    npc.setAggressive(true);
                    npc.setFighting(getPlayerCharacter());
                }
            }
        }

    }
}
