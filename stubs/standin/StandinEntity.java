// Stand-in for the Minecraft server (no registry serves one): a plain server the console drives tick by tick.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Bat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.EulerAngle;
import org.bukkit.util.Vector;

// The entities of the stand-in world; the kinds the plugin spawns are the nested classes.
public abstract class StandinEntity implements Entity {
    final StandinWorld world;
    final StandinServer server;
    private final int id;
    private final UUID uuid;
    Location location;
    private Vector velocity = new Vector();
    private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
    private final StandinDataContainer data = new StandinDataContainer();
    private boolean glowing;
    private boolean invulnerable;
    private boolean gravity = true;
    boolean dead;
    boolean announced;
    int ticksLived;

    StandinEntity(StandinWorld world, Location location, UUID uuid) {
        this.world = world;
        this.server = world.server;
        this.location = location.clone();
        this.location.setWorld(world);
        this.id = server.nextEntityId();
        this.uuid = uuid == null ? UUID.randomUUID() : uuid;
    }

    // A state change worth a line: players always, other entities once announced.
    void changed(String what) {
        if (this instanceof Player player) {
            server.print("[" + player.getName() + "] " + what);
        } else if (announced && !dead) {
            server.print("[world] " + getType() + " #" + id + " " + what);
        }
    }

    String describe() {
        return getType() + " #" + id + " at " + location + (glowing ? " glowing" : "");
    }

