// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

// A player known by name or UUID who is not online.
public class StandinOfflinePlayer implements OfflinePlayer {
    private final StandinServer server;
    private final UUID uuid;
    private final String name;
    private final boolean playedBefore;

    StandinOfflinePlayer(StandinServer server, UUID uuid, String name, boolean playedBefore) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
        this.playedBefore = playedBefore;
    }

    @Override
    public boolean isOnline() {
        return getPlayer() != null;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOp() {
        // Op status is kept only in this server's set; the real server also saves its ops list.
        return server.ops.contains(uuid);
    }

    @Override
    public void setOp(boolean value) {
        if (value) {
            server.ops.add(uuid);
        } else {
            server.ops.remove(uuid);
        }
    }

    @Override
    public Player getPlayer() {
        return server.getPlayer(uuid);
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OfflinePlayer p && p.getUniqueId().equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }
}
