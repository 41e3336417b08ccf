// Stand-in for the 1.20.4 server class net.minecraft.core.registries.BuiltInRegistries, which ParticleLib reflects on.
package net.minecraft.core.registries;

import net.minecraft.core.IRegistry;
import net.minecraft.resources.MinecraftKey;

/**
 * The registries of the game; k is the particle type registry in 1.20.4's obfuscated names.
 */
public class BuiltInRegistries {

    // Particle types; here a particle type is just its key (no packets are built)
    public static final IRegistry<MinecraftKey> k = new IRegistry<>(key -> key);
}
