// Stand-in for the Bukkit API (org.bukkit.configuration.serialization.ConfigurationSerializable).
package org.bukkit.configuration.serialization;

import java.util.Map;

/**
 * An object YamlConfiguration can save: written as a map with its class name under "==" and read
 * back through the class's static deserialize(Map) method.
 */
public interface ConfigurationSerializable {

    Map<String, Object> serialize();
}
