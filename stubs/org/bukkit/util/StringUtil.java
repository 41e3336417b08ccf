// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.util;

import java.util.Collection;

public class StringUtil {
    public static <T extends Collection<? super String>> T copyPartialMatches(String token, Iterable<String> originals, T collection) throws UnsupportedOperationException, IllegalArgumentException {
        if (token == null || originals == null || collection == null) {
            throw new IllegalArgumentException("Token, originals and collection cannot be null");
        }
        for (String string : originals) {
            if (startsWithIgnoreCase(string, token)) {
                collection.add(string);
            }
        }
        return collection;
    }

    public static boolean startsWithIgnoreCase(String string, String prefix) throws IllegalArgumentException, NullPointerException {
        // A null prefix throws IllegalArgumentException here, whereas Bukkit checks only the
        // string and lets a null prefix throw NullPointerException.
        if (string == null || prefix == null) {
            throw new IllegalArgumentException("Cannot check a null string for a match");
        }
        return string.length() >= prefix.length() && string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
