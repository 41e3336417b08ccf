// Stand-in for the HolographicDisplays 2 plugin (no registry serves it).
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;

/**
 * Lines of text floating at a location.
 */
public interface Hologram {

    void appendTextLine(String text);

    void teleport(Location location);

    void delete();
}
