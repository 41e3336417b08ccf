// Stand-in for Mojang's authlib as on a 1.20.4 server (no registry serves it).
package com.mojang.authlib.properties;

/**
 * A named profile value, e.g. "textures" with its base64 skin data; a record since authlib 5.
 */
public record Property(String name, String value, String signature) {

    public Property(String name, String value) {
        this(name, value, null);
    }
}
