// Stand-in for the Bukkit API (org.bukkit.configuration.MemorySection).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * A section kept in memory, keys in insertion (file) order, with Bukkit's conversions: missing
 * values give null/0/false/an empty list, getString of a number gives its text, getInt of a double
 * its int part.
 */
public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final String path;

    // The root section
    protected MemorySection() {
        this.path = "";
    }

    protected MemorySection(ConfigurationSection parent, String path) {
        String parentPath = ((MemorySection) parent).path;
        this.path = parentPath.isEmpty() ? path : parentPath + "." + path;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        mapChildren(this, "", deep, keys, null);
        return keys;
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        mapChildren(this, "", deep, null, values);
        return values;
    }

    private static void mapChildren(MemorySection section, String prefix, boolean deep, Set<String> keys, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : section.map.entrySet()) {
            String key = prefix + entry.getKey();
            if (keys != null)
                keys.add(key);
            if (values != null)
                values.put(key, entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection child)
                mapChildren(child, key + ".", true, keys, values);
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public Object get(String path) {
        // Bukkit's MemorySection falls back to the root configuration's defaults when no default
        // is passed, but this stub keeps no defaults, so a missing path gives null here and
        // getInt, getBoolean and getDouble without a default give 0, false or 0.0.
        return get(path, null);
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty())
            return this;
        // The separator is fixed at '.' here, whereas Bukkit reads it from the root
        // configuration's options, so in this stub "a.b" always means key b inside section a.
        int dot = path.indexOf('.');
        if (dot == -1) {
            Object value = map.get(path);
            return value == null ? def : value;
        }
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        return section == null ? def : section.get(path.substring(dot + 1), def);
    }

    // Missing sections on the way are created; a null value removes the key
    @Override
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot == -1) {
            if (value == null)
                map.remove(path);
            else
                map.put(path, value);
            return;
        }
        String node = path.substring(0, dot);
        ConfigurationSection section = getConfigurationSection(node);
        if (section == null) {
            if (value == null)
                return;
            section = createSection(node);
        }
        section.set(path.substring(dot + 1), value);
    }

    @Override
    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot != -1) {
            String node = path.substring(0, dot);
            ConfigurationSection section = getConfigurationSection(node);
            if (section == null)
                section = createSection(node);
            return section.createSection(path.substring(dot + 1));
        }
        MemorySection section = new MemorySection(this, path);
        map.put(path, section);
        return section;
    }

    // Nested maps become sections
    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        MemorySection section = (MemorySection) createSection(path);
        section.addAll(values);
        return section;
    }

    protected void addAll(Map<?, ?> values) {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (entry.getValue() instanceof Map<?, ?> child)
                createSection(entry.getKey().toString(), child);
            else
                set(entry.getKey().toString(), entry.getValue());
        }
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    @Override
    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    @Override
    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    // Strings and scalars (numbers, booleans, characters) as text; other entries are skipped
    @Override
    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        List<?> list = getList(path);
        if (list == null)
            return result;
        for (Object object : list) {
            if (object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Character)
                result.add(String.valueOf(object));
        }
        return result;
    }

    @Override
    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    @Override
    public String toString() {
        // Bukkit also names the root configuration's class in this text, but the stub shows only
        // the path.
        return getClass().getSimpleName() + "[path='" + path + "']";
    }
}
