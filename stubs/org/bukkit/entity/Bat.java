// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.entity;

// The real one is an Ambient mob.
public interface Bat extends LivingEntity {
}
