// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    void sendMessage(String... messages);

    Server getServer();

    String getName();

    boolean isOp();

    void setOp(boolean value);

    boolean hasPermission(String name);
}
