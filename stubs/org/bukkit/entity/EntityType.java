// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(Item.class), ARMOR_STAND(ArmorStand.class), FIREWORK(Firework.class), BAT(Bat.class),
    LIGHTNING(LightningStrike.class), PLAYER(Player.class), UNKNOWN(null);

    private final Class<? extends Entity> clazz;

    EntityType(Class<? extends Entity> clazz) {
        this.clazz = clazz;
    }

    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }
}
