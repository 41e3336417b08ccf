// Stand-in for the CMI plugin (no registry serves it): which players are vanished.
package com.Zrips.CMI.Modules.Vanish;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class VanishManager {

    // The ids of vanished players; the stand-in console adds and removes them
    private final Set<UUID> vanished = new LinkedHashSet<>();

    public Set<UUID> getAllVanished() {
        return vanished;
    }
}
