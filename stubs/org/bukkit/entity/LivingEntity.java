// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

// The real one gets health from Damageable; it is folded in here.
public interface LivingEntity extends Entity {
    double getEyeHeight();

    Location getEyeLocation();

    double getHealth();

    void setHealth(double health);

    @Deprecated
    double getMaxHealth();

    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    EntityEquipment getEquipment();

    void setInvisible(boolean invisible);

    boolean isInvisible();
}
