// Stand-in for the 1.20.4 server class net.minecraft.resources.MinecraftKey, which ParticleLib reflects on.
package net.minecraft.resources;

/**
 * A resource location such as minecraft:flame.
 */
public class MinecraftKey {

    private final String namespace;
    private final String path;

    // "flame" is minecraft:flame
    public MinecraftKey(String key) {
        // No character check here; the game throws when a key has characters it does not allow.
        int colon = key.indexOf(':');
        this.namespace = colon > 0 ? key.substring(0, colon) : "minecraft";
        this.path = key.substring(colon + 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MinecraftKey key && namespace.equals(key.namespace) && path.equals(key.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
