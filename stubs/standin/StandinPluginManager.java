// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

// Registers @EventHandler methods by reflection and calls them by priority, in registration order within one.
public class StandinPluginManager implements PluginManager {
    private final StandinServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, Permission> permissions = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Class<?> eventClass, Listener listener, Method method, EventHandler info, Plugin plugin) {
    }

    StandinPluginManager(StandinServer server) {
        this.server = server;
    }

    public void add(Plugin plugin) {
        plugins.put(plugin.getName().toLowerCase(Locale.ROOT), plugin);
    }

    void unregister(Plugin plugin) {
        handlers.removeIf(h -> h.plugin == plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name.replace(' ', '_').toLowerCase(Locale.ROOT));
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.values().toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled();
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.print("[error] " + plugin + " attempted to register an invalid EventHandler method signature \"" + method + "\"");
                continue;
            }
            method.setAccessible(true);
            handlers.add(new Handler(method.getParameterTypes()[0], listener, method, info, plugin));
        }
    }

    @Override
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.eventClass.isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparingInt(h -> h.info.priority().getSlot()));
        for (Handler handler : matching) {
            if (handler.info.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (Throwable ex) {
                server.error("Could not pass event " + event.getEventName() + " to " + handler.plugin, ex);
            }
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        // Plugins that are not JavaPlugin instances are ignored here, both here and in
        // disablePlugin below, while Bukkit hands any plugin to its own loader.
        if (plugin instanceof org.bukkit.plugin.java.JavaPlugin java) {
            server.enablePlugin(java);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin instanceof org.bukkit.plugin.java.JavaPlugin java) {
            server.disablePlugin(java);
        }
    }

    @Override
    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public void addPermission(Permission perm) {
        String name = perm.getName().toLowerCase(Locale.ROOT);
        if (permissions.containsKey(name)) {
            throw new IllegalArgumentException("The permission " + name + " is already defined!");
        }
        permissions.put(name, perm);
    }

    @Override
    public Set<Permission> getPermissions() {
        return new HashSet<>(permissions.values());
    }

    // The permissions a player holds by default (op or not), with the children they grant.
    Map<String, Boolean> defaults(boolean op) {
        Map<String, Boolean> result = new LinkedHashMap<>();
        for (Permission permission : permissions.values()) {
            if (permission.getDefault().getValue(op)) {
                grant(result, permission.getName(), true);
            }
        }
        return result;
    }

    void grant(Map<String, Boolean> result, String name, boolean value) {
        name = name.toLowerCase(Locale.ROOT);
        result.put(name, value);
        Permission permission = permissions.get(name);
        if (permission != null) {
            permission.getChildren().forEach((child, childValue) -> grant(result, child, childValue == value));
        }
    }
}
