// Stand-in for the 1.20.4 server class net.minecraft.core.IRegistry, which ParticleLib reflects on.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.MinecraftKey;

/**
 * Entries by key; an entry is made the first time its key is asked for. a is get in 1.20.4's
 * obfuscated names.
 */
public class IRegistry<T> {

    private final Map<MinecraftKey, T> entries = new HashMap<>();
    private final Function<MinecraftKey, T> factory;

    public IRegistry(Function<MinecraftKey, T> factory) {
        this.factory = factory;
    }

    public T a(MinecraftKey key) {
        return entries.computeIfAbsent(key, factory);
    }
}
