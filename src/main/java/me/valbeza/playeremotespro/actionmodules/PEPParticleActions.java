/*
 * Draws emote particle shapes around players with the xenondevs ParticleBuilder library. execute
 * reads an emote's particle settings from the emotes YAML, pickPart turns the effect, color, item
 * and block strings into builders through getParticleEffect, and playPart picks a drawing method
 * by the lower-cased style name. Each drawing method starts a repeating synchronous scheduler task
 * that recomputes points and shows them to all online players, plus a delayed task that cancels it
 * after emote-length seconds. Animation state lives in anonymous Runnable fields or captured
 * arrays, and the own, target and length settings are read once in the constructor.
 */
package me.valbeza.playeremotespro.actionmodules;

import java.util.ArrayList;
import java.util.List;

import me.valbeza.playeremotespro.PlayerEmotesProPlugin;
import me.valbeza.playeremotespro.utils.PEPFileManager;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

import xyz.xenondevs.particle.ParticleBuilder;
import xyz.xenondevs.particle.ParticleEffect;
import xyz.xenondevs.particle.PropertyType;
import xyz.xenondevs.particle.data.color.NoteColor;
import xyz.xenondevs.particle.data.color.ParticleColor;
import xyz.xenondevs.particle.data.color.RegularColor;
import xyz.xenondevs.particle.data.texture.BlockTexture;
import xyz.xenondevs.particle.data.texture.ItemTexture;

/**
 * Handles the particle option for the emote action modules.
 */
public class PEPParticleActions {

  /**
   * Source of the modules, config and emotes YAML; after construction only getEmotes is called on
   * it, once per execute.
   */
  private final PEPFileManager fileManager;
  /**
   * Emote duration in seconds from the config key emote-length; every drawing method cancels its
   * repeating task after length * 20 ticks, so a value of 5 stops it 100 ticks after it starts.
   */
  private final int length;
  private final Plugin plugin;
  /**
   * Flags from action-modules.particles: own draws the effect around the player who ran the emote,
   * target around the named target; both may be true at once.
   */
  private final boolean own, target;

  /**
   * The module flags and the emote length are copied into fields here, so later edits to those
   * settings are not seen by an existing instance; only the emotes file is fetched again on each
   * execute call.
   */
  public PEPParticleActions(PEPFileManager fileManager) {
    YamlConfiguration Modules = fileManager.getModules();
    this.fileManager = fileManager;
    this.own = Modules.getBoolean("action-modules.particles.own");
    this.target = Modules.getBoolean("action-modules.particles.target");
    this.length = fileManager.getConfig().getInt("emote-length");

    // The plugin instance owns every task scheduled below; the Bukkit scheduler runs these
    // synchronous tasks on the main server thread.
    this.plugin = PlayerEmotesProPlugin.getInstance();
  }

  /**
   * targetP is "" when there is no target. A name that is not online skips the target branch. The
   * target branch animates around the target and the own branch around player, so with both on,
   * each of them gets the effect.
   */
  public void execute(Player player, String emote, String targetP) {

    // Fetched per call, so each emote run uses whatever the file manager currently holds.
    YamlConfiguration emotes = this.fileManager.getEmotes();

    // Every key but effect falls back to an empty string, which the helpers treat as not set;
    // effect has no default, so a missing entry is null and is caught below.
    String style = emotes.getString(emote + ".particle.style", "");
    String effect = emotes.getString(emote + ".particle.effect");
    String color = emotes.getString(emote + ".particle.color", "");
    String item = emotes.getString(emote + ".particle.item", "");
    String block = emotes.getString(emote + ".particle.block", "");
    String text = emotes.getString(emote + ".particle.text", "");
    // The additional.* keys describe a second particle that the two-particle styles (the four wing
    // styles and scan) use for their inner cells.
    String addeffect = emotes.getString(emote + ".particle.additional.effect", "");
    String addcolor = emotes.getString(emote + ".particle.additional.color", "");
    String additem = emotes.getString(emote + ".particle.additional.item", "");
    String addblock = emotes.getString(emote + ".particle.additional.block", "");

    // Only a missing effect is rejected here; an empty effect string passes and makes pickPart
    // return quietly because getParticleEffect yields null for it.
    if (effect == null) {
      Bukkit.getLogger().warning("Invalid particle effect in Emote: " + emote);
      return;
    }

    // targetP must be non-null since equals is called on it. The target is looked up by name
    // through Bukkit.getPlayer, so the target branch needs the target flag and an online player
    // returned for that name.
    if (!targetP.equals("")) {
      if (this.target && Bukkit.getPlayer(targetP) != null) {
        pickPart(Bukkit.getPlayer(targetP), style, effect, color, item, block, text, addeffect, addcolor, additem, addblock, emote);
      }
    }

    // Independent of the target branch: with both flags on and a valid target, two separate sets
    // of tasks run, one around each player.
    if (this.own) {
      pickPart(player, style, effect, color, item, block, text, addeffect, addcolor, additem, addblock, emote);
    }

  }

  /**
   * Builds the builders and hands them to playPart. particleInternal starts as the same object as
   * particleExternal, so two-particle styles draw every cell with one particle unless an
   * additional effect is set.
   */
  public void pickPart(Player player, String particleStyle, String effect, String color, String item, String block,
      String text, String addeffect, String addcolor, String additem, String addblock, String label) {

    ParticleBuilder particleExternal = getParticleEffect(effect, color, item, block, label);
    ParticleBuilder particleInternal = particleExternal;

    // An additional effect replaces only the inner builder, and it is built from the additional
    // color, item and block keys, not the main ones.
    if (!addeffect.equals("")) {
      particleInternal = getParticleEffect(addeffect, addcolor, additem, addblock, label);
    }

    // getParticleEffect returns null only for an empty type, so this stops an emote whose effect
    // key is an empty string.
    if (particleExternal == null) {
      return;
    }

    // An empty style draws nothing and logs nothing, unlike an unknown style, which playPart
    // reports.
    if (particleStyle.equals("")) {
      return;
    }

    // The style is lower-cased here, which is why every case in playPart is written in lower case;
    // a NoClassDefFoundError from the particle library becomes a log warning instead of reaching
    // the caller.
    try {
      playPart(player, particleStyle.toLowerCase(), particleExternal, particleInternal, text, label);
    } catch (NoClassDefFoundError e) {
      Bukkit.getLogger().warning("Please set particles to false for versions prior to 1.8");
    }

  }

  /**
   * Single-particle variant: the same builder is passed as both outer and inner, so two-particle
   * styles draw every cell with it.
   */
  public void pickPart(Player player, String particleStyle, String effect, String color, String item, String block,
      String text, String label) {

    ParticleBuilder particleExternal = getParticleEffect(effect, color, item, block, label);

    if (particleExternal == null) {
      return;
    }

    if (particleStyle.equals("")) {
      return;
    }

    try {
      playPart(player, particleStyle.toLowerCase(), particleExternal, particleExternal, text, label);
    } catch (NoClassDefFoundError e) {
      Bukkit.getLogger().warning("Please set particles to false for versions prior to 1.8");
    }

  }

