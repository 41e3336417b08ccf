// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private boolean isEnabled = false;
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;

    public JavaPlugin() {
    }

    // The real server passes these through its PluginClassLoader; the stand-in server calls this right after construction.
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        // Its lines go to the server's log, which puts "[name] " before each, as the real PluginLogger does.
        logger = new Logger(description.getName(), null) {
        };
        logger.setParent(server.getLogger());
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    protected final ClassLoader getClassLoader() {
        // This returns the loader of the subclass, which all classes share here, whereas Bukkit
        // returns the plugin's own PluginClassLoader.
        return getClass().getClassLoader();
    }

    @Override
    public InputStream getResource(String filename) {
        try {
            URL url = getClassLoader().getResource(filename);
            if (url == null) {
                return null;
            }
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) {
            throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        }
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        }
        File outFile = new File(dataFolder, resourcePath);
        outFile.getParentFile().mkdirs();
        try (in) {
            if (!outFile.exists() || replace) {
                try (OutputStream out = Files.newOutputStream(outFile.toPath())) {
                    in.transferTo(out);
                }
            } else {
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            }
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    public PluginCommand getCommand(String name) {
        // The plugin-prefixed name is tried first, then the name as given without lowercasing.
        // Bukkit tries the lowercased plain name first, then the prefixed one when that is missing
        // or belongs to another plugin.
        PluginCommand command = server.getPluginCommand(description.getName().toLowerCase(java.util.Locale.ROOT) + ":" + name.toLowerCase(java.util.Locale.ROOT));
        if (command == null) {
            command = server.getPluginCommand(name);
        }
        return command != null && command.getPlugin() == this ? command : null;
    }

    // Runs onEnable/onDisable; public (protected in the real one) so the stand-in server can call it.
    public final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onDisable() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // This searches the registered plugins for the first instance of the class, whereas Bukkit
        // reads the plugin from the class's PluginClassLoader. So here a plugin not yet added to
        // the manager gives this exception.
        for (Plugin plugin : Bukkit.getPluginManager().getPlugins()) {
            if (clazz.isInstance(plugin)) {
                return clazz.cast(plugin);
            }
        }
        throw new IllegalStateException("Cannot get plugin for " + clazz + " from a static initializer");
    }

    // Every class shares one class loader here, so the providing plugin is the (only) JavaPlugin loaded.
    public static JavaPlugin getProvidingPlugin(Class<?> clazz) {
        return getPlugin(JavaPlugin.class);
    }
}
