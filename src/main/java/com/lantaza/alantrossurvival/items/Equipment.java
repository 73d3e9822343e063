/*
 * Keeps a character's carried items and the items in the weapon and armor slots.
 * addItemToInventory can auto-equip a weapon or armor when its slot is empty or the new one ranks
 * better. equipItem toggles an item in its slot and unEquip clears it. The combat getters read the
 * equipped weapon and armor and fall back to unarmed values (0, BLUNT, PUNCH) when a slot is
 * empty. Slot checks rely on Item.equals, which compares class and id.
 */
package com.lantaza.alantrossurvival.items;

import com.lantaza.alantrossurvival.SoundPoolManager;

import java.util.ArrayList;
import java.util.EnumMap;

/**
 * class Equipment
 */
public class Equipment {
    private final ArrayList<Item> inventory = new ArrayList<>();
    /**
     * Holds at most one item per Body slot; a missing key means the slot is empty.
     */
    private final EnumMap<Body, Item> equip;

    //CONSTRUCTORS
    public Equipment() {
        this.equip = new EnumMap<>(Body.class);
    }

    //GETTERS / SETTERS
    public ArrayList<Item> getInventory() {
        return inventory;
    }

    /**
     * Returns a new list of the items with a positive value.
     */
    public ArrayList<Item> getDonationItems() {
        ArrayList<Item> itemsList = new ArrayList<>();
        for (Item it : inventory) {
            if (it.getValue() > 0)
                itemsList.add(it);
        }
        return itemsList;
    }

    private ArrayList<Weapon> getWeaponsList() {
        ArrayList<Weapon> weaponsList = new ArrayList<>();
        for (Item it : inventory) {
            if (it instanceof Weapon)
                weaponsList.add((Weapon) it);
        }
        return weaponsList;
    }

    //METHODS
    public boolean addItemToInventory(Item item, boolean autoEquip) {
        // The item is always added. Auto-equip is skipped when autoEquip is false, and the result
        // is true only when the item was actually equipped.
        inventory.add(item);
        return autoEquip && autoEquipItem(item);
    }

    public void removeItemFromInventory(Item item) {
        inventory.remove(item);
    }

    /**
     * Matches on id alone and ignores class, unlike hasItem, which uses equals.
     */
    public boolean hasItemById(int id) {
        for (Item item : inventory) {
            if (item.getId() == id)
                return true;
        }
        return false;
    }

    public boolean hasItem(Item item) {
        return inventory.contains(item);
    }

    private boolean autoEquipItem(Item item) {
        boolean autoEquipped = false;
        if (item instanceof Weapon) {
            autoEquipped = autoEquipWeapon((Weapon) item);
        } else if (item instanceof Armor) {
            autoEquipped = autoEquipArmor((Armor) item);
        }
        return autoEquipped;
    }

    /**
     * Equipping the item already in its slot takes it off instead. Any other weapon or armor
     * replaces the slot's content, and other item types are ignored.
     */
    public void equipItem(Item item) {
        if (item instanceof Weapon) {
            Weapon currentWeapon = getEquippedWeapon();
            if (currentWeapon != null) {
                if (currentWeapon.equals(item))
                    equip.remove(Body.WEAPON);
                else
                    equip.put(Body.WEAPON, item);
            } else
                equip.put(Body.WEAPON, item);
        } else if (item instanceof Armor) {
            Armor currentArmor = getEquippedArmor();
            if (currentArmor != null) {
                if (currentArmor.equals(item))
                    equip.remove(Body.ARMOR);
                else
                    equip.put(Body.ARMOR, item);
            } else
                equip.put(Body.ARMOR, item);
        }
    }

    private boolean autoEquipWeapon(Weapon weapon) {
        boolean equipped;
        // The short-circuit means isBetter is called only when a weapon is already equipped.
        if (!isEquippingWeapon() || weapon.isBetter(getEquippedWeapon())) {
            equip.put(Body.WEAPON, weapon);
            equipped = true;
        } else {
            equipped = false;
        }
        return equipped;
    }

    /**
     * Picks the first Weapon in inventory order. It returns true only if that weapon differs from
     * the equipped one, and with no weapons nothing changes.
     */
    public boolean autoEquipBestUsableWeapon() {
        boolean changed = false;
        if (!getWeaponsList().isEmpty()) {
            Weapon bestUsableWeapon = getWeaponsList().get(0);
            if (!bestUsableWeapon.equals(getEquippedWeapon())) {
                equip.put(Body.WEAPON, bestUsableWeapon);
                changed = true;
            }
        }
        return changed;
    }

    public Weapon getEquippedWeapon() {
        return (Weapon) equip.get(Body.WEAPON);
    }

    /**
     * True only for a weapon or armor that is in its slot right now; any other item type gives
     * false.
     */
    public boolean isEquipping(Item item) {
        boolean equipping = true;
        if (item instanceof Weapon) {
            if (!isEquippingWeapon() || !getEquippedWeapon().equals(item))
                equipping = false;
        } else if (item instanceof Armor) {
            if (getEquippedArmor() == null || !getEquippedArmor().equals(item))
                equipping = false;
        } else
            equipping = false;
        return equipping;
    }

    /**
     * Clears the slot only when this item is the one equipped; otherwise nothing happens.
     */
    public void unEquip(Item item) {
        if (isEquipping(item)) {
            if (item instanceof Weapon) {
                equip.remove(Body.WEAPON);
            } else if (item instanceof Armor) {
                equip.remove(Body.ARMOR);
            }
        }
    }

    public boolean isEquippingWeapon() {
        return getEquippedWeapon() != null;
    }

    /**
     * Each weapon stat reads 0 when no weapon is equipped.
     */
    public int getWeaponDamage() {
        return isEquippingWeapon() ? getEquippedWeapon().getDamage() : 0;
    }

    public int getWeaponCriticalDamage() {
        return isEquippingWeapon() ? getEquippedWeapon().getCriticalDamage() : 0;
    }

    public int getWeaponCriticalModifier() {
        return isEquippingWeapon() ? getEquippedWeapon().getCriticalModifier() : 0;
    }

    public int getWeaponHitModifier() {
        return isEquippingWeapon() ? getEquippedWeapon().getHitModifier() : 0;
    }

    private boolean autoEquipArmor(Armor armor) {
        boolean equipped;
        // An empty slot, or an armor for which isBetter holds (ties included), takes the slot.
        if (getEquippedArmor() == null || armor.isBetter(getEquippedArmor())) {
            equip.put(Body.ARMOR, armor);
            equipped = true;
        } else {
            equipped = false;
        }
        return equipped;
    }

    private Armor getEquippedArmor() {
        return (Armor) equip.get(Body.ARMOR);
    }

    /**
     * Unarmed attacks count as BLUNT.
     */
    public DamageType getDamageType() {
        return isEquippingWeapon() ? getEquippedWeapon().getDamageType() : DamageType.BLUNT;
    }

    public int getArmorProtection(DamageType damageType) {
        return getEquippedArmor() != null ? getEquippedArmor().getProtection(damageType) : 0;
    }

    public SoundPoolManager.SoundsID getEquippedWeaponSound() {
        return (!isEquippingWeapon()) ? SoundPoolManager.SoundsID.PUNCH : getEquippedWeapon().getSoundId();
    }
}