    void tick() {
        ticksLived++;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public Location getLocation(Location loc) {
        if (loc != null) {
            loc.setWorld(world);
            loc.setX(location.getX());
            loc.setY(location.getY());
            loc.setZ(location.getZ());
            loc.setYaw(location.getYaw());
            loc.setPitch(location.getPitch());
        }
        return loc;
    }

    @Override
    public void setVelocity(Vector velocity) {
        // The velocity is only stored. tick() never moves the entity, while on the server velocity
        // and gravity move it every tick.
        this.velocity = velocity.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public boolean teleport(Location location) {
        if (dead) {
            return false;
        }
        this.location = location.clone();
        this.location.setWorld(world);
        return true;
    }

    @Override
    public boolean teleport(Entity destination) {
        return teleport(destination.getLocation());
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> result = new ArrayList<>(world.getNearbyEntities(location, x, y, z));
        result.remove(this);
        return result;
    }

    @Override
    public int getEntityId() {
        return id;
    }

    @Override
    public void remove() {
        if (!dead) {
            dead = true;
            world.drop(this);
        }
    }

    @Override
    public boolean isValid() {
        return !dead;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public void setGlowing(boolean flag) {
        if (glowing != flag) {
            glowing = flag;
            changed("glowing: " + flag);
        }
    }

    @Override
    public void setInvulnerable(boolean flag) {
        invulnerable = flag;
    }

    @Override
    public void setGravity(boolean gravity) {
        // Only stored; it changes no position here.
        this.gravity = gravity;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    // Metadata: one value per owning plugin, as the real metadata store keeps it.

    @Override
    public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
        List<MetadataValue> values = metadata.computeIfAbsent(metadataKey, k -> new ArrayList<>());
        values.removeIf(v -> v.getOwningPlugin() == newMetadataValue.getOwningPlugin());
        values.add(newMetadataValue);
    }

    @Override
    public List<MetadataValue> getMetadata(String metadataKey) {
        return new ArrayList<>(metadata.getOrDefault(metadataKey, List.of()));
    }

    @Override
    public boolean hasMetadata(String metadataKey) {
        return !metadata.getOrDefault(metadataKey, List.of()).isEmpty();
    }

    @Override
    public void removeMetadata(String metadataKey, Plugin owningPlugin) {
        List<MetadataValue> values = metadata.get(metadataKey);
        if (values != null) {
            values.removeIf(v -> v.getOwningPlugin() == owningPlugin);
        }
    }

    // Command sender: entities other than players ignore messages and hold default permissions.

    @Override
    public void sendMessage(String message) {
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
        String name = getType().name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public boolean isOp() {
        return false;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change op value for an entity");
    }

    @Override
    public boolean hasPermission(String name) {
        return server.getPluginManager().getPermission(name) != null && server.getPluginManager().getPermission(name).getDefault().getValue(isOp());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getType() + " #" + id + "}";
    }

    // Living entities: health, potion effects (ticked down), equipment.
    public abstract static class Living extends StandinEntity implements LivingEntity {
        /**
         * Every living kind starts at 20 here, the bat included, while on the server each entity
         * type has its own starting and maximum health.
         */
        private double health = 20;
        private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
        private final Map<PotionEffectType, Integer> remaining = new HashMap<>();
        private boolean invisible;

        Living(StandinWorld world, Location location, UUID uuid) {
            super(world, location, uuid);
        }

        @Override
        void tick() {
            super.tick();
            for (PotionEffectType type : List.copyOf(remaining.keySet())) {
                int left = remaining.get(type);
                if (left == PotionEffect.INFINITE_DURATION) {
                    continue;
                }
                if (left <= 1) {
                    removePotionEffect(type);
                } else {
                    remaining.put(type, left - 1);
                }
            }
        }

        @Override
        public double getEyeHeight() {
            // Fixed at a standing player's eye height for every living kind except Stand, which
            // overrides it; on the server the height depends on the entity type.
            return 1.62;
        }

        @Override
        public Location getEyeLocation() {
            return getLocation().add(0, getEyeHeight(), 0);
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setHealth(double health) {
            if (health < 0 || health > getMaxHealth()) {
                throw new IllegalArgumentException("Health value (" + health + ") must be between 0 and " + getMaxHealth());
            }
            if (this.health != health) {
                // Health 0 is only stored and printed. The entity stays valid, while on the server
                // setting health to 0 kills the entity.
                this.health = health;
                changed("health: " + health);
            }
        }

        @Override
        public double getMaxHealth() {
            // Fixed at 20 for every living kind; on the server it comes from the entity's
            // max-health attribute.
            return 20;
        }

        // As the game does: an effect replaces one of the same type unless that one is stronger.
        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            PotionEffect old = effects.get(effect.getType());
            if (old != null && old.getAmplifier() > effect.getAmplifier()) {
                return false;
            }
            effects.put(effect.getType(), effect);
            remaining.put(effect.getType(), effect.getDuration());
            changed("potion: " + effect.getType().getName() + " x" + (effect.getAmplifier() + 1) + " for " + effect.getDuration() + " ticks");
            return true;
        }

        @Override
        public void removePotionEffect(PotionEffectType type) {
            if (effects.remove(type) != null) {
                remaining.remove(type);
                changed("potion ended: " + type.getName());
            }
        }

        @Override
        public void setInvisible(boolean invisible) {
            if (this.invisible != invisible) {
                this.invisible = invisible;
                changed("invisible: " + invisible);
            }
        }

        @Override
        public boolean isInvisible() {
            return invisible;
        }
    }

    // Equipment of mobs and armor stands; each change after the announcement is printed.
    static class Equipment implements EntityEquipment {
        private static final String[] SLOTS = {"hand", "offhand", "boots", "legs", "chest", "helmet"};
        private final ItemStack[] items = new ItemStack[6];
        private final StandinEntity holder;

        Equipment(StandinEntity holder) {
            this.holder = holder;
        }

        private ItemStack get(int i) {
            // The stored stack itself is returned, so changing it changes the slot; the server
            // hands out a copy.
            return items[i] == null ? new ItemStack(Material.AIR) : items[i];
        }

        private void set(int i, ItemStack item) {
            items[i] = item == null || item.getType().isAir() ? null : item.clone();
            holder.changed(SLOTS[i] + ": " + StandinInventory.describe(items[i]));
        }

        String describe() {
            StringBuilder text = new StringBuilder();
            for (int i = items.length - 1; i >= 0; i--) {
                if (items[i] != null) {
                    text.append(" ").append(SLOTS[i]).append("=").append(StandinInventory.describe(items[i]));
                }
            }
            return text.toString();
        }

        @Override
        public ItemStack getItemInMainHand() {
            return get(0);
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            set(0, item);
        }

        @Override
        public ItemStack getItemInOffHand() {
            return get(1);
        }

        @Override
        public void setItemInOffHand(ItemStack item) {
            set(1, item);
        }

        @Override
        public ItemStack getBoots() {
            return get(2);
        }

        @Override
        public void setBoots(ItemStack boots) {
            set(2, boots);
        }

        @Override
        public ItemStack getLeggings() {
            return get(3);
        }

        @Override
        public void setLeggings(ItemStack leggings) {
            set(3, leggings);
        }

        @Override
        public ItemStack getChestplate() {
            return get(4);
        }

        @Override
        public void setChestplate(ItemStack chestplate) {
            set(4, chestplate);
        }

        @Override
        public ItemStack getHelmet() {
            return get(5);
        }

        @Override
        public void setHelmet(ItemStack helmet) {
            set(5, helmet);
        }

        @Override
        public void clear() {
            java.util.Arrays.fill(items, null);
        }

        @Override
        public Entity getHolder() {
            return holder;
        }
    }

    public static class Stand extends Living implements ArmorStand {
        private final Equipment equipment = new Equipment(this);
        private EulerAngle head = EulerAngle.ZERO;
        private EulerAngle body = EulerAngle.ZERO;
        private EulerAngle leftArm = new EulerAngle(Math.toRadians(-10), 0, Math.toRadians(-10));
        private EulerAngle rightArm = new EulerAngle(Math.toRadians(-15), 0, Math.toRadians(10));
        private EulerAngle leftLeg = new EulerAngle(Math.toRadians(-1), 0, Math.toRadians(-1));
        private EulerAngle rightLeg = new EulerAngle(Math.toRadians(1), 0, Math.toRadians(1));
        private boolean basePlate = true;
        private boolean visible = true;
        private boolean arms;
        private boolean small;
        private boolean marker;

        Stand(StandinWorld world, Location location) {
            super(world, location, null);
        }

        @Override
        String describe() {
            return super.describe() + (small ? " small" : "") + (visible ? "" : " invisible") + (arms ? " arms" : "")
                    + (basePlate ? "" : " no-base-plate") + (marker ? " marker" : "") + equipment.describe();
        }

        @Override
        public EntityType getType() {
            return EntityType.ARMOR_STAND;
        }

        @Override
        public double getEyeHeight() {
            return small ? 0.8875 : 1.7775;
        }

        @Override
        public EntityEquipment getEquipment() {
            return equipment;
        }

        @Override
        public ItemStack getBoots() {
            return equipment.getBoots();
        }

        @Override
        public void setBoots(ItemStack item) {
            equipment.setBoots(item);
        }

        @Override
        public ItemStack getLeggings() {
            return equipment.getLeggings();
        }

        @Override
        public void setLeggings(ItemStack item) {
            equipment.setLeggings(item);
        }

        @Override
        public ItemStack getChestplate() {
            return equipment.getChestplate();
        }

        @Override
        public void setChestplate(ItemStack item) {
            equipment.setChestplate(item);
        }

        @Override
        public ItemStack getHelmet() {
            return equipment.getHelmet();
        }

        @Override
        public void setHelmet(ItemStack item) {
            equipment.setHelmet(item);
        }

        @Override
        public void setBodyPose(EulerAngle pose) {
            body = pose;
        }

        @Override
        public void setLeftArmPose(EulerAngle pose) {
            leftArm = pose;
        }

        @Override
        public void setRightArmPose(EulerAngle pose) {
            rightArm = pose;
        }

        @Override
        public void setLeftLegPose(EulerAngle pose) {
            leftLeg = pose;
        }

        @Override
        public void setRightLegPose(EulerAngle pose) {
            rightLeg = pose;
        }

        @Override
        public void setHeadPose(EulerAngle pose) {
            head = pose;
        }

        @Override
        public void setBasePlate(boolean basePlate) {
            this.basePlate = basePlate;
        }

        @Override
        public void setVisible(boolean visible) {
            if (this.visible != visible) {
                this.visible = visible;
                changed("visible: " + visible);
            }
        }

        @Override
        public void setArms(boolean arms) {
            this.arms = arms;
        }

        @Override
        public void setSmall(boolean small) {
            if (this.small != small) {
                this.small = small;
                changed("small: " + small);
            }
        }
    }

    // A dropped item; it despawns after five minutes as in the game.
    public static class Drop extends StandinEntity implements Item {
        private ItemStack stack;
        private int pickupDelay = 10;

        Drop(StandinWorld world, Location location, ItemStack stack) {
            super(world, location, null);
            this.stack = stack.clone();
        }

        @Override
        void tick() {
            super.tick();
            if (ticksLived >= 6000) {
                remove();
            }
        }

        @Override
        String describe() {
            return super.describe() + " item=" + StandinInventory.describe(stack);
        }

        @Override
        public EntityType getType() {
            return EntityType.DROPPED_ITEM;
        }

        @Override
        public ItemStack getItemStack() {
            return stack.clone();
        }

        @Override
        public void setItemStack(ItemStack stack) {
            this.stack = stack.clone();
        }

        @Override
        public void setPickupDelay(int delay) {
            // Only stored. Nothing here ever picks a drop up, while on the server players can take
            // it once the delay has run out.
            pickupDelay = delay;
        }
    }

    // A firework rocket; it explodes when its flight time (from the power) is over, or on detonate().
    public static class Rocket extends StandinEntity implements Firework {
        private FireworkMeta meta = (FireworkMeta) StandinMeta.forType(Material.FIREWORK_ROCKET);

        Rocket(StandinWorld world, Location location) {
            super(world, location, null);
        }

        @Override
        void tick() {
            super.tick();
            // The lifetime is fixed. For power 1 that is 10 * 2 + 6 = 26 ticks. The game instead
            // adds a random 0 to 11 ticks to 10 * (power + 1).
            if (ticksLived >= 10 * (meta.getPower() + 1) + 6) {
                detonate();
            }
        }

        @Override
        String describe() {
            return super.describe() + " power=" + meta.getPower() + " effects=" + meta.getEffects();
        }

        @Override
        public EntityType getType() {
            return EntityType.FIREWORK;
        }

        @Override
        public FireworkMeta getFireworkMeta() {
            return meta.clone();
        }

        @Override
        public void setFireworkMeta(FireworkMeta meta) {
            this.meta = meta.clone();
        }

        @Override
        public void detonate() {
            if (!dead) {
                server.print("[world] FIREWORK #" + getEntityId() + " explodes: " + meta.getEffects());
                remove();
            }
        }
    }

    public static class BatImpl extends Living implements Bat {
        private final Equipment equipment = new Equipment(this);
        private boolean awake = true;

        BatImpl(StandinWorld world, Location location) {
            super(world, location, null);
        }

        @Override
        public EntityType getType() {
            return EntityType.BAT;
        }

        @Override
        public EntityEquipment getEquipment() {
            return equipment;
        }
    }

    // Lightning lasts two ticks; the strike itself is printed by the world.
    public static class Bolt extends StandinEntity implements LightningStrike {
        private final boolean effect;

        Bolt(StandinWorld world, Location location, boolean effect) {
            super(world, location, null);
            this.effect = effect;
        }

        @Override
        void tick() {
            super.tick();
            if (ticksLived >= 2) {
                remove();
            }
        }

        @Override
        public EntityType getType() {
            return EntityType.LIGHTNING;
        }
    }
}
