package com.lantaza.alantrossurvival.mobiles;

import com.lantaza.alantrossurvival.geography.Location;
import com.lantaza.alantrossurvival.items.DamageType;
import com.lantaza.alantrossurvival.items.Equipment;
import com.lantaza.alantrossurvival.utils.Dices;

/**
 * An entity representing a game character being either a player or NPC.
 */
public class Character {
    /**
     * The name of this character.
     */
    protected String name = "Dummy";

    /**
     * The maximum health points for this character.
     * Should be more than 0.
     */
    protected int maxHealthPoints = 100;

    /**
     * The current health points for this character.
     */
    protected int healthPoints = maxHealthPoints;

    /**
     * The modifier deciding how good is the attacker with the melee weapons.
     */
    protected int fightSkill = 1;

    /**
     * The modifier deciding how good is the attacker at dodging the enemy's attacks.
     */
    protected int dodgeSkill = 1;
    
    /**
     * The damage dices for this character (when not equipped with any weapon).
     */
    protected Dices baseDamageDices;

    /**
     * The type of this character's damage when having no weapon equipped
     * (e.g. fighting with fists).
     */
    protected DamageType baseDamageType;

    /**
     * Base protection for this character (when not equipped with any armor).
     */
    protected int baseProtection;

    /**
     * A special field for holding alternative regular descriptions for a character
     * (for instance special NPCs).
     */
    protected String shortDescription;

    /**
     * Equipment of this character.
     */
    private Equipment equipment = new Equipment();

    /**
     * The location that this character is currently on,
     * or <tt>null</tt> if the character is not on any
     * location.
     */
    protected Location location;

    /**
     * The character that this character is currently fighting with,
     * or <tt>null</tt> if not fighting.
     */
    protected Character fighting;
    
    /**
     * Returns the name of this character.
     * @return The name of this character.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this character.
     * @param name The new name of this character.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set the short description of this character.
     * @param description The short description of this character.
     */
    public void setShortDescription(String description) {
        shortDescription = description;
    }

    /**
     * Returns the short description of this character, or its name if the
     * description is not defined.
     * @return The short description of this character or its name.
     */
    public String getShortDescription() {
        // A null description falls back to the name; an empty description is still returned as it
        // is.
        return (shortDescription == null) ? name : shortDescription;
    }

    /**
     * Returns current health points for this character.
     * @return The health points for this character.
     */
    public int getHealthPoints() {
        return healthPoints;
    }
    
    /**
     * Sets the current health points for this character.
     * @param newHealthPoints The health points for this character.
     */
    public void setHealthPoints(int newHealthPoints) {
        // No clamping is done, so the value may go above the maximum or below zero.
        healthPoints = newHealthPoints;
    }

    /**
     * Set the new maximum health points for this character.
     * @param newMaxHealthPoints The maximum health points for this character.
     */
    public void setMaxHealthPoints(int newMaxHealthPoints){
        // Unlike the String overload, this leaves current health unchanged.
        maxHealthPoints = newMaxHealthPoints;
    }

    /**
     * Gets the maximum health points for this character.
     * @return The maximum health points for this character.
     */
    public int getMaxHealthPoints() {
        return maxHealthPoints;    
    }

    /**
     * Set the new maximum health points for this character and refills its health.
     * @param newMaxHealthPoints The maximum health points for this character as a String.
     */
    public void setMaxHealthPoints(String newMaxHealthPoints){
        // A malformed string throws NumberFormatException before health is refilled.
        maxHealthPoints = Integer.parseInt(newMaxHealthPoints);
        // Refills health to the new maximum, so loading a character starts it at full health.
        setHealthPoints(maxHealthPoints);
    }

    /**
     * Gets the fight skill value of this character.
     * @return The fight skill value of this character.
     */
    public int getFightSkill() {
        return fightSkill;
    }

    /**
     * Sets the fight skill of this character.
     * @param newFightSkill The fight skill value as a String.
     */
    public void setFightSkill(String newFightSkill) {
        fightSkill = Integer.parseInt(newFightSkill);
    }

    /**
     * Sets the fight skill of this character.
     * @param newFightSkill The fight skill value as an int.
     */
    public void setFightSkill(int newFightSkill) {
        fightSkill = newFightSkill;
    }

    /**
     * Gets the dodge skill value of this character.
     * @return The dodge skill value of this character.
     */
    public int getDodgeSkill() {
        return dodgeSkill;
    }

    /**
     * Sets the dodge skill of this character.
     * @param newDodgeSkill The dodge skill value as a String.
     */
    public void setDodgeSkill(String newDodgeSkill) {
        dodgeSkill = Integer.parseInt(newDodgeSkill);
    }

    /**
     * Sets the dodge skill of this character.
     * @param newDodgeSkill The dodge skill value as an int.
     */
    public void setDodgeSkill(int newDodgeSkill) {
        dodgeSkill = newDodgeSkill;
    }
    
    /**
     * Gets the base damage dices of this character (when not equipped with any weapon).
     * @return The damage dices of this character.
     */
    public Dices getBaseDamageDices() {
        return baseDamageDices;
    }

