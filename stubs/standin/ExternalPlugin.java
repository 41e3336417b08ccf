// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

// Another server plugin the project hooks into (PlaceholderAPI, HolographicDisplays, CMI): present and enabled.
public class ExternalPlugin implements Plugin {
    private final StandinServer server;
    private final PluginDescriptionFile description;
    private final File dataFolder;

    ExternalPlugin(StandinServer server, String name, File pluginsFolder) throws Exception {
        this.server = server;
        this.description = new PluginDescriptionFile(new ByteArrayInputStream(("name: " + name + "\nversion: standin\nmain: " + name).getBytes(StandardCharsets.UTF_8)));
        this.dataFolder = new File(pluginsFolder, name);
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public InputStream getResource(String filename) {
        return null;
    }

    @Override
    public void saveResource(String resourcePath, boolean replace) {
        throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isEnabled() {
        // Fixed at true; a real plugin reports false until it is enabled and again after it is
        // disabled.
        return true;
    }

    @Override
    public void onDisable() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onEnable() {
    }

    @Override
    public Logger getLogger() {
        return server.getLogger();
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
