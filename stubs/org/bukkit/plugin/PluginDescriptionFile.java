// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.yaml.snakeyaml.Yaml;

// plugin.yml, read with SnakeYAML as the real one is.
public final class PluginDescriptionFile {
    private final Map<?, ?> map;
    private final List<Permission> permissions = new ArrayList<>();

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this((Object) stream);
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        this((Object) reader);
    }

    private PluginDescriptionFile(Object source) throws InvalidDescriptionException {
        try {
            Object loaded = source instanceof Reader reader ? new Yaml().load(reader) : new Yaml().load((InputStream) source);
            map = (Map<?, ?>) loaded;
        } catch (RuntimeException ex) {
            throw new InvalidDescriptionException(ex, "Invalid plugin.yml");
        }
        // Only the presence of name, main and version is checked here, whereas Bukkit also rejects
        // a name with characters other than letters, digits, spaces, underscores, dots and
        // hyphens, and turns spaces into underscores.
        if (getName() == null || getMain() == null || getVersion() == null) {
            throw new InvalidDescriptionException("name, main and version are required");
        }
        PermissionDefault pluginDefault = map.get("default-permission") == null ? Permission.DEFAULT_PERMISSION
                : PermissionDefault.getByName(String.valueOf(map.get("default-permission")));
        if (map.get("permissions") instanceof Map<?, ?> perms) {
            for (Map.Entry<?, ?> entry : perms.entrySet()) {
                Map<?, ?> data = entry.getValue() instanceof Map<?, ?> m ? m : Map.of();
                PermissionDefault def = data.get("default") == null ? pluginDefault : PermissionDefault.getByName(String.valueOf(data.get("default")));
                Map<String, Boolean> children = new LinkedHashMap<>();
                if (data.get("children") instanceof Map<?, ?> c) {
                    c.forEach((k, v) -> children.put(String.valueOf(k), Boolean.TRUE.equals(v)));
                } else if (data.get("children") instanceof List<?> c) {
                    c.forEach(k -> children.put(String.valueOf(k), true));
                }
                permissions.add(new Permission(String.valueOf(entry.getKey()), (String) data.get("description"), def, children));
            }
        }
    }

    public String getName() {
        // A name that YAML reads as a number or boolean fails this cast in this stub, whereas
        // Bukkit converts it with toString.
        return (String) map.get("name");
    }

    public String getVersion() {
        return map.get("version") == null ? null : String.valueOf(map.get("version"));
    }

    public String getMain() {
        return (String) map.get("main");
    }

    public String getDescription() {
        return (String) map.get("description");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        Map<String, Map<String, Object>> commands = new LinkedHashMap<>();
        if (map.get("commands") instanceof Map<?, ?> c) {
            c.forEach((k, v) -> commands.put(String.valueOf(k), v instanceof Map<?, ?> m ? (Map<String, Object>) m : new LinkedHashMap<>()));
        }
        return commands;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }
}
