// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.plugin.java;

// The real one loads each plugin jar; the stand-in loads everything from the class path, so this only
// keeps the field ParticleLib looks up by reflection (it then finds no plugin and registers nothing).
final class PluginClassLoader extends ClassLoader {
    final JavaPlugin plugin;

    PluginClassLoader(JavaPlugin plugin) {
        this.plugin = plugin;
    }
}