    /**
     * Sets the base damage dices of this character (when not equipped with any weapon).
     * @param dices The instance of Dice intended to be the base damage for this character.
     */
    public void setBaseDamageDices(Dices dices) {
        baseDamageDices = dices;
    }

    /**
     * Set the new type of damage done by this character when not equipped with any weapon.
     * @param type The type of damage for this character's base damage.
     */
    public void setBaseDamageType(DamageType type) {
        baseDamageType = type;
    }

    /**
     * Gets the base damage for this character (when not equipped with any weapon).
     * @return The base damage for this character.
     */
    public int getBaseDamage() {
        // Throws NullPointerException if the base dice were never set, since the field has no
        // default.
        return baseDamageDices.roll();
    }

    /**
     * Gets the max value of this character's base damage roll (when not equipped with any weapon).
     * @return The max value of this character's base damage roll.
     */
    public int getBaseCriticalDamage() {
        // Same null rule as getBaseDamage.
        return baseDamageDices.maxRoll();
    }

    /**
     * Gets the base protection for this character (when not equipped with any armor).
     * @return The base protection for this character.
     */
    public int getBaseProtection() {
        return baseProtection;
    }

    /**
     * Sets the base protection for this character (when not equipped with any armor).
     * @param protection The base protection for this character.
     */
    public void setBaseProtection(String protection) {
        baseProtection = Integer.parseInt(protection);
    }

    /**
     * Sets the base protection for this character (when not equipped with any armor).
     * @param protection The base protection for this character.
     */
    public void setBaseProtection(int protection) {
        baseProtection = protection;
    }

    /**
     * Gets the <tt>Location</tt> for this character.
     * @return The <tt>Location</tt> for this character.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * Sets the current <tt>Location</tt> for this character.
     * @param location The new <tt>Location</tt> for this character.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    /**
     * Gets the combat <tt>Character</tt> for this <tt>Character</tt>.
     * @return The <tt>Character</tt> that this <tt>Character</tt> is
     * currently fighting with.
     */
    public Character getFighting() {
        return fighting;
    }

    /**
     * Sets the <tt>Character</tt> that this <tt>Character</tt> is currently
     * fighting with.
     * @param character The <tt>Character</tt> that this one is currently
     * fighting with.
     */
    public void setFighting(Character character) {
        fighting = character;
    }

    /**
     * Sets the equipment for this character.
     * @param equipment The new equipment for this character.
     */
    public void setEquipment(Equipment equipment) {
        this.equipment = equipment;
    }

    /**
     * Returns the equipment of this character.
     * @return The equipment of this <tt>Character</tt>.
     */
    public Equipment getEquipment() {
        return equipment;
    }

    /**
     * Calculates the damage done based on the given hit type and weapon's and character's damages.
     * @param hitType The type of hit this character done.
     * @return The damage done by this character.
     */
    public int calculateDamage(HitType hitType) {
        // Stays 0 for any hit type other than CRITICAL or REGULAR, such as a miss.
        int damage = 0;
        switch (hitType) {
            case CRITICAL:
                // The stronger of bare hands and weapon is used, so a weapon never lowers damage
                // below the base critical value.
                damage = Math.max(getBaseCriticalDamage(), equipment.getWeaponCriticalDamage());
                break;
            case REGULAR:
                // Both rolls are made and the higher kept, so having a weapon raises the average
                // damage above either roll on its own.
                damage = Math.max(getBaseDamage(), equipment.getWeaponDamage());
                break;
        }
        return damage;
    }

    /**
     * Calculates resistance for this character, based on the given damage type,
     * characters base resistance, and protection from the character's armor.
     * @param damageType The type of damage this character is resisting against.
     * @return The number of damage negation points for this character.
     */
    public int calculateProtection(DamageType damageType) {
        // Only the better of base protection and armor counts; the two are never added together.
        return Math.max(getBaseProtection(), equipment.getArmorProtection(damageType));
    }

    /**
     * Receives the damage done by the attacker.
     * @param damage The damage to be received by this <tt>Character</tt>.
     */
    public void receivesDamage(int damage) {
        // Damage is not checked or clamped; a negative value heals, and health can go below zero.
        healthPoints -= damage;
    }

    /**
     * Returns the type of damage this character does.
     * @return The type of damage this character does.
     */
    public DamageType getDamageType() {
        // Falls back to the base type when unarmed, which is null if it was never set.
        return getEquipment().isEquippingWeapon() ? getEquipment().getDamageType() : baseDamageType;
    }

    /**
     * Checks if this <tt>Character</tt> is currently fighting with another <tt>Character</tt>.
     * @return True if this <tt>Character</tt> has an opponent, otherwise false.
     */
    public boolean isFighting() {
        return fighting != null;
    }
    
    /**
     * Checks whether this <tt>Character</tt> is dead.
     * @return True if this <tt>Character</tt> is dead, 
     * otherwise false.
     */
    public boolean isDead() {
        // A character dies when its health reaches zero.
        return healthPoints <= 0;
    }
    
}