  /**
   * Dispatches on the already lower-cased style. Styles that take one builder ignore
   * particleInternal; explosion and rain ignore both and use fixed effects; none returns silently;
   * any other name logs a warning with the emote label.
   */
  private void playPart(Player player, String particleStyle, ParticleBuilder particleExternal,
      ParticleBuilder particleInternal, String text, String label) {
    switch (particleStyle) {
      case "vampirewings":
        vampireWings(player, particleExternal, particleInternal);
        break;
      case "angelwings":
        angelWings(player, particleExternal, particleInternal);
        break;
      case "butterflywings":
        butterflyWings(player, particleExternal, particleInternal);
        break;
      case "birdwings":
        birdWings(player, particleExternal, particleInternal);
        break;
      case "text":
        // The text style writes the emote name when no text is configured, which also keeps text()
        // from receiving an empty string, whose grid would have no rows.
        if (text.equals("")) {
          text = label;
        }
        text(player, particleExternal, text);
        break;
      case "ringwaves":
        ringWaves(player, particleExternal);
        break;
      case "ringhelix":
        ringHelix(player, particleExternal);
        break;
      case "tornado":
        tornado(player, particleExternal);
        break;
      case "scan":
        scan(player, particleExternal, particleInternal);
        break;
      case "hulahoop":
        hulaHoop(player, particleExternal);
        break;
      case "static_halo":
        staticHalo(player, particleExternal);
        break;
      case "static_heart":
        staticHeart(player, particleExternal);
        break;
      case "static_helix":
        staticSwirl(player, particleExternal);
        break;
      case "static_ring":
        groundRing(player, particleExternal);
        break;
      case "static_egg":
        staticEgg(player, particleExternal);
        break;
      case "explosion":
        explode(player);
        break;
      case "rain":
        rain(player);
        break;
      case "heart":
        animatedHeart(player, particleExternal);
        break;
      case "helix":
        animatedSwirl(player, particleExternal);
        break;
      case "wave":
        animatedRadialWave(player, particleExternal);
        break;
      case "halo":
        animatedHalo(player, particleExternal);
        break;
      case "ring":
        animatedRing(player, particleExternal);
        break;
      case "egg":
        animatedEgg(player, particleExternal);
        break;
      case "trail":
        trailIt(player, particleExternal);
        break;
      case "burst":
        burst(player, particleExternal);
        break;
      case "laser":
        laser(player, particleExternal);
        break;
      case "beam":
        beam(player, particleExternal);
        break;
      case "doublehelix":
      // Both spellings select the same drawing method.
      case "double-helix":
        doubleHelix(player, particleExternal);
        break;
      case "cape":
        cape(player, particleExternal);
        break;
      case "vortex":
        vortex(player, particleExternal);
        break;
      case "none":
        return;
      default:
        Bukkit.getLogger().warning("Invalid style for " + label);
        break;
    }

  }

