/*
 * Holds every setting of one emote while it is being put together, and keeps those drafts in a
 * static list shared by all code that uses the class. Callers obtain a draft with getBuiltEmote,
 * which returns the draft whose id matches, or creates a default one from the one-argument
 * constructor and registers it. Callers then read and change the draft through the getters and
 * setters, and every change stays visible to later lookups because the same object is returned
 * each time. The many-argument constructor instead builds a draft from values supplied all at
 * once.
 */
package me.valbeza.playeremotespro.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class PEPBuiltEmote {

    /**
     * Shared by every caller in the process; getBuiltEmote is the only code here that adds to it,
     * and nothing in this class removes entries, so a draft stays reachable until some caller
     * takes it out.
     */
    public static List<PEPBuiltEmote> inProgress = new ArrayList<>();

    /**
     * Only field with no setter; getBuiltEmote matches on it, so one draft exists per id as long
     * as drafts enter the list only through that method.
     */
    private final String id;

    //Main Settings
    private boolean suggestion, editing;
    private String name, displayName, icon, permission, command, tagline;

    private String category;

    //Self and Target Messages
    private String sMsg, tMsg, sYouMsg, tYouMsg;

    //Title and Subtitle
    private String title, subtitle;

    //Face
    private String face;

    //Particles
    private String particleType, particleStyle, particleColor, particleItem, particleBlock, particleText;

    //Secondary Particles
    private String particleAddType, particleAddColor, particleAddItem, particleAddBlock;

    //Hologram
    private String hologram;

    /**
     * Plain strings with no format check; a draft built from scratch starts with all three empty.
     */
    private String sound, sItem, sStyle;
    private boolean sGlowing, sEnchanted, actionBar;

    //Effects
    private List<String> effectCommands;
    private String ePotionType;
    /**
     * In a draft built from scratch, ePotionPower starts at 1 while eHunger and eHealth start at
     * 0.
     */
    private int ePotionPower, eHunger, eHealth;

    //Armor Stand
    private String armorStand;
    private boolean asSmall, asGlow;
    /**
     * Never null in a draft built from scratch, where each slot holds its own one-item AIR stack;
     * the full constructor stores whatever it is given, null included.
     */
    private ItemStack asHelmet, asChest, asLegs, asBoots, asMain, asOff;

    //Other Effects
    private boolean eLightning, eGlow, eBats;
    private List<String> fireworks;

    //Built from given values
    public PEPBuiltEmote(String playerID, boolean suggestion, boolean editing, String name, String displayName, String icon, String permission, String command, String tagline, String category, String selfMsg, String targMsg, String selfYouMsg, String targYouMsg, String title, String subtitle, String face, String particleType, String particleStyle, String particleColor, String particleItem, String particleBlock, String particleText, String particleAddType, String particleAddColor, String particleAddItem, String particleAddBlock, String hologram, String sound, String sItem, String sStyle, String ePotionType, int ePotionPower, String armorStand, boolean asSmall, boolean asGlow, ItemStack asHelmet, ItemStack asChest, ItemStack asLegs, ItemStack asBoots, ItemStack asMain, ItemStack asOff, int eHunger, int eHealth, List<String> effectCommands, List<String> fireworks, boolean eLightning, boolean eBats, boolean eGlow, boolean actionBar, boolean sGlowing, boolean sEnchanted) {
        this.id = playerID;
        this.suggestion = suggestion;
        this.editing = editing;
        this.name = name;
        this.displayName = displayName;
        this.icon = icon;
        this.permission = permission;
        this.command = command;
        this.tagline = tagline;
        this.category = category;
        this.sMsg = selfMsg;
        this.tMsg = targMsg;
        this.sYouMsg = selfYouMsg;
        this.tYouMsg = targYouMsg;
        this.face = face;
        this.particleType = particleType;
        this.particleStyle = particleStyle;
        this.particleColor = particleColor;
        this.particleItem = particleItem;
        this.particleBlock = particleBlock;
        this.particleText = particleText;
        this.particleAddType = particleAddType;
        this.particleAddColor = particleAddColor;
        this.particleAddItem = particleAddItem;
        this.particleAddBlock = particleAddBlock;
        this.hologram = hologram;
        this.sound = sound;
        this.sItem = sItem;
        this.sStyle = sStyle;
        this.actionBar = actionBar;
        this.sGlowing = sGlowing;
        this.sEnchanted = sEnchanted;
        this.ePotionType = ePotionType;
        this.ePotionPower = ePotionPower;
        this.eLightning = eLightning;
        this.eBats = eBats;
        this.eGlow = eGlow;
        this.eHealth = eHealth;
        this.eHunger = eHunger;
        this.effectCommands = effectCommands;
        this.armorStand = armorStand;
        this.asSmall = asSmall;
        this.asGlow = asGlow;
        this.asHelmet = asHelmet;
        this.asChest = asChest;
        this.asLegs = asLegs;
        this.asBoots = asBoots;
        this.asMain = asMain;
        this.asOff = asOff;
        this.fireworks = fireworks;
        this.title = title;
        this.subtitle = subtitle;

    }

    //Built from scratch
    public PEPBuiltEmote(String playerID) {
        this.id = playerID;
        this.suggestion = false;
        this.editing = false;
        // The literal %emote% token is stored as is and is not replaced here; the permission below
        // embeds the same token after the emotes.use. prefix.
        this.name = "%emote%";
        this.displayName = "%emote%";
        this.icon = "Stone";
        this.permission = "emotes.use.%emote%";
        this.command = "%emote%";
        this.tagline = "";
        this.category = "default";
        this.sMsg = "";
        this.tMsg = "";
        this.sYouMsg = "";
        this.tYouMsg = "";
        this.face = "none";
        this.particleType = "";
        this.particleStyle = "";
        this.particleColor = "";
        this.particleItem = "";
        this.particleBlock = "";
        this.particleText = "";
        this.particleAddType = "";
        this.particleAddColor = "";
        this.particleAddItem = "";
        this.particleAddBlock = "";
        this.hologram = "";
        this.sound = "";
        this.sItem = "";
        this.sStyle = "";
        this.ePotionType = "";
        this.ePotionPower = 1;
        this.eHealth = 0;
        this.eHunger = 0;
        this.effectCommands = new ArrayList<>();
        this.armorStand = "";
        this.asSmall = false;
        this.asGlow = false;
        this.asHelmet = new ItemStack(Material.AIR, 1);
        this.asChest = new ItemStack(Material.AIR, 1);
        this.asLegs = new ItemStack(Material.AIR, 1);
        this.asBoots = new ItemStack(Material.AIR, 1);
        this.asMain = new ItemStack(Material.AIR, 1);
        this.asOff = new ItemStack(Material.AIR, 1);
        this.eLightning = false;
        this.eBats = false;
        this.eGlow = false;
        this.actionBar = false;
        this.sGlowing = false;
        this.sEnchanted = false;
        this.fireworks = new ArrayList<>();
        this.title = "";
        this.subtitle = "";
    }

    /**
     * Scans inProgress in order, comparing ids with equals, and returns the first match, so the
     * cost grows with the number of drafts. For example, the first call with "abc" finds nothing,
     * builds a default draft and adds it; a second call with "abc" returns that same object, so
     * changes made through setters in between are still there.
     */
    public static PEPBuiltEmote getBuiltEmote(String id) {
        for (PEPBuiltEmote emote : inProgress) {
            // equals is exact and case-sensitive, so "Abc" and "abc" give two separate drafts.
            if (emote.getId().equals(id)) {
                return emote;
            }
        }
        // New drafts always start from the scratch defaults; a draft made with the full
        // constructor is found here only if it has been added to inProgress directly.
        PEPBuiltEmote emote = new PEPBuiltEmote(id);
        inProgress.add(emote);
        return emote;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    /**
     * The four message accessors below map to the full constructor's selfMsg, targMsg, selfYouMsg
     * and targYouMsg arguments, in that order; all start as empty strings in a draft built from
     * scratch.
     */
    public String getsMsg() {
        return sMsg;
    }

    public void setsMsg(String sMsg) {
        this.sMsg = sMsg;
    }

    public String gettMsg() {
        return tMsg;
    }

    public void settMsg(String tMsg) {
        this.tMsg = tMsg;
    }

    public String getsYouMsg() {
        return sYouMsg;
    }

    public void setsYouMsg(String sYouMsg) {
        this.sYouMsg = sYouMsg;
    }

    public String gettYouMsg() {
        return tYouMsg;
    }

    public void settYouMsg(String tYouMsg) {
        this.tYouMsg = tYouMsg;
    }

    /**
     * Unlike most strings, face starts as "none" rather than empty in a draft built from scratch.
     */
    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getParticleType() {
        return particleType;
    }

    public void setParticleType(String particleType) {
        this.particleType = particleType;
    }

    public String getParticleStyle() {
        return particleStyle;
    }

    public void setParticleStyle(String particleStyle) {
        this.particleStyle = particleStyle;
    }

    public String getParticleColor() {
        return particleColor;
    }

    public void setParticleColor(String particleColor) {
        this.particleColor = particleColor;
    }

    public String getParticleItem() {
        return particleItem;
    }

    public void setParticleItem(String particleItem) {
        this.particleItem = particleItem;
    }

    public String getParticleBlock() {
        return particleBlock;
    }

    public void setParticleBlock(String particleBlock) {
        this.particleBlock = particleBlock;
    }

    /**
     * The ParticleAdd accessors hold the secondary particle set, kept apart from the primary
     * particleType/Style/Color/Item/Block/Text fields; all start empty.
     */
    public String getParticleAddType() {
        return particleAddType;
    }

    public void setParticleAddType(String particleAddType) {
        this.particleAddType = particleAddType;
    }

    public String getParticleText() {
        return particleText;
    }

    public void setParticleText(String particleText) {
        this.particleText = particleText;
    }

    public String getParticleAddColor() {
        return particleAddColor;
    }

    public void setParticleAddColor(String particleAddColor) {
        this.particleAddColor = particleAddColor;
    }

    public String getParticleAddItem() {
        return particleAddItem;
    }

    public void setParticleAddItem(String particleAddItem) {
        this.particleAddItem = particleAddItem;
    }

    public String getParticleAddBlock() {
        return particleAddBlock;
    }

    public void setParticleAddBlock(String particleAddBlock) {
        this.particleAddBlock = particleAddBlock;
    }

    public String getHologram() {
        return hologram;
    }

    public void setHologram(String hologram) {
        this.hologram = hologram;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getsItem() {
        return sItem;
    }

    public void setsItem(String sItem) {
        this.sItem = sItem;
    }

    public String getsStyle() {
        return sStyle;
    }

    public void setsStyle(String sStyle) {
        this.sStyle = sStyle;
    }

    public boolean isActionBar() {
        return actionBar;
    }

    public void setActionBar(boolean actionBar) {
        this.actionBar = actionBar;
    }

    public boolean issGlowing() {
        return sGlowing;
    }

    public void setsGlowing(boolean sGlowing) {
        this.sGlowing = sGlowing;
    }

    public boolean issEnchanted() {
        return sEnchanted;
    }

    public void setsEnchanted(boolean sEnchanted) {
        this.sEnchanted = sEnchanted;
    }

    public String getePotionType() {
        return ePotionType;
    }

    public void setePotionType(String ePotionType) {
        this.ePotionType = ePotionType;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the result changes this draft
     * without a setter call.
     */
    public List<String> getEffectCommands() {
        return effectCommands;
    }

    /**
     * Stores the reference given, replacing the list; passing null leaves a null list where the
     * scratch default is an empty one.
     */
    public void setEffectCommands(List<String> effectCommands) {
        this.effectCommands = effectCommands;
    }

    public boolean iseLightning() {
        return eLightning;
    }

    public void seteLightning(boolean eLightning) {
        this.eLightning = eLightning;
    }

    /**
     * Any int is stored without a range check; the scratch default is 1.
     */
    public int getePotionPower() {
        return ePotionPower;
    }

    public void setePotionPower(int ePotionPower) {
        this.ePotionPower = ePotionPower;
    }

    public int geteHunger() {
        return eHunger;
    }

    public void seteHunger(int eHunger) {
        this.eHunger = eHunger;
    }

    /**
     * Stored without bounds checks, like eHunger; both start at 0 in a draft built from scratch.
     */
    public int geteHealth() {
        return eHealth;
    }

    public void seteHealth(int eHealth) {
        this.eHealth = eHealth;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean iseBats() {
        return eBats;
    }

    public void seteBats(boolean eBats) {
        this.eBats = eBats;
    }

    public boolean iseGlow() {
        return eGlow;
    }

    public void seteGlow(boolean eGlow) {
        this.eGlow = eGlow;
    }

    public boolean isSuggestion() {
        return suggestion;
    }

    public void setSuggestion(boolean suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Turns a null or empty value into "" and writes it back to the field, so after one call the
     * field is never null. For example, setArmorStand(null) followed by getArmorStand() returns ""
     * and leaves "" stored. No other getter does this, so other strings passed as null to the full
     * constructor come back null.
     */
    public String getArmorStand() {
        if (this.armorStand == null || this.armorStand.isEmpty()) {
            armorStand = "";
        }
        return armorStand;
    }

    public void setArmorStand(String armorStand) {
        this.armorStand = armorStand;
    }

    /**
     * Returns the stored stack itself; ItemStack is mutable, so changing the returned stack
     * changes the armor stand item held by this draft.
     */
    public ItemStack getAsHelmet() {
        return asHelmet;
    }

    public void setAsHelmet(ItemStack asHelmet) {
        this.asHelmet = asHelmet;
    }

    public ItemStack getAsChest() {
        return asChest;
    }

    public void setAsChest(ItemStack asChest) {
        this.asChest = asChest;
    }

    public ItemStack getAsLegs() {
        return asLegs;
    }

    public void setAsLegs(ItemStack asLegs) {
        this.asLegs = asLegs;
    }

    public ItemStack getAsBoots() {
        return asBoots;
    }

    public void setAsBoots(ItemStack asBoots) {
        this.asBoots = asBoots;
    }

    public ItemStack getAsMain() {
        return asMain;
    }

    public void setAsMain(ItemStack asMain) {
        this.asMain = asMain;
    }

    public ItemStack getAsOff() {
        return asOff;
    }

    public void setAsOff(ItemStack asOff) {
        this.asOff = asOff;
    }

    /**
     * Both armor stand flags start false and are only stored here.
     */
    public boolean isAsSmall() {
        return asSmall;
    }

    public void setAsSmall(boolean asSmall) {
        this.asSmall = asSmall;
    }

    public boolean isAsGlow() {
        return asGlow;
    }

    public void setAsGlow(boolean asGlow) {
        this.asGlow = asGlow;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the live list, as getEffectCommands does, so callers can edit the fireworks entries
     * in place.
     */
    public List<String> getFireworks() {
        return fireworks;
    }

    public void setFireworks(List<String> fireworks) {
        this.fireworks = fireworks;
    }

    /**
     * Starts false from scratch; the full constructor takes it as its third argument, right after
     * suggestion.
     */
    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    /**
     * Title and subtitle are the full constructor's 15th and 16th arguments but are assigned last;
     * both start empty from scratch.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
