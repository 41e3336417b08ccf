// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// One flat world. New entities are announced at the end of the tick, with the equipment they got by then.
public class StandinWorld implements World {
    final StandinServer server;
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final List<StandinEntity> entities = new ArrayList<>();
    private final List<StandinEntity> fresh = new ArrayList<>();

    StandinWorld(StandinServer server, String name) {
        this.server = server;
        this.name = name;
    }

    void add(StandinEntity entity) {
        entities.add(entity);
        if (!(entity instanceof Player)) {
            fresh.add(entity);
        }
    }

    // Removes an entity, announcing it first if it was never announced.
    void drop(StandinEntity entity) {
        if (entities.remove(entity) && !(entity instanceof Player) && !(entity instanceof StandinEntity.Bolt)) {
            if (fresh.contains(entity)) {
                flush();
            }
            server.print("[world] removed " + entity.getType() + " #" + entity.getEntityId());
        }
    }

    void flush() {
        for (StandinEntity entity : List.copyOf(fresh)) {
            fresh.remove(entity);
            if (!(entity instanceof StandinEntity.Bolt)) {
                server.print("[world] spawned " + entity.describe());
            }
            entity.announced = true;
        }
    }

    void tick() {
        for (StandinEntity entity : List.copyOf(entities)) {
            entity.tick();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public List<Player> getPlayers() {
        return new ArrayList<>(server.getOnlinePlayers());
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> result = new ArrayList<>();
        for (Entity entity : entities) {
            Location l = entity.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public Location getSpawnLocation() {
        // Always this fixed point here, while a real world keeps a spawn location that can be
        // changed.
        return new Location(this, 0.5, 64, 0.5);
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        StandinEntity entity;
        // Only armor stands, fireworks and bats can be spawned here, and other classes throw. The
        // real world spawns any spawnable entity class.
        if (clazz == ArmorStand.class) {
            entity = new StandinEntity.Stand(this, location);
        } else if (clazz == Firework.class) {
            entity = new StandinEntity.Rocket(this, location);
        } else if (clazz == Bat.class) {
            entity = new StandinEntity.BatImpl(this, location);
        } else {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        add(entity);
        return clazz.cast(entity);
    }

    @Override
    public Entity spawnEntity(Location loc, EntityType type) {
        if (type == EntityType.DROPPED_ITEM) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + type);
        }
        return spawn(loc, type.getEntityClass());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        StandinEntity.Drop drop = new StandinEntity.Drop(this, location, item);
        add(drop);
        return drop;
    }

    @Override
    public LightningStrike strikeLightningEffect(Location loc) {
        server.print("[world] lightning (effect) at " + loc);
        StandinEntity.Bolt bolt = new StandinEntity.Bolt(this, loc, true);
        add(bolt);
        return bolt;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Only printed here, while the real server sends the sound to players near the location.
        server.print("[world] sound: " + sound + " at " + location);
    }

    @Override
    public void playSound(Location location, String sound, float volume, float pitch) {
        server.print("[world] sound: " + sound + " at " + location);
    }

    @Override
    public void playSound(Entity entity, Sound sound, float volume, float pitch) {
        playSound(entity.getLocation(), sound, volume, pitch);
    }
}
