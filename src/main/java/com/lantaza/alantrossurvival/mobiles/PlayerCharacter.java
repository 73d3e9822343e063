package com.lantaza.alantrossurvival.mobiles;

import com.lantaza.alantrossurvival.ActivityGame;
import com.lantaza.alantrossurvival.comms.Conversation;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.items.Food;
import com.lantaza.alantrossurvival.utils.Dices;

/**
 * The character played by the user: sanity, experience and levels, advancing, and what the
 * player is doing (fighting target, donations, conversation).
 */
public class PlayerCharacter extends Character {

    /**
     * Experience is counted in total, and level n ends at n * 100: level 2 starts at 100 in all,
     * level 3 at 200.
     */
    private static final int EXP_PER_LEVEL = 100;              // each level needs this much more exp
    private static final int ADVANCE_POINTS_PER_LEVEL = 2;     // advance points given by a new level
    private static final int SANITY_LOSS = 1;                  // sanity lost each TICK_LONG in a place holding sanity points
    private static final int HP_ADVANCE = 10;
    private static final int SANITY_ADVANCE = 2;
    private static final int SKILL_ADVANCE = 5;
    private static final int MAX_HEALTH_POINTS = 200;          // highest max health reachable by advancing
    private static final int MAX_SANITY_POINTS = 40;           // highest max sanity reachable by advancing
    private static final int MAX_SKILL = 90;                   // highest fight and dodge skill reachable by advancing

    /**
     * The name of the portrait drawable.
     */
    private static final String IMAGE = "portrait_player";

    /**
     * Sanity starts at its maximum of 20. Each advance adds 2, so the cap of 40 is reached after
     * ten advances.
     */
    private int sanityPoints = 20;
    private int maxSanityPoints = 20;
    private int level = 1;
    private int gainedExp = 0;
    private int advancePoints = 0;
    private int moveMod = 3;
    private int searchMod = 2;
    private int repairMod = 5;

    /**
     * Game ticks left in defensive stance, 0 when not defensive.
     */
    private int defensiveTimer = 0;

    private NonPlayerCharacter target;
    private NonPlayerCharacter donating;
    private Conversation conversation;
    private Statistics statistics;

    /**
     * Creates the player character with its starting skills, bare-hand damage of 1d4 blunt.
     * @param name The name of the player character.
     */
    public PlayerCharacter(String name) {
        super();
        this.name = name;
        // Fight 50 reaches the cap of 90 after eight advances of 5; dodge 10 needs sixteen.
        fightSkill = 50;
        dodgeSkill = 10;
        baseDamageDices = new Dices(1, 4);
        baseDamageType = DamageType.BLUNT;
        baseProtection = 0;
    }

    /**
     * The player's part of the game tick: the defensive stance runs down, and every TICK_LONG
     * ticks a place holding sanity points takes sanity from the player.
     * @param timer The game timer.
     */
    public void gameTick(int timer) {
        if (defensiveTimer > 0) {
            defensiveTimer--;
        }
        // The && calls decreaseSanityPoints only on long ticks, and sanity drops only when the
        // place gives some up. Sanity is not floored here and can go below zero, which isInsane
        // counts as insane.
        if (timer % ActivityGame.TICK_LONG == 0 && location.decreaseSanityPoints(SANITY_LOSS)) {
            sanityPoints -= SANITY_LOSS;
        }
    }

    // FIGHT

    public NonPlayerCharacter getTarget() {
        return target;
    }

    public void setTarget(NonPlayerCharacter target) {
        this.target = target;
    }

    /**
     * @param npc The NPC to check.
     * @return True if the NPC is the player's current target.
     */
    public boolean isTarget(NonPlayerCharacter npc) {
        // With no target, or with a null argument, this gives false rather than throwing.
        return target != null && target.equals(npc);
    }

    /**
     * Starts the defensive stance.
     * @param ticks How many game ticks the stance lasts.
     */
    public void setDefensiveTimer(int ticks) {
        defensiveTimer = ticks;
    }

    /**
     * Ends the defensive stance.
     */
    public void resetDefensiveTimer() {
        defensiveTimer = 0;
    }

    public boolean isDefensive() {
        return defensiveTimer > 0;
    }

    // SANITY

    public int getSanityPoints() {
        return sanityPoints;
    }

    public int getMaxSanityPoints() {
        return maxSanityPoints;
    }

