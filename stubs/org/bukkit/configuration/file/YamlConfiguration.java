// Stand-in for the Bukkit API (org.bukkit.configuration.file.YamlConfiguration), on SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A YAML file as a configuration. Sections are written as maps, ConfigurationSerializable
 * objects as maps with their class name under "==", which turn back into objects on load.
 */
public class YamlConfiguration extends FileConfiguration {

    private final Yaml yaml;

    public YamlConfiguration() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setIndent(2);
        dumperOptions.setWidth(Integer.MAX_VALUE);
        LoaderOptions loaderOptions = new LoaderOptions();
        loaderOptions.setMaxAliasesForCollections(Integer.MAX_VALUE);
        yaml = new Yaml(new YamlConstructor(loaderOptions), new YamlRepresenter(dumperOptions), dumperOptions, loaderOptions);
    }

    // A missing file gives an empty configuration; a broken one is logged and gives what was read
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    @Override
    public String saveToString() {
        // This stub keeps no comments from a loaded file, so saving loses them, whereas Bukkit's
        // YamlConfiguration can write a header and comments back from its options.
        String dump = yaml.dump(getValues(false));
        return dump.equals("{}\n") ? "" : dump;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            input = yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input != null && !(input instanceof Map))
            throw new InvalidConfigurationException("Top level is not a Map.");
        map.clear();
        if (input != null)
            addAll((Map<?, ?>) input);
    }

    // Maps holding "==" become objects through the named class's static deserialize(Map)
    private static class YamlConstructor extends SafeConstructor {

        YamlConstructor(LoaderOptions options) {
            super(options);
            yamlConstructors.put(Tag.MAP, new ConstructCustomObject());
        }

        private class ConstructCustomObject extends ConstructYamlMap {

            @Override
            public Object construct(Node node) {
                Map<?, ?> raw = (Map<?, ?>) super.construct(node);
                if (!raw.containsKey("=="))
                    return raw;
                Map<String, Object> typed = new LinkedHashMap<>();
                raw.forEach((key, value) -> typed.put(key.toString(), value));
                try {
                    // Bukkit resolves the "==" value through ConfigurationSerialization, which
                    // also accepts registered aliases and tries valueOf(Map) or a Map constructor.
                    // This stub reads the value only as a full class name and calls only a public
                    // static deserialize(Map), so any other form fails to load.
                    Method deserialize = Class.forName(typed.get("==").toString()).getMethod("deserialize", Map.class);
                    return deserialize.invoke(null, typed);
                } catch (ReflectiveOperationException e) {
                    throw new YAMLException("Could not deserialize object", e);
                }
            }
        }
    }

    private static class YamlRepresenter extends Representer {

        YamlRepresenter(DumperOptions options) {
            super(options);
            multiRepresenters.put(ConfigurationSection.class, data -> representMapping(Tag.MAP,
                    ((ConfigurationSection) data).getValues(false), DumperOptions.FlowStyle.AUTO));
            multiRepresenters.put(ConfigurationSerializable.class, data -> {
                Map<String, Object> values = new LinkedHashMap<>();
                // Bukkit writes the class's registered alias here (its @SerializableAs name where
                // one is set), but the stub always writes the full class name.
                values.put("==", data.getClass().getName());
                values.putAll(((ConfigurationSerializable) data).serialize());
                return representMapping(Tag.MAP, values, DumperOptions.FlowStyle.AUTO);
            });
        }
    }
}
