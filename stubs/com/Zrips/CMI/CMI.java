// Stand-in for the CMI plugin (no registry serves it): its vanish list only.
package com.Zrips.CMI;

import com.Zrips.CMI.Modules.Vanish.VanishManager;

public class CMI {

    private static final CMI instance = new CMI();
    private final VanishManager vanishManager = new VanishManager();

    public static CMI getInstance() {
        return instance;
    }

    public VanishManager getVanishManager() {
        return vanishManager;
    }
}
