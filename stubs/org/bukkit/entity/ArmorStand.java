// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {

    @Deprecated
    ItemStack getBoots();

    @Deprecated
    void setBoots(ItemStack item);

    @Deprecated
    ItemStack getLeggings();

    @Deprecated
    void setLeggings(ItemStack item);

    @Deprecated
    ItemStack getChestplate();

    @Deprecated
    void setChestplate(ItemStack item);

    @Deprecated
    ItemStack getHelmet();

    @Deprecated
    void setHelmet(ItemStack item);

    void setBodyPose(EulerAngle pose);

    void setLeftArmPose(EulerAngle pose);

    void setRightArmPose(EulerAngle pose);

    void setLeftLegPose(EulerAngle pose);

    void setRightLegPose(EulerAngle pose);

    void setHeadPose(EulerAngle pose);

    void setBasePlate(boolean basePlate);

    void setVisible(boolean visible);

    void setArms(boolean arms);

    void setSmall(boolean small);
}
