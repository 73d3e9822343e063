package com.lantaza.alantrossurvival.mobiles;

/**
 * A specific faction that all NPCs are joined to.
 */
public class Faction {
    /**
     * The ID of the Faction.
     */
    private int id;
    /**
     * The name of this Faction.
     */
    private String name = "NoName";
    /**
     * The points of attitude of this Faction towards the player (hostility etc.).
     */
    private int attitudePoints = 0;
    /**
     * Specifies, whether the Faction is a gang or normal guilds, clans etc.
     */
    private boolean isGang = false;
    /**
     * The animosity of this faction (from 0 to 100).
     */
    private int animosity = 5;

    /**
     * Sets the ID of the Faction as a String.
     * @param id The ID of the Faction as a String.
     */
    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }
    
    /**
     * Gets the ID of the Faction.
     * @return The ID of the Faction.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the name of the Faction.
     * @param name The name of the Faction.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the name of the Faction.
     * @return The name of the Faction.
     */
    public String getName() {
        return name;
    }
    
    /**
     * Sets the value that specifies whether the faction is a gang or not.
     * @param gang The value that specifies whether the faction is a gang or not.
     */
    public void setIsGang(String gang) {
        // Only "yes" or "true", in any letter case, gives true; any other text gives false, and
        // null throws NullPointerException.
        this.isGang = (gang.equalsIgnoreCase("yes") || gang.equalsIgnoreCase("true"));
    }

    /**
     * Checks whether the faction is a gang or not.
     * @return True if the faction is a gang, otherwise false.
     */
    public boolean isGang() {
        return isGang;
    }

    /**
     * Sets the animosity of this faction, clamped to the range from 0 to 100.
     * @param animosity Animosity of this faction as a String.
     */
    public void setAnimosity(String animosity) {
        this.animosity = Integer.parseInt(animosity);
        // Clamped to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        if(this.animosity < 0) this.animosity = 0;
        if(this.animosity > 100) this.animosity = 100;
    }

    /**
     * Gets the animosity of this faction.
     * @return The animosity of this faction.
     */
    public int getAnimosity() {
        return animosity;
    }

    /**
     * Sets the points of attitude towards the player.
     * @param attitudePoints The points of attitude towards the player as a String.
     */
    public void setAttitudePoints(String attitudePoints) {
        this.attitudePoints = Integer.parseInt(attitudePoints);
    }

    /**
     * Gets the points of attitude towards the player.
     * @return The points of attitude towards the player.
     */
    public int getAttitudePoints() {
        return attitudePoints;
    }
    
    /**
     * Adds specified amount of points to the faction's attitude points towards
     * the player. They won't be applied if the attitude is not positive.
     * @param quantity The quantity of points to be added towards the player's attitude.
     */
    public void addAttitudePoints(int quantity) {
        // Attitude of zero or below is frozen: added points, even positive ones, are ignored until
        // it is raised some other way.
        if(this.attitudePoints > 0) {
            this.attitudePoints += quantity;
        }
    }

    /**
     * Checks whether the faction is an ally.
     * @return True if the factions attitude is 800 or more, otherwise false.
     */
    public boolean isAlly() {
        // The thresholds overlap, so an ally is also friendly and neutral; isEnemy is the exact
        // opposite of isNeutral.
        return this.attitudePoints >= 800;
    }

    /**
     * Checks whether the faction is friendly.
     * @return True if the factions attitude is 600 or more, otherwise false.
     */
    public boolean isFriendly() {
        return this.attitudePoints >= 600;
    }

    /**
     * Checks whether the faction is neutral.
     * @return True if the factions attitude is 400 or more, otherwise false.
     */
    public boolean isNeutral() {
        return this.attitudePoints >= 400;
   }

    /**
     * Checks whether the faction is an enemy.
     * @return True if the factions attitude is less than 400, otherwise false.
     */
    public boolean isEnemy() {
        return this.attitudePoints < 400;
    }

    @Override
    public boolean equals(Object o){
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        Faction faction = (Faction) o;
        // Factions are equal only by id; name and attitude are ignored, which matches hashCode.
        if(id != faction.id) return false;
        return true;
    }

    @Override
    public int hashCode(){
        return id;
    }
}
