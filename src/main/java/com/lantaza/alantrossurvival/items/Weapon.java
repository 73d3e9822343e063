package com.lantaza.alantrossurvival.items;

import com.lantaza.alantrossurvival.SoundPoolManager;
import com.lantaza.alantrossurvival.utils.Dices;

/**
 * The entity representing any weapon in the game.
 */
public class Weapon extends Item {
    /**
     * The instance of damage dices of the weapon.
     */
    private Dices damageDices = new Dices(1, 10);

    /**
     * The type of damage done by this weapon (piercing, slashing, bludgeoning).
     * Not intended to be null.
     */
    private DamageType damageType = DamageType.PIERCING;

    /**
     * The modifier for the critical hit roll.
     */
    private int criticalModifier = 0;

    /**
     * The accuracy-related modifier for the hit roll.
     */
    private int hitModifier = 0;

    /**
     * The ID of the sound of the weapon's attack.
     */
    private SoundPoolManager.SoundsID soundId = null;
    
    /**
     * Gets a random number from the damage roll of this weapon.
     * @return The random number generated from the weapon's damage roll.
     */
    public int getDamage() {
        // Each call makes a new random roll, so two calls can give different values.
        return damageDices.roll();
    }

    /**
     * Gets the median damage of this weapon.
     * @return The median damage of this weapon.
     */
    private float getMediumDamage() {
        // Used only by isBetter to compare weapons, so the random roll plays no part in the
        // comparison.
        return damageDices.mediumRoll();
    }

    /**
     * Gets the max value of this weapon's damage roll.
     * @return The max value of this weapon's damage roll.
     */
    public int getCriticalDamage() {
        // Critical damage is always the highest value the dice can roll, not a random roll.
        return damageDices.maxRoll();
    }

    /**
     * Set the damage dices for this weapon.
     * @param damage The weapon's damage dices.
     */
    public void setDamageDices(Dices damage) {
        damageDices = damage;
    }

    /**
     * Get the type of damage done by this weapon (piercing, slashing, bludgeoning).
     * @return The type of damage done by this weapon (piercing, slashing, bludgeoning).
     */
    public DamageType getDamageType() {
        return damageType;
    }

    /**
     * Set the type of damage done by this weapon (piercing, slashing, bludgeoning).
     * @param damageType The type of damage to be done by this weapon (piercing, slashing, bludgeoning).
     */
    public void setDamageType(DamageType damageType) {
        this.damageType = damageType;
    }
    
    /**
     * Gets the ID of the sound of this weapon's attack.
     * @return The sound ID of this weapon's attack.
     */
    public SoundPoolManager.SoundsID getSoundId() {
        return soundId;
    }
    
    /**
     * Sets the ID of the sound of this weapon's attack.
     * @param soundId The sound ID of this weapon's attack.
     */
    public void setSoundId(SoundPoolManager.SoundsID soundId) {
        this.soundId = soundId;
    }

    /**
     * Sets the critical hit modifier for this weapon.
     * @param modifier The critical hit modifier for this weapon.
     */
    public void setCriticalModifier(String modifier){
        // Accepts text, e.g. from loaded data; a non-numeric string throws NumberFormatException
        // and leaves the old value.
        criticalModifier = Integer.parseInt(modifier);
    }

    /**
     * Gets the critical hit modifier for this weapon.
     * @return The critical hit modifier for this weapon.
     */
    public int getCriticalModifier(){
        return criticalModifier;
    }

    /**
     * Sets the hit modifier for this weapon.
     * @param modifier The hit modifier for this weapon.
     */
    public void setHitModifier(String modifier){
        // Accepts text like setCriticalModifier; a non-numeric string throws
        // NumberFormatException.
        hitModifier = Integer.parseInt(modifier);
    }

    /**
     * Gets the hit modifier for this weapon.
     * @return The hit modifier for this weapon.
     */
    public int getHitModifier(){
        return hitModifier;
    }

    /**
     * Checks if this weapon has better median damage roll than the compared weapon.
     * @param compared The weapon to compare against.
     * @return True if this weapon's median damage roll is higher than the compared
     * weapon's, otherwise false.
     */
    public boolean isBetter(Weapon compared) {
        // Equal median damage returns false, so a weapon of the same strength does not count as
        // better.
        return getMediumDamage() > compared.getMediumDamage();
    }
}