    /**
     * Raises sanity, not above the maximum.
     * @param quantity The sanity points to add.
     */
    public void increaseSanity(int quantity) {
        // A negative quantity lowers sanity with no floor.
        sanityPoints = Math.min(maxSanityPoints, sanityPoints + quantity);
    }

    /**
     * @return True once all sanity is lost.
     */
    public boolean isInsane() {
        return sanityPoints <= 0;
    }

    /**
     * Heals the player with the food, not above maximum health; the food is eaten.
     * @param food The food to eat.
     */
    public void eatFood(Food food) {
        healthPoints = Math.min(maxHealthPoints, healthPoints + food.getHealQuantity());
        getEquipment().removeItemFromInventory(food);
    }

    // EXPERIENCE

    /**
     * Adds experience; each new level gives advance points.
     * @param exp The experience gained.
     * @return True if the gain raised the level.
     */
    public boolean gainExp(int exp) {
        int oldLevel = level;
        gainedExp += exp;
        // A loop rather than an if, so one large gain can pass several levels: 250 exp from level
        // 1 reaches level 3 with 4 advance points. A negative gain never lowers the level.
        while (gainedExp >= level * EXP_PER_LEVEL) {
            level++;
            advancePoints += ADVANCE_POINTS_PER_LEVEL;
        }
        return level > oldLevel;
    }

    public int getLevel() {
        return level;
    }

    public int getGainedExp() {
        return gainedExp;
    }

    /**
     * @return The experience still needed for the next level.
     */
    public int getExpToNextLevel() {
        // E.g. level 3 with 250 gained leaves 50.
        return level * EXP_PER_LEVEL - gainedExp;
    }

    public int getAdvancePoints() {
        return advancePoints;
    }

    // ADVANCING: each advance spends one advance point, and does nothing when it cannot be done

    public boolean hpCanBeAdvanced() {
        // Each cap is tested before the raise, so the last raise can pass the cap by up to one
        // step.
        return advancePoints > 0 && maxHealthPoints < MAX_HEALTH_POINTS;
    }

    public boolean sanityCanBeAdvanced() {
        return advancePoints > 0 && maxSanityPoints < MAX_SANITY_POINTS;
    }

    public boolean fightSkillCanBeAdvanced() {
        return advancePoints > 0 && fightSkill < MAX_SKILL;
    }

    public boolean dodgeSkillCanBeAdvanced() {
        return advancePoints > 0 && dodgeSkill < MAX_SKILL;
    }

    /**
     * Raises maximum and current health.
     */
    public void advanceHp() {
        if (hpCanBeAdvanced()) {
            maxHealthPoints += HP_ADVANCE;
            // Current health rises by the same step, so the new maximum is not left empty.
            healthPoints += HP_ADVANCE;
            advancePoints--;
        }
    }

    /**
     * Raises maximum and current sanity.
     */
    public void advanceStamina() {
        if (sanityCanBeAdvanced()) {
            maxSanityPoints += SANITY_ADVANCE;
            sanityPoints += SANITY_ADVANCE;
            advancePoints--;
        }
    }

    public void advanceFightSkill() {
        if (fightSkillCanBeAdvanced()) {
            fightSkill += SKILL_ADVANCE;
            advancePoints--;
        }
    }

    public void advanceDodgeSkill() {
        if (dodgeSkillCanBeAdvanced()) {
            dodgeSkill += SKILL_ADVANCE;
            advancePoints--;
        }
    }

    // ACTION MODIFIERS

    /**
     * @return The move points added by each move.
     */
    public int getMoveMod() {
        return moveMod;
    }

    /**
     * @return The search points added by each search.
     */
    public int getSearchMod() {
        return searchMod;
    }

    /**
     * @return The repair skill, compared with a repair's modifier.
     */
    public int getRepairMod() {
        return repairMod;
    }

    /**
     * @return The name of the portrait drawable.
     */
    public String getImage() {
        return IMAGE;
    }

    // DONATIONS AND CONVERSATION

    public NonPlayerCharacter getDonating() {
        return donating;
    }

    /**
     * @param npc The NPC taking the player's donations, or null when done.
     */
    public void setDonating(NonPlayerCharacter npc) {
        donating = npc;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    // STATISTICS

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Counts a kill for the end screen.
     * @param faction The faction of the killed NPC.
     */
    public void addNPCKilled(Faction faction) {
        // setStatistics must come first; without a Statistics this throws NullPointerException.
        statistics.addKill(faction);
    }

    public int getKillsByFaction(Faction faction) {
        return statistics.getKills(faction);
    }
}
