// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

// The console: an operator holding every permission; what it is sent prints as "[console] msg: ...".
public class StandinConsoleSender implements ConsoleCommandSender {
    private final StandinServer server;

    StandinConsoleSender(StandinServer server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[console] msg: " + StandinServer.strip(message));
    }

    @Override
    public void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    /**
     * True even for permissions whose default is false, unlike Bukkit's console.
     */
    @Override
    public boolean hasPermission(String name) {
        return true;
    }
}
