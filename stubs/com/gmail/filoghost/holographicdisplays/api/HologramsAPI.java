// Stand-in for the HolographicDisplays 2 plugin (no registry serves it): holograms print to the console.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.plugin.Plugin;
import standin.StandinServer;

/**
 * Holograms are kept in a list and each creation, change, move and deletion prints one line.
 */
public class HologramsAPI {

    // Holograms not yet deleted
    public static final List<Hologram> holograms = new ArrayList<>();

    /**
     * The plugin argument is ignored here; HolographicDisplays records which plugin owns each
     * hologram.
     */
    public static Hologram createHologram(Plugin plugin, Location location) {
        Hologram hologram = new ConsoleHologram(location);
        holograms.add(hologram);
        return hologram;
    }

    private static class ConsoleHologram implements Hologram {

        private final List<String> lines = new ArrayList<>();
        private Location location;

        ConsoleHologram(Location location) {
            this.location = location.clone();
        }

        // The first line makes it visible
        @Override
        public void appendTextLine(String text) {
            lines.add(text);
            print(lines.size() == 1 ? "created" : "changed");
        }

        // Printed only when the hologram really moves (it is teleported every 2 ticks)
        @Override
        public void teleport(Location location) {
            boolean moved = !this.location.getWorld().equals(location.getWorld()) || this.location.distanceSquared(location) > 0;
            this.location = location.clone();
            if (moved)
                print("moved");
        }

        @Override
        public void delete() {
            holograms.remove(this);
            print("deleted");
        }

        private void print(String what) {
            ((StandinServer) Bukkit.getServer()).print("[hologram] " + what + " at " + place() + ": " + StandinServer.strip(String.join(" | ", lines)));
        }

        private String place() {
            return location.getWorld().getName() + " " + round(location.getX()) + "," + round(location.getY()) + "," + round(location.getZ());
        }

        private static double round(double value) {
            return Math.round(value * 100) / 100.0;
        }
    }
}