  /**
   * Draws a cape behind the player, rebuilt every 4 ticks from the current location and yaw so it
   * follows the player as they move and turn.
   */
  private void cape(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {

      double xzSize = -0.1;
      double xSize = 1.25;
      // Rows run from 0.2 below eye level down to the feet in 0.1 steps; each row widens and moves
      // further back, so the cape flares out towards the ground.
      for (double y = player.getEyeLocation().getY() - 0.2; y >= player.getLocation().getY(); y -= 0.1) {
        // Columns span -0.1·xSize to 0.1·xSize in steps of 0.05·xSize; in the first row xSize is
        // 1.25, so x runs from -0.125 to 0.125 in 0.0625 steps.
        for (double x = -0.1 * xSize; x <= 0.1 * xSize; x += 0.05 * xSize) {
          Location loc2 = player.getLocation();
          Vector v = new Vector(x, 0, xzSize);
          // rotateAroundAxisY turns the offset by the player's yaw; at yaw 0 the negative z offset
          // lies behind a player facing +Z, and the rotation keeps it behind at any facing.
          Vector v2 = rotateAroundAxisY(v, loc2.getYaw());
          loc2.add(v2);
          // Y is set absolutely after the rotation because the rotation only changes x and z.
          loc2.setY(y);
          particle.setLocation(loc2);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());
          loc2.subtract(v2);
        }
        // After row one xSize is 1.5 and xzSize -0.15, so the second row spans ±0.15 sideways and
        // sits 0.15 further back.
        xSize += 0.25;
        xzSize -= 0.05;
      }

    }, 0, 4);
    // Cancels the repeating task after length * 20 ticks; the id from the first call ties the two
    // tasks together, so each style call has its own pair.
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Stacks rings of 12 points with radius 0.7 that climb 0.3 blocks every 2 ticks; each ring
   * follows the player's current position, but its height keeps growing until the task is
   * cancelled.
   */
  private void beam(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      // A field of the anonymous Runnable so it survives between runs; it is never reset, so after
      // 10 runs it is 0.1 + 10 × 0.3 = 3.1.
      double yLevel = 0.1;

      @Override
      public void run() {
        Location location = player.getLocation();

        int particles = 12;
        float rad = 0.7f;

        for (int i = 0; i < particles; i++) {
          double angle, x, z;
          // Angle steps of 2π/12 give 12 evenly spaced points; the add and subtract pair reuses
          // one Location object for all of them.
          angle = 2 * Math.PI * i / particles;
          x = Math.cos(angle) * rad;
          z = Math.sin(angle) * rad;
          location.add(x, this.yLevel, z);
          particle.setLocation(location);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());
          location.subtract(x, this.yLevel, z);
        }
        this.yLevel = this.yLevel + 0.3;
      }
    }, 0, 2);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Shoots one particle per tick along the current look direction, each one 0.3 blocks further out
   * than the last.
   */
  private void laser(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      double m = 1;

      public void run() {
        // Starts 0.6 below the eyes; getDirection is a unit vector, so after 10 runs m is 4 and
        // the particle appears 4 blocks ahead along the current view.
        Location loc2 = player.getEyeLocation().subtract(0, 0.6, 0);
        loc2.add(loc2.getDirection().multiply(this.m));
        particle.setLocation(loc2);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        this.m += 0.3;
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Draws 15 points around the eye position taken once at the start, so the burst stays where it
   * began even if the player moves.
   */
  private void burst(Player player, ParticleBuilder particle) {
    Location loc = player.getEyeLocation();
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      // The shape first shrinks towards the centre and then, once keepGoing is set, grows without
      // limit until the task is cancelled.
      boolean keepGoing = false;
      // x is the distance of the axis points, y the offset on both horizontal axes of the diagonal
      // points, and z the offset on all three axes of the corner points.
      double x = 2;
      double y = 1.32;
      double z = 0.8712;

      public void run() {
        List<Location> circlePoints = new ArrayList<>();
        // Four points on the ±X and ±Z axes at distance x, all at eye height.
        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.x, loc.getY(), loc.getZ()));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() - this.x, loc.getY(), loc.getZ()));
        circlePoints.add(new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ() + this.x));
        circlePoints.add(new Location(loc.getWorld(), loc.getX(), loc.getY(), loc.getZ() - this.x));

        // Four horizontal diagonal points at (±y, ±y) from the centre.
        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.y, loc.getY(), loc.getZ() + this.y));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.y, loc.getY(), loc.getZ() - this.y));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() - this.y, loc.getY(), loc.getZ() - this.y));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() - this.y, loc.getY(), loc.getZ() + this.y));

        // Corner points with each coordinate offset by ±z, so they reach above and below eye
        // height.
        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.z, loc.getY() + this.z, loc.getZ() + this.z));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.z, loc.getY() - this.z, loc.getZ() + this.z));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() - this.z, loc.getY() + this.z, loc.getZ() + this.z));

        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.z, loc.getY() + this.z, loc.getZ() - this.z));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() + this.z, loc.getY() - this.z, loc.getZ() - this.z));

        circlePoints.add(new Location(loc.getWorld(), loc.getX() - this.z, loc.getY() - this.z, loc.getZ() - this.z));
        circlePoints.add(new Location(loc.getWorld(), loc.getX() - this.z, loc.getY() + this.z, loc.getZ() - this.z));

        for (Location location : circlePoints) {
          particle.setLocation(location);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        }

        // Contracting phase: x drops 0.03 per tick from 2 and reaches about 0.05 near the 65th run
        // (2 − 65 × 0.03 = 0.05). From then on keepGoing stays true and all three offsets grow, x
        // by 0.3 per tick, ten times the shrink rate.
        if (this.x > 0.05 && !this.keepGoing) {
          this.x = this.x - 0.03;
          this.y = this.y - 0.02;
          this.z = this.z - 0.01333;
        } else {
          this.keepGoing = true;
          this.x = this.x + 0.3;
          this.y = this.y + 0.2;
          this.z = this.z + 0.1333;
        }
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Three points spiral up a narrowing cone anchored where the player stood when the emote
   * started, since loc1, loc1a and loc1b are captured before scheduling.
   */
  private void vortex(Player player, ParticleBuilder particle) {
    final int particles = 20;
    Location loc1 = player.getLocation();
    Location loc1a = loc1.clone();
    Location loc1b = loc1.clone();
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      int i = 1;
      double yLevel = 0.1;
      double rad = 1;

      public void run() {
        double angle, angle2, angle3, x, z, x2, z2, x3, z3;
        // The three angles are equal; multiplying them by 1, 1.66 and 3.32 below makes the points
        // turn at different speeds. With 20 steps per base turn the first point laps every 20
        // ticks.
        angle = 2 * Math.PI * this.i / particles;
        angle2 = 2 * Math.PI * this.i / particles;
        angle3 = 2 * Math.PI * this.i / particles;
        x = Math.cos(angle) * this.rad;
        z = Math.sin(angle) * this.rad;
        x2 = Math.cos(angle2 * 1.66) * this.rad;
        z2 = Math.sin(angle2 * 1.66) * this.rad;
        x3 = Math.cos(angle3 * 3.32) * this.rad;
        z3 = Math.sin(angle3 * 3.32) * this.rad;
        // Each offset is added and then subtracted again, so the three anchor Locations end every
        // run unchanged.
        loc1a.add(x, this.yLevel, z);
        loc1b.add(x2, this.yLevel, z2);
        loc1.add(x3, this.yLevel, z3);

        particle.setLocation(loc1a);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        particle.setLocation(loc1b);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        particle.setLocation(loc1);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        loc1a.subtract(x, this.yLevel, z);
        loc1b.subtract(x2, this.yLevel, z2);
        loc1.subtract(x3, this.yLevel, z3);

        this.i++;
        // Each tick the height rises 0.1 and the radius shrinks 0.041; after about 24 steps yLevel
        // is near 2.5 and rad 0.016, so the cone almost closes at the top before the reset to 0.1
        // and 1.
        this.yLevel = this.yLevel + 0.1;
        this.rad = this.rad - 0.041;
        if (this.yLevel > 2.5) {
          this.yLevel = 0.1;
          this.rad = 1;
        }
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Two points circle at a fixed radius of 0.7 round the starting position, the second at twice
   * the angular speed, rising 0.1 per tick and restarting at 0.1 once above 2.
   */
  private void doubleHelix(Player player, ParticleBuilder particle) {
    final int particles = 12;
    double rad = 0.7;
    Location loc1 = player.getLocation();
    Location loc1B = loc1.clone();
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      int i = 1;
      double yLevel = 0.1;

      public void run() {
        double angle, angle2, x, z, x2, z2;
        // With 12 steps per turn the first point laps every 12 ticks and the second every 6.
        angle = 2 * Math.PI * this.i / particles;
        angle2 = 2 * Math.PI * this.i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        x2 = Math.cos(angle2 * 2) * rad;
        z2 = Math.sin(angle2 * 2) * rad;
        loc1.add(x, this.yLevel, z);
        loc1B.add(x2, this.yLevel, z2);

        particle.setLocation(loc1);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        particle.setLocation(loc1B);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        loc1.subtract(x, this.yLevel, z);
        loc1B.subtract(x2, this.yLevel, z2);

        this.i++;
        this.yLevel = this.yLevel + 0.1;
        if (this.yLevel > 2) {
          this.yLevel = 0.1;
        }
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * One point spirals up round the starting position with 15 steps per turn, rising 0.06 per tick;
   * it climbs from 0.1 past 2.3 in about 37 ticks ((2.3 − 0.1) / 0.06 ≈ 36.7) and then restarts at
   * the bottom.
   */
  private void animatedSwirl(Player player, ParticleBuilder particle) {
    final int particles = 15;
    double rad = 0.7;
    Location loc1 = player.getLocation();
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      int i = 1;
      double yLevel = 0.1;

      public void run() {
        double angle, x, z;
        angle = 2 * Math.PI * this.i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        loc1.add(x, this.yLevel, z);
        particle.setLocation(loc1);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        loc1.subtract(x, this.yLevel, z);
        this.i++;
        this.yLevel = this.yLevel + 0.06;
        if (this.yLevel > 2.3) {
          this.yLevel = 0.1;
        }
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Redraws the whole spiral every 6 ticks at the player's current position, unlike animatedSwirl,
   * which adds one point per tick at a fixed spot.
   */
  private void staticSwirl(Player player, ParticleBuilder particle) {
    final int particles = 25;
    double rad = 0.7;
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      Location loc = player.getLocation();
      // yLevel = y coordinate
      double yLevel = 0.1;
      for (int i = 1; i <= particles; i++) {
        // angle = angle of the circle
        double angle, x, z;
        angle = 2 * Math.PI * i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        loc.add(x, yLevel, z);
        particle.setLocation(loc);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        loc.subtract(x, yLevel, z);
        // 25 points make one full turn; the last one sits 0.1 + 24 × 0.06 = 1.54 above the feet.
        yLevel = yLevel + 0.06;
        if (yLevel > 2.3) {
          yLevel = 0.1;
        }
      }
    }, 0, 6);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Builds the heart one row per run: run n draws rows 0 to n, so after 9 runs (36 ticks at period
   * 4) the whole heart is shown and is then redrawn at the player's current position.
   */
  private void animatedHeart(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      // widths aka how far away from center to make particles
      final double[] w = {0, 0.4, 0.75, 1, 1.2, 1.1, 0.8, 0.4, 0};
      // y = yLevel
      double yLevel = 2;
      // Index of the highest row drawn so far; it stops at 8, the last index of w, so w[j] never
      // goes out of range.
      int i = 0;

      public void run() {

        for (int j = 0; j <= this.i; j++) {

          // Handle the y level differently so it looks like a heart
          if (j < 7) {
            // Worked heights: row 0 at 2.0, row 6 at 2 + 6 × 0.35 = 4.1, then rows 7 and 8 drop
            // back to 3.8 and 3.6.
            this.yLevel = 2 + (j * 0.35);
          } else if (j == 7) {
            this.yLevel = 3.8;
          } else if (j == 8) {
            this.yLevel = 3.6;
          }

          // Mirrored offsets so both halves of the heart are drawn in the same pass
          Location loc1 = player.getLocation();
          // The width lies along x and is turned by the player's yaw, so each row lies across the
          // player's facing direction.
          Vector v = new Vector(this.w[j] * 1, 0, 0);
          Vector v2 = rotateAroundAxisY(v, loc1.getYaw());

          Location loc2 = player.getLocation();
          Vector v3 = new Vector(-this.w[j] * 1, 0, 0);
          Vector v4 = rotateAroundAxisY(v3, loc2.getYaw());

          loc1.add(v2);
          loc2.add(v4);

          // Height is set after rotation because rotation leaves y alone; yLevel is measured from
          // the player's feet.
          loc1.setY(player.getLocation().getY() + this.yLevel);
          loc2.setY(player.getLocation().getY() + this.yLevel);

          particle.setLocation(loc1);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());

          particle.setLocation(loc2);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());

          loc1.subtract(v2);
          loc2.subtract(v4);

        }
        // Capping i at 8 makes every later run draw the full heart.
        if (this.i != 8) {
          this.i++;
        }
      }
    }, 0, 4);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Every 4 ticks draws a ring around the player's current position whose radius is t and whose
   * height follows a damped sine of t.
   */
  private void animatedRadialWave(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {

      double t = Math.PI / 4;

      public void run() {
        Location playerloc = player.getLocation();
        // t grows by 0.1π per run and is never reset, so the ring keeps widening. First run: t =
        // π/4 + 0.1π ≈ 1.10, radius 1.10 and height 2·e^(−0.11)·sin(1.10) + 1.5 ≈ 3.10 above the
        // feet.
        t = t + 0.1 * Math.PI;
        // theta is advanced by π/32 in the loop header and by π/64 inside, so each pass draws two
        // points π/64 apart and moves on 3π/64 in all, about 43 passes per circle.
        for (double theta = 0; theta <= 2 * Math.PI; theta = theta + Math.PI / 32) {
          double x = t * Math.cos(theta);
          double y = 2 * Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
          double z = t * Math.sin(theta);
          playerloc.add(x, y, z);
          particle.setLocation(playerloc);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());
          playerloc.subtract(x, y, z);
          theta = theta + Math.PI / 64;
          x = t * Math.cos(theta);
          y = 2 * Math.exp(-0.1 * t) * Math.sin(t) + 1.5;
          z = t * Math.sin(theta);
          playerloc.add(x, y, z);
          particle.setLocation(playerloc);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());
          playerloc.subtract(x, y, z);
        }
      }
    }, 0, 4);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Shows three particles 0.1 above the feet every tick at the player's current position, leaving
   * a trail as the player moves.
   */
  private void trailIt(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      Location loc = player.getLocation();
      loc.setY(loc.getY() + 0.1);
      // loc.add changes loc itself, so the offsets accumulate: after -0.1, 0 and 0.1 the points
      // sit at (-0.1, -0.1), (-0.1, -0.1) and back at (0, 0) relative to the feet.
      for (double i = -0.1; i <= 0.1; i += 0.1) {
        loc = loc.add(i, 0, i);
        particle.setLocation(loc);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * One particle per tick circles 0.4 above the eyes with radius 0.7; i starts at 0, and with 50
   * steps per turn one lap takes 50 ticks.
   */
  private void animatedHalo(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {

      int i;

      public void run() {
        Location loc = player.getEyeLocation();

        int particles = 50;
        float rad = 0.7f;
        double angle, x, z;
        angle = 2 * Math.PI * this.i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        loc.add(x, 0.4, z);
        particle.setLocation(loc);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        loc.subtract(x, 0.4, z);
        this.i++;
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Same motion as animatedHalo, but 0.1 above the feet.
   */
  private void animatedRing(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {

      int i;

      public void run() {
        Location loc = player.getLocation();

        int particles = 50;
        float rad = 0.7f;
        double angle, x, z;
        angle = 2 * Math.PI * this.i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        loc.add(x, 0.1, z);
        particle.setLocation(loc);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        loc.subtract(x, 0.1, z);
        this.i++;
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Draws one horizontal ring of 49 points per tick, each 0.1 higher than the last, so the egg
   * builds up once from the feet; once yLevel reaches 2.3, after about 23 runs, the task draws
   * nothing more until it is cancelled.
   */
  private void animatedEgg(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      double yLevel = 0;

      public void run() {
        Location loc = player.getLocation();

        int particles = 50;

        if (this.yLevel < 2.3) {
          for (int i = 1; i < particles; i++) {
            // The radius is a quadratic in height: 0.040 at the feet, 1.421 at 1.0 and 0.532 at
            // 2.0, with its widest point, about 1.43, near 1.11.
            double rad = -1.135 * Math.pow(this.yLevel, 2) + 2.516 * this.yLevel + 0.04021;
            double angle = 2 * Math.PI * i / particles;
            double x = Math.cos(angle) * rad;
            double z = Math.sin(angle) * rad;
            loc.add(x, this.yLevel, z);
            particle.setLocation(loc);
            particle.display(org.bukkit.Bukkit.getOnlinePlayers());

            loc.subtract(x, this.yLevel, z);
          }
          // THIS IS THE Y DENSITY
          this.yLevel += 0.1;
        }
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Builds every ring each 5 ticks at the player's current position, roughly 23 heights of 49
   * points each, about 1100 particles per run, gathered in a list before they are shown.
   */
  private void staticEgg(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      List<Location> list = new ArrayList<>();
      Location loc = player.getLocation();
      int particles = 50;

      for (double yLevel = 0; yLevel < 2.3; yLevel += 0.1) {
        for (int i = 1; i < particles; i++) {
          double rad = -1.135 * Math.pow(yLevel, 2) + 2.516 * yLevel + 0.04021;
          double angle = 2 * Math.PI * i / particles;
          double x = Math.cos(angle) * rad;
          double z = Math.sin(angle) * rad;
          list.add(new Location(loc.getWorld(), loc.getX() + x, loc.getY() + yLevel, loc.getZ() + z));
        }
      }
      for (Location location : list) {
        particle.setLocation(location);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
      }
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Ignores the configured particle and shows four fixed library effects one block above the feet
   * every 5 ticks.
   */
  public void explode(Player player) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      Location loc = player.getLocation();
      loc.setY(loc.getY() + 1);
      ParticleEffect.EXPLOSION_LARGE.display(loc, org.bukkit.Bukkit.getOnlinePlayers());
      ParticleEffect.SMOKE_LARGE.display(loc, org.bukkit.Bukkit.getOnlinePlayers());
      ParticleEffect.CLOUD.display(loc, org.bukkit.Bukkit.getOnlinePlayers());
      ParticleEffect.FLAME.display(loc, org.bukkit.Bukkit.getOnlinePlayers());
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Shows a cloud and a water drip 2.6 above the feet every 4 ticks, following the player; the
   * configured particle is not used.
   */
  public void rain(Player player) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      Location loc = player.getLocation();
      Location startloc = new Location(loc.getWorld(), loc.getX(), loc.getY() + 2.6, loc.getZ());
      ParticleEffect.CLOUD.display(startloc, org.bukkit.Bukkit.getOnlinePlayers());
      ParticleEffect.DRIP_WATER.display(startloc, org.bukkit.Bukkit.getOnlinePlayers());
    }, 0, 4);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * 50 points on a ring of radius 0.7 just above the feet, redrawn every 7 ticks at the current
   * position.
   */
  private void groundRing(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {

      Location loc = player.getLocation();
      int particles = 50;
      float rad = 0.7f;
      for (int i = 0; i < particles; i++) {
        double angle, x, z;
        angle = 2 * Math.PI * i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        Location l = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + 0.1, loc.getZ() + z);
        particle.setLocation(l);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
      }
    }, 0, 7);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * i runs from 0 to 36 inclusive, so 37 particles are shown and the last lands on the same angle
   * as the first; radius 0.45, placed 0.45 above the eyes, every 6 ticks.
   */
  private void staticHalo(Player player, ParticleBuilder particle) {
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {

      int particles = 36;
      Location loc = player.getEyeLocation();
      float rad = 0.45f;

      for (int i = 0; i <= particles; i++) {
        double angle, x, z;
        angle = 2 * Math.PI * i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        Location l = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + 0.45, loc.getZ() + z);
        particle.setLocation(l);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
      }
    }, 0, 6);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }

  /**
   * Draws all nine rows of the heart at once every 6 ticks, with the same widths and heights as
   * animatedHeart; the else branch covers j == 8.
   */
  public void staticHeart(Player player, ParticleBuilder particle) {
    // widths aka how far away from center to make particles
    final double[] w = {0, 0.4, 0.75, 1, 1.2, 1.1, 0.8, 0.4, 0};
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      double yLevel;

      for (int j = 0; j <= 8; j++) {

        // Handle the y level differently so it looks like a heart
        if (j < 7) {
          yLevel = 2 + (j * 0.35);
        } else if (j == 7) {
          yLevel = 3.8;
        } else {
          yLevel = 3.6;
        }

        // Mirrored offsets so both halves of the heart are drawn in the same pass
        Location loc1 = player.getLocation();
        Vector v = new Vector(w[j] * 1, 0, 0);
        Vector v2 = rotateAroundAxisY(v, loc1.getYaw());

        Location loc2 = player.getLocation();
        Vector v3 = new Vector(-w[j] * 1, 0, 0);
        Vector v4 = rotateAroundAxisY(v3, loc2.getYaw());

        loc1.add(v2);
        loc2.add(v4);

        loc1.setY(player.getLocation().getY() + yLevel);
        loc2.setY(player.getLocation().getY() + yLevel);

        particle.setLocation(loc1);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        particle.setLocation(loc2);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());

        loc1.subtract(v2);
        loc2.subtract(v4);

      }
    }, 0, 6);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }
  
  /**
   * A ring of 50 points with radius 0.6 whose centre orbits the player on a circle of radius 0.3
   * in 16 steps, one step every 4 ticks.
   */
  private void hulaHoop(Player player, ParticleBuilder particle){
    final int spots = 16;
    float rad1 = 0.3f;
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable(){
      int spot = 0;
      public void run() {
        double x, z, angle;
        Location loc = player.getLocation();
        // spot takes the values 0 to 16 before wrapping; 16 gives the angle 2π, the same point as
        // 0, so one lap takes 17 runs (68 ticks).
        if(spot > spots){
          spot = 0;
        }
        angle = 2 * Math.PI * spot / spots;
        x = Math.cos(angle) * rad1;
        z = Math.sin(angle) * rad1;
        // The ring centre is 0.75 above the feet and the points add another 0.1, so the ring is
        // drawn 0.85 above the feet.
        loc.setY(loc.getY() + 0.75);
        loc.setX(loc.getX() + x);
        loc.setZ(loc.getZ() + z);
        int particles = 50;
        float rad = 0.6f;
        for (int i = 0; i < particles; i++) {
          double angle2, x2, z2;
          angle2 = 2 * Math.PI * i / particles;
          x2 = Math.cos(angle2) * rad;
          z2 = Math.sin(angle2) * rad;
          Location l = new Location(loc.getWorld(), loc.getX() + x2, loc.getY() + 0.1, loc.getZ() + z2);
          particle.setLocation(l);
          particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        }
        spot++;
      }
    }, 0, 4);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  /**
   * Concentric rings move up and down between the feet and about 1.8 blocks every 3 ticks; the
   * outer rings use the main particle and the inner ones the secondary.
   */
  private void scan(Player player, ParticleBuilder particle, ParticleBuilder secondaryParticle){
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable() {
      double ySize = 0.1;
      boolean scanned = true;
      public void run() {
        // Direction flips are checked before drawing, so the height can pass a limit by one step:
        // going up 0.1, 0.45, 0.8, 1.15, 1.5, 1.85, the ring is drawn at 1.85 and only then starts
        // back down.
        if (ySize > 1.8) {
          scanned = false;
        }
        if (ySize < 0.1) {
          scanned = true;
        }
        Location loc = player.getLocation();
        int particles = 25;
        // Ring radii step by 0.2 up to at most 0.8; radii of 0.7 or more take the main particle,
        // smaller ones, including the centre point at radius 0, the secondary.
        for (double i = 0; i <= 0.8; i += .2) {
          for (int j = 0; j < particles; j++) {
            double angle, x, z;
            angle = 2 * Math.PI * j / particles;
            x = Math.cos(angle) * i;
            z = Math.sin(angle) * i;
            Location l = new Location(loc.getWorld(), loc.getX() + x, loc.getY() + ySize, loc.getZ() + z);
            if (i >= 0.7) {
              particle.setLocation(l);
              particle.display(org.bukkit.Bukkit.getOnlinePlayers());
            } else {
              
              secondaryParticle.setLocation(l);
              secondaryParticle.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
          }
        }
        if (scanned) {
          ySize += 0.35;
        } else {
          ySize -= 0.35;
        }
      }
    }, 0, 3);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  
  /**
   * Three points spin down from 3 blocks above the player's current position, each run 0.1 lower
   * with a radius 0.04 smaller; after about 30 runs yLevel drops below 0 and the funnel restarts
   * at 3 with radius 1.5, having narrowed to about 1.5 − 30 × 0.04 = 0.3.
   */
  private void tornado(Player player, ParticleBuilder particle){
    final double particles = 16;
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable(){
      int i = 1;
      double yLevel = 3;
      double rad = 1.5;
      public void run() {
        Location loc1, loc1a, loc1b;
        loc1 = player.getLocation();
        loc1a = loc1.clone();
        loc1b = loc1.clone();
        double angle, angle2, angle3, x, z, x2, z2, x3, z3;
        // With 16 steps per base turn and multipliers 1, 1.5 and 3, the points lap every 16, about
        // 10.7 and about 5.3 runs.
        angle = 2 * Math.PI * i / particles;
        angle2 = 2 * Math.PI * i / particles;
        angle3 = 2 * Math.PI * i / particles;
        x = Math.cos(angle) * rad;
        z = Math.sin(angle) * rad;
        x2 = Math.cos(angle2 * 1.5) * rad;
        z2 = Math.sin(angle2 * 1.5) * rad;
        x3 = Math.cos(angle3 * 3) * rad;
        z3 = Math.sin(angle3 * 3) * rad;
        loc1a.add(x, yLevel, z);
        loc1b.add(x2, yLevel, z2);
        loc1.add(x3, yLevel, z3);
        particle.setLocation(loc1a);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        particle.setLocation(loc1b);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        particle.setLocation(loc1);
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        loc1a.subtract(x, yLevel, z);
        loc1b.subtract(x2, yLevel, z2);
        loc1.subtract(x3, yLevel, z3);
        i++;
        yLevel = yLevel - 0.1;
        rad = rad-0.04;
        if(yLevel<0){
          rad = 1.5;
          yLevel = 3;
        }
      }
    }, 0, 1);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  
  
  /**
   * Four points run up and down a cylinder of radius 1.1 round the player every 2 ticks; yLevel,
   * rev and r hold one entry per point in arrays because the lambda cannot reassign captured
   * locals.
   */
  private void ringHelix(Player player, ParticleBuilder particle){
    final float[] yLevel = {0,0,2,2}; //y = yLevel
    final boolean[] rev = {true,false,true,false}; //rev = direction
    final int[] r = {0,0,0,0};
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
      // Points 0 and 1 start at the feet and climb, points 2 and 3 start at 2 and descend; point 1
      // starts with rev false, so its first run only flips it upward, and point 2 likewise flips
      // downward. A full climb from 0 to 2 at 0.05 per run takes about 40 runs (80 ticks).
      for(int ii = 0; ii<4;ii++){
        if(rev[ii]){ // moving upward
          if(yLevel[ii] <2) {
            yLevel[ii]+=0.05; //moves particles upward
          }else{rev[ii] = false;} //reverses path upon reaching certain point
        }else{ // moving back down
          if(yLevel[ii] > 0) {
            yLevel[ii] -= 0.05;  // moves particles down

          }else{rev[ii] = true;} //reverses path upon reaching certain point
        }
        // The angle is r times a fixed step, with 45 added for points 1 and 3.
        double angle = r[ii]*0.06283185307179587+((ii+1)%2 == 0?45:0); //Used for degrees in the helix
        Vector ve  = new Vector(); //vector of degree offset that makes particle follow circular path
        ve.setX(Math.cos(angle) * 1.1);
        ve.setZ(Math.sin(angle) * 1.1);
        particle.setLocation(player.getLocation().clone().add(ve).add(0,yLevel[ii],0));
        particle.display(org.bukkit.Bukkit.getOnlinePlayers());
        // r falls by 4 per run for points 0 and 3 and rises by 4 for points 1 and 2, so the two
        // pairs circle in opposite directions.
        if(ii == 0||ii == 3) {
          r[ii]=r[ii]-4; //sets the degrees off from each other
        }else{
          r[ii]=r[ii]+4;
        }
      }
    }, 0, 2);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  /**
   * Two wavy rings about 0.5 and 1.5 above the feet with radius 1.1; every 7 ticks a run draws
   * four frames at once, each with the wave amplitude w1 moved one step.
   */
  private void ringWaves(Player player, ParticleBuilder particle) {
    final double rad = 1.1;
    final int timesBias = 4; //Used to sync waves amplitude with rings displacement
    final double w = 0.3; //Slope on which the y level of waves move from
    final double m = 0.02; //Span of 1 frame
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable(){
      boolean rev = false; //set to reverse upon reaching certain point
      double w1 = 0.3; //used to move the y level of the particles
      public void run() {
        // Each pass moves w1 by 0.02 between −0.3 and 0.3; a pass that hits a limit only flips rev
        // and leaves w1 unchanged, so the amplitude swings back and forth.
        for(int i = 0; i < timesBias; i++) {
          if (rev) {
            if (w1 < w) {
              w1 += m;
            } else {
              rev = false;
            }
          } else {
            if (w1 > -w) {
              w1 -= m;
            } else {
              rev = true;
            }
          }
          for (double degree = 0; degree <= 2 * Math.PI; degree += 0.13962634015954636) {
            Vector v = new Vector(0, 0, 0);
            v.setX(Math.cos(degree) * rad);
            v.setZ(Math.sin(degree) * rad);
            // Each point's y offset is 0.5 + sin(4·degree)·w1, giving four crests per ring; at w1
            // = 0.3 a crest sits 0.8 above the feet and a trough 0.2.
            v.setY(0.5 + Math.sin(degree * timesBias) * w1);
            Location l1 = (player.getLocation().add(v));
            // Each getLocation call returns a new Location, so l1 and l2 are separate objects; l2
            // is the same point one block higher.
            Location l2 = (player.getLocation().add(v)).add(0, 1, 0);
            particle.setLocation(l1);
            particle.display(org.bukkit.Bukkit.getOnlinePlayers());
            particle.setLocation(l2);
            particle.display(org.bukkit.Bukkit.getOnlinePlayers());
          }
        }
      }
    }, 0, 7);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  
  
  
  
//ANGEL WINGS, BIRD WINGS, AND BUTTERFLY WINGS (and text) BELOW
  private void angelWings(Player p, ParticleBuilder particle, ParticleBuilder dust) {
    // int constants used as cell values: being final compile-time constants between 0 and 2, Java
    // accepts them in the byte[][] initializer without a cast. A cell equal to one is drawn with
    // particle, two with dust, and zero is skipped.
    final int one = 1;
    final int two = 2;
    final int zero = 0;
    //EACH BYTE IS A SPOT ON THE GRID
    final byte[][] pattern = new byte[][]{
            {zero,zero,zero,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,one,zero,zero,zero},
            {zero,zero,zero,one,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,one,one,zero,zero,zero},
            {zero,zero,zero,one,two,one,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, one,two,one,zero,zero,zero},
            {zero,zero,one,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,one,zero,zero},
            {zero,zero,one,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,one,zero,zero},
            {zero,zero,one,two,two,two,two,one,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,one,zero,zero},
            {zero,zero,one,two,two,two,two,two,one, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,one,two,two, two,two,two,one,zero,zero},
            {zero,zero,one,two,two,two,two,two,two, one,one,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,one,two,two,two, two,two,two,one,zero,zero},
            {zero,zero,zero,one,two,two,two,two,two, two,one,one,zero,zero,zero,zero,zero,zero, zero,zero,zero,one,one,two,two,two,two, two,two,one,zero,zero,zero},
            {zero,zero,zero,one,two,two,two,two,two, two,two,two,one,one,zero,zero,zero,zero, zero,one,one,two,two,two,two,two,two, two,two,one,zero,zero,zero},
            {zero,zero,zero,zero,one,two,two,two,two, two,two,two,two,two,one,one,zero,one, one,two,two,two,two,two,two,two,two, two,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,two,two,two,two, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,two,two,two, two,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,two,two,two,two, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,two,two,two, two,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,one,two,two,two, two,two,two,two,two,two,one,zero,one, two,two,two,two,two,two,two,two,two, one,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,one,one,two, two,two,two,two,two,one,zero,zero,zero, one,two,two,two,two,two,two,one,one, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,one,one,zero,zero,zero,zero, zero,one,one,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, one,one,one,zero,zero,zero,zero,zero,zero, zero,zero,zero,one,one,one,zero,zero,zero, zero,zero,zero,zero,zero,zero}
    };
    // Every 5 ticks the grid is laid out on a vertical plane through the player's current
    // position, turned by the yaw and pushed along getBackVector, and each non-zero cell is shown
    // three times.
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
//MAKES THE LOCATION
      Location location = p.getLocation();
      double space = 0.125;
      // Centres the grid on the player: x1 = X − space·columns/2 + space, so with 33 columns and
      // space 0.125 the first column sits at X − 1.9375.
      double x1 = location.getX()-space*pattern[0].length/2+space;
      double x = x1;
      double y = location.clone().getY()+2.5;
//ROTATES THE WINGS
      double tp = -((location.getYaw()+180)/60f);
      if(location.getYaw()<180){
        tp+=2.9;
      }else{
        tp+=2.79;
      }
//PRINTS THE WINGS
      for(byte[] b : pattern){
        for(byte cell : b){
          if(cell == one){
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            // v is the cell's offset from the feet: an x offset along world X, a y offset upward
            // and zero z; only x and z are then rotated.
            Vector v = loc.toVector().subtract(location.toVector());
            // getBackVector returns a horizontal unit vector that points +Z at yaw 0, the way such
            // a player faces, so the −0.25 scale moves the cell a quarter block behind the player.
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.25);
            // location is the shared base for every cell, so each shift is undone right after
            // display; without the two subtracts the offsets of all cells would pile up.
            location.add(v3);
            location.add(v2);
            // The same spot is shown three times in a row.
            for(int i = 0; i<3; i++){
              particle.setLocation(location);
              particle.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
            
          } else if (cell == two) {
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.25);
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              dust.setLocation(location);
              dust.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
          }
          // x moves one column per cell, empty cells included, and resets to x1 for each row while
          // y drops by space, so the rows hang down from 2.5 above the feet.
          x+=space;
        }
        x=x1;
        y-=space;
      }
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  
  private void vampireWings(Player p, ParticleBuilder particle, ParticleBuilder dust) {
    final int one = 1;
    final int two = 2;
    final int zero = 0;
    //EACH BYTE IS A SPOT ON THE GRID
    final byte[][] pattern = new byte[][]{
            {zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,one,zero,zero,zero,zero, zero,zero,zero,one,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,one,zero,zero,zero,zero,zero, zero,zero,one,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,one,one,zero,zero,zero,zero,zero, zero,zero,one,one,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,one,one,one,zero,zero,zero,zero,zero, zero,zero,one,one,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, one,two,two,two,one,zero,zero,zero,zero, zero,one,two,two,two,one,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,two,two,one,zero,zero,zero, one,two,two,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,two,two,two,one,zero,one, two,two,two,two,two,two,two,one,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,one,two,two, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,two,two,one, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,one,two,two, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,two,two,one, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,one,two,two,two, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,two,two,two, one,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,two,two,two,two, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,two,two,two, two,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,two,two,one,two, one,one,two,two,two,two,two,zero,two, two,two,two,two,one,one,two,one,two, two,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,one,one,zero,one, zero,zero,one,two,two,two,two,zero,two, two,two,two,one,zero,zero,one,zero,one, one,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,zero,zero,zero,one, zero,zero,zero,one,two,two,two,zero,two, two,two,one,zero,zero,zero,one,zero,zero, zero,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,one,zero,zero,zero,zero, zero,zero,one,zero,one,one,one,zero,one, one,one,zero,one,zero,zero,zero,zero,zero, zero,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,one,zero,zero,zero,one,zero,zero,zero, one,zero,zero,zero,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,one,zero,zero,zero, one,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero}
    };
    // Same drawing steps as angelWings, but the top row starts 2 blocks above the feet instead of
    // 2.5.
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
//MAKES THE LOCATION
      Location location = p.getLocation();
      double space = 0.125;
      double x1 = location.getX()-space*pattern[0].length/2+space;
      double x = x1;
      double y = location.clone().getY()+2;
//ROTATES THE WINGS
      double tp = -((location.getYaw()+180)/60f);
      if(location.getYaw()<180){
        tp+=2.9;
      }else{
        tp+=2.79;
      }
//PRINTS THE WINGS
      for(byte[] b : pattern){
        for(byte cell : b){
          if(cell == one){
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.25);
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              particle.setLocation(location);
              particle.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
            
          } else if (cell == two) {
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.25);
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              dust.setLocation(location);
              dust.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
          }
          x+=space;
        }
        x=x1;
        y-=space;
      }
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  
  /**
   * Same drawing steps as angelWings, except that dust cells are pushed 0.3 instead of 0.25, 0.05
   * further out than the outline cells.
   */
  private void butterflyWings(Player p, ParticleBuilder particle, ParticleBuilder dust) {
    final int one = 1;
    final int two = 2;
    final int zero = 0;
    //EACH BYTE IS A SPOT ON THE GRID
    final byte[][] pattern = new byte[][]{
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,one,one,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,one,one, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,one,two,two,one, one,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,one,one,two,two, one,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,one,two,two,two, two,one,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,one,two,two,two,two, one,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,one,two,two, two,two,one,zero,zero,zero,zero,zero,zero, zero,zero,zero,one,two,two,two,two,one, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,one,zero,zero,zero,zero,zero, zero,zero,one,two,two,two,two,one,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,two,one,zero,zero,zero,zero, zero,one,two,two,two,two,two,one,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,two,two,one,zero,zero,zero, one,two,two,two,two,two,two,one,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,two,two,two,one,zero,one, two,two,two,two,two,two,two,one,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, one,two,two,two,two,two,two,zero,two, two,two,two,two,two,one,one,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,one,one,one,one,one,two,zero,two, one,one,one,one,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, one,two,two,two,two,two,two,zero,two, two,two,two,two,two,one,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,two,two,two,two,zero,two, two,two,two,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,two,two,two,one,zero,one, two,two,two,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, two,two,two,two,two,two,one,zero,one, two,two,two,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, one,two,two,two,two,one,zero,zero,zero, one,two,two,two,two,one,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,one,two,two,two,one,zero,zero,zero, one,two,two,two,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,one,one,one,zero,zero,zero,zero, zero,one,one,one,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero}
    };
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
//MAKES THE LOCATION
      Location location = p.getLocation();
      double space = 0.125;
      double x1 = location.getX()-space*pattern[0].length/2+space;
      double x = x1;
      double y = location.clone().getY()+2.5;
//ROTATES THE WINGS
      double tp = -((location.getYaw()+180)/60f);
      if(location.getYaw()<180){
        tp+=2.9;
      }else{
        tp+=2.79;
      }
//PRINTS THE WINGS
      for(byte[] b : pattern){
        for(byte cell : b){
          if(cell == one){
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.25);
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              particle.setLocation(location);
              particle.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
            
          } else if (cell == two) {
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.3); // <-- THIS NUMBER MAKES THE POP OUT EFFECT
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              dust.setLocation(location);
              dust.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
          }
          x+=space;
        }
        x=x1;
        y-=space;
      }
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  /**
   * Same drawing steps as angelWings, with a wider cell spacing of 0.15 and dust cells pushed 0.3
   * out.
   */
  private void birdWings(Player p, ParticleBuilder particle, ParticleBuilder dust) {
    final int one = 1;
    final int two = 2;
    final int zero = 0;
    //EACH BYTE IS A SPOT ON THE GRID
    final byte[][] pattern = new byte[][]{
            {one,one,one,one,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,one,one,one,one},
            {one,two,two,two,one,one,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,one,one,two,two,two,one},
            {zero,one,two,two,two,two,one,one,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero,zero, one,one,two,two,two,two,one,zero},
            {zero,zero,one,two,two,two,two,two,one, one,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,one,one, two,two,two,two,two,one,zero,zero},
            {zero,zero,zero,one,two,two,two,two,two, two,one,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,one,two,two, two,two,two,two,one,zero,zero,zero},
            {zero,zero,zero,zero,one,two,two,two,two, two,two,one,one,zero,zero,zero,zero,zero, zero,zero,zero,zero,one,one,two,two,two, two,two,two,one,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,one,two,two,two, two,two,two,two,one,one,zero,zero,zero, zero,zero,one,one,two,two,two,two,two, two,two,one,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,one,two,two, two,two,two,two,two,two,one,one,zero, one,one,two,two,two,two,two,two,two, two,one,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,one,two, two,two,two,two,two,two,two,one,zero, one,two,two,two,two,two,two,two,two, one,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,one, one,two,two,two,two,two,two,one,zero, one,two,two,two,two,two,two,one,one, zero,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,one,two,two,two,two,two,one,zero, one,two,two,two,two,two,one,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,one,two,two,two,two,one,zero, one,two,two,two,two,one,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,one,two,two,two,one,zero, one,two,two,two,one,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,one,two,two,one,zero, one,two,two,one,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,one,two,one,zero, one,two,one,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero},
            {zero,zero,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,one,zero,zero, zero,one,zero,zero,zero,zero,zero,zero,zero, zero,zero,zero,zero,zero,zero,zero,zero}
    };
    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
//MAKES THE LOCATION
      Location location = p.getLocation();
      double space = 0.15;
      // With 35 columns and space 0.15 the first column sits at X − 0.15·35/2 + 0.15 = X − 2.475.
      double x1 = location.getX()-space*pattern[0].length/2+space;
      double x = x1;
      double y = location.clone().getY()+2.5;
//ROTATES THE WINGS
      double tp = -((location.getYaw()+180)/60f);
      if(location.getYaw()<180){
        tp+=2.9;
      }else{
        tp+=2.79;
      }
//PRINTS THE WINGS
      for(byte[] b : pattern){
        for(byte cell : b){
          if(cell == one){
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.25);
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              particle.setLocation(location);
              particle.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
            
          } else if (cell == two) {
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(-0.3);
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              dust.setLocation(location);
              dust.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
          }
          x+=space;
        }
        x=x1;
        y-=space;
      }
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length*20L);
  }
  
  
  
  
  
  //CUSTOM METHODS USED IN THE PROJECT :)
  
  private void text(Player p, ParticleBuilder dust, String s) {
    // Joins the letter grids side by side: the first letter's grid becomes the start, and each
    // later letter's rows are appended to the matching rows after two false columns.
    boolean[][] combined = new boolean[0][];
    for (char c : s.toCharArray()) {
      PEPParticleLetters lf = new PEPParticleLetters();
      boolean[][] letter = lf.getLetter(String.valueOf(c));
      if (combined.length == 0) {
        combined = letter;
      } else {
        int index = 0;
        boolean[] space = {false, false};
        // Rows are matched by index, so each letter grid must have no more rows than the first, or
        // combined[index] goes out of range.
        for (boolean[] b : letter) {
          // ArrayUtils.addAll returns a new array, and the row slot is replaced with it.
          combined[index] = ArrayUtils.addAll(combined[index], space);
          combined[index] = ArrayUtils.addAll(combined[index], b);
          index += 1;
        }
      }
    }
    // Copied into a final local so the lambda can capture it; pattern[0] in the task needs at
    // least one row.
    final boolean[][] pattern = combined;

    int id = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, () -> {
//MAKES THE LOCATION
      Location location = p.getLocation();
      // Same layout as the wings with spacing 0.13 and no push away from the player.
      double space = 0.13;
      double x1 = location.getX()-space*pattern[0].length/2+space;
      double x = x1;
      // The top row sits 3 above the feet; the rotation below adds 3.25 for a negative yaw and
      // 2.985 otherwise, so yaw 0 gives −3 + 2.985 = −0.015 radians.
      double y = location.clone().getY()+3;
//ROTATES THE TEXT
      double tp = -((location.getYaw()+180)/60f) + (location.getYaw() < 0 ? 3.25 : 2.985);
//PRINTS THE TEXT
      for(boolean[] b : pattern){
        for(boolean cell : b){
          // True cells are shown with the dust builder; false cells are skipped but still advance
          // x.
          if(cell){
            Location loc = location.clone();
            loc.setX(x);
            loc.setY(y);
            Vector v = loc.toVector().subtract(location.toVector());
            Vector v2 = getBackVector(location);
            Vector v3 = sachRotateAroundAxisY(v, tp);
            v2.setY(0);
            v2.multiply(0); // <---THIS IS THE DISTANCE AWAY FROM THE PLAYER THE TEXT LIES
            location.add(v3);
            location.add(v2);
            for(int i = 0; i<3; i++){
              dust.setLocation(location);
              dust.display(org.bukkit.Bukkit.getOnlinePlayers());
            }
            location.subtract(v2);
            location.subtract(v3);
          }
          x+=space;
        }
        x=x1;
        y-=space;
      }
    }, 0, 5);
    Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(this.plugin, () -> {
      Bukkit.getScheduler().cancelTask(id);
    }, this.length * 20L);
  }
  




  /**
   * Rotates v about the Y axis by the negated angle, given in degrees, and writes the result back
   * into v, which is also returned. Worked: v = (1, 0, 0) with angle 90 gives −π/2 radians, so x
   * becomes 0 and z becomes 1.
   */
  private Vector rotateAroundAxisY(Vector v, double angle) {
    double sin;
    double cos;
    double x;
    double z;
    angle = Math.toRadians(-angle);
    cos = Math.cos(angle);
    sin = Math.sin(angle);
    x = v.getX() * cos + v.getZ() * sin;
    z = v.getX() * -sin + v.getZ() * cos;
    // v is changed in place; callers here always pass a freshly built vector.
    return v.setX(x).setZ(z);
  }
  
  /**
   * Returns (cos(yaw + 90°), 0, sin(yaw + 90°)), computed as a point one block away minus the
   * location; yaw 0 gives about (0, 0, 1). The float casts round the intermediate coordinates
   * before the subtraction.
   */
  private Vector getBackVector(Location loc){
    float newZ = (float) (loc.getZ() + (1 * Math.sin(Math.toRadians(loc.getYaw() + 90))));
    float newX = (float) (loc.getX() + (1 * Math.cos(Math.toRadians(loc.getYaw() + 90))));
    return new Vector(newX - loc.getX(), 0, newZ - loc.getZ());
  }

  /**
   * Same rotation as rotateAroundAxisY, but the angle is already in radians and is not negated; it
   * also writes into v.
   */
  private Vector sachRotateAroundAxisY(Vector v, double angle){
    double cos = Math.cos(angle), sin = Math.sin(angle), x = v.getX() * cos + v.getZ() * sin, z = v.getX() * -sin + v.getZ() * cos;
    return v.setX(x).setZ(z);
  }

  /**
   * Turns a color setting into a string getParticleColor can parse: for the NOTE effect a number
   * from 1 to 24, otherwise an r,g,b triple. Named colors map to fixed values, and anything
   * unknown logs a warning and falls back to blue.
   */
  private String getColor(ParticleEffect effect, String color, String label) {

    if (effect.equals(ParticleEffect.NOTE)) {
      // StringUtils.isNumeric accepts only digits, so a negative number or an empty string goes to
      // the named-color checks; a digit string too long for an int makes parseInt throw
      // NumberFormatException, which is not caught here.
      if (StringUtils.isNumeric(color)) {
        int i = Integer.parseInt(color);
        // Worked: "30" is numeric but above 24, so it logs and returns "14"; "green" returns "24".
        if (i > 0 && i <= 24) {
          return String.valueOf(i);
        } else {
          Bukkit.getLogger().warning("Invalid Note Color: " + color + " for Emote" + label + ". Must be number between 1 and 24. Defaulting to blue (14).");
          return "14";
        }
      } else if (color.equalsIgnoreCase("blue")) {
        return "14";
      } else if (color.equalsIgnoreCase("green")) {
        return "24";
      } else if (color.equalsIgnoreCase("purple")) {
        return "10";
      } else if (color.equalsIgnoreCase("orange")) {
        return "4";
      } else {
        Bukkit.getLogger().warning("Invalid Note Color: " + color + " for Emote: " + label + ". Defaulting to blue (14).");
        return "14";
      }

    } else {
      // Any value with exactly three comma-separated parts is returned as it stands, for example
      // "10,20,30" or "a,b,c"; the numbers are parsed later.
      String[] split = color.split(",");
      if (split.length == 3) {
        return color;
      } else if (color.equalsIgnoreCase("red")) {
        return "230,0,38";
      } else if (color.equalsIgnoreCase("blue")) {
        return "0,0,255";
      } else if (color.equalsIgnoreCase("green")) {
        return "30,179,0";
      } else if (color.equalsIgnoreCase("yellow")) {
        return "255,255,0";
      } else if (color.equalsIgnoreCase("purple")) {
        return "85,0,102";
      } else if (color.equalsIgnoreCase("pink")) {
        return "255,128,255";
      } else if (color.equalsIgnoreCase("orange")) {
        return "255,128,0";
      } else if (color.equalsIgnoreCase("black")) {
        return "0,0,0";
      } else if (color.equalsIgnoreCase("white")) {
        return "255,255,255";
      } else if (color.equalsIgnoreCase("gray")) {
        return "125,125,125";
      } else if (color.equalsIgnoreCase("brown")) {
        return "128,64,0";
      } else {
        Bukkit.getLogger().warning("Invalid Particle Color: " + color + " for Emote: " + label + ". Must use rgb format (255,255,255). Defaulting to blue (0,0,255).");
        return "0,0,255";
      }
    }
  }

  /**
   * Returns null for a null or empty color, and null with a warning when the string does not split
   * into three parts; getParticleEffect then leaves the builder without color data.
   */
  private ParticleColor getParticleColor(ParticleEffect e, String effectColor, String name) {
    if (effectColor == null || effectColor.equals("")) {
      return null;
    }
    ParticleColor effectColor2;
    if (e.equals(ParticleEffect.NOTE)) {
      // getColor always yields a whole number for NOTE, so parseInt is handed its result rather
      // than the raw setting.
      int i = Integer.parseInt(getColor(e, effectColor, name));
      if (i < 0 || i >= 25) {
        Bukkit.getLogger().warning("Invalid color for " + name + "! Use an int between 1 & 24 for music notes!");
        return null;
      }
      effectColor2 = new NoteColor(i);
    } else {
      String[] split = getColor(e, effectColor, name).replace(" ", "").split(",");
      if (split.length == 3) {
        // Spaces are dropped first, so "255, 0, 0" reads as 255,0,0. A part that is not an
        // integer, for example "a,b,c", makes parseInt throw NumberFormatException. Nothing here
        // catches it.
        int red = Integer.parseInt(split[0]);
        int green = Integer.parseInt(split[1]);
        int blue = Integer.parseInt(split[2]);
        effectColor2 = new RegularColor(red, green, blue);
      } else {
        Bukkit.getLogger().warning("Invalid color format for " + name + "! Use 255,255,255 (r,g,b) as your format!");
        return null;
      }
    }
    return effectColor2;
  }

  /**
   * This returns null for an empty type. Both pickPart methods check for that null before
   * playing.
   */
  private ParticleBuilder getParticleEffect(String type, String color, String item, String block, String name) {

    // type must not be null; execute rejects a null effect, and an empty one ends here with null.
    if (type.equals("")) {
      return null;
    }

    // Upper-casing lets emotes write names in any case, for example "flame" becomes FLAME before
    // the enum lookup.
    String type2 = type.toUpperCase();

    ParticleEffect e;
    try {
      e = ParticleEffect.valueOf(type2);
    } catch (IllegalArgumentException e2) {
      // An unknown name logs a warning and falls back to REDSTONE instead of stopping the emote.
      Bukkit.getLogger().warning("Invalid particle type: " + type2 + " in emote: " + name);
      e = ParticleEffect.REDSTONE;
    }

    ParticleBuilder pb = new ParticleBuilder(e);

    // Color, item and block are exclusive: a non-empty color wins even when item or block is set
    // too, and color must not be null because equals is called on it.
    if (!color.equals("")) {

      ParticleColor effectColor = getParticleColor(e, color, name);

      // Color data is attached only when the effect has the COLORABLE property and the color
      // parsed; otherwise the builder keeps its default data.
      if (e.hasProperty(PropertyType.COLORABLE) && effectColor != null) {
        pb.setParticleData(effectColor);
      }

    } else if (item != null && !item.equals("")) {

      // An item name that matchMaterial does not recognise falls back to BARRIER.
      Material m = Material.BARRIER;
      if (Material.matchMaterial(item) != null) {
        m = Material.matchMaterial(item);
      }
      if (m == null) {
        m = Material.BARRIER;
      }

      ItemStack effectItem = new ItemStack(m, 1);

      pb.setParticleData(new ItemTexture(effectItem));

    } else if (block != null && !block.equals("")) {
      // Block names follow the same BARRIER fallback as items.
      Material m = Material.BARRIER;
      if (Material.matchMaterial(block) != null) {
        m = Material.matchMaterial(block);
      }

      pb.setParticleData(new BlockTexture(m));
    }

    // The returned builder is shared by every point a drawing task shows; each setLocation is
    // followed at once by display on the main thread, so one builder serves many points.
    return pb;
  }

}
