/*
 * Lazily created singleton holding three pieces of shared state: the list of active minions, the
 * collector minions among them, and a map from Player to the minion that player selected. Lookups
 * by key or owner walk a copy of the active list. Limit checks read the config and the minion
 * files and message the player when they refuse. An upgrade withdraws money through Vault, stops
 * the minion's tasks, raises its level, then restarts and redraws it in that order. Removal goes
 * through Minion.pickUp, which takes the minion off both lists itself.
 */
package me.galronia.litminions.handlers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.CollectorMinion;
import me.galronia.litminions.cache.minions.types.FarmerMinion;
import me.galronia.litminions.cache.minions.types.FeederMinion;
import me.galronia.litminions.cache.minions.types.FisherMinion;
import me.galronia.litminions.cache.minions.types.HealerMinion;
import me.galronia.litminions.cache.minions.types.LumberjackMinion;
import me.galronia.litminions.cache.minions.types.MinerMinion;
import me.galronia.litminions.cache.minions.types.SellerMinion;
import me.galronia.litminions.cache.minions.types.SlayerMinion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.hooks.VaultHook;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;
import me.galronia.litminions.utils.MinionFace;
import me.galronia.litminions.utils.skullcreator.SkullCreator;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Keeps the active minions, the collectors among them and the minion each player selected, and
 * answers limits and prices from the config and the minion files.
 */
public class MinionHandler {

    /**
     * Created on first call to the synchronized getInstance and kept for the rest of the run.
     */
    private static MinionHandler instance = null;
    /**
     * Returned by reference from getActiveMinions; Minion.pickUp removes entries from it, so every
     * caller sees the same live list.
     */
    private final ArrayList<Minion> activeMinions = new ArrayList<>();
    private final ArrayList<CollectorMinion> collectorMinions = new ArrayList<>();
    /**
     * Keyed by the Player object itself, not by UUID.
     */
    private final HashMap<Player, Minion> playerMinionHashMap = new HashMap<>();

    public static synchronized MinionHandler getInstance() {
        if (instance == null) instance = new MinionHandler();
        return instance;
    }

    private MinionHandler() {

    }

    /**
     * Builds a minion of the type; null for an unknown type. The minion is not added to any list.
     */
    public Minion createMinionWithType(String type, UUID owner, double x, double y, double z, String world, MinionFace face, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        // The type is matched ignoring case, so "Miner" and "MINER" both build a MinerMinion.
        if (type.equalsIgnoreCase("miner")) return new MinerMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("farmer")) return new FarmerMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("lumberjack")) return new LumberjackMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("fisher")) return new FisherMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("slayer")) return new SlayerMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("spawner")) return new SpawnerMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("feeder")) return new FeederMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("healer")) return new HealerMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("seller")) return new SellerMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        else if (type.equalsIgnoreCase("collector")) return new CollectorMinion(owner, x, y, z, world, face, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        return null;
    }

    /**
     * Matches the key ignoring case; keys have the form world/x/(int) y/z, for example
     * "world/10.5/64/-3.5".
     */
    public Minion getMinionWithUUID(String minionUUID) {
        // Walks a snapshot of the list rather than the list itself.
        for (Minion minion : new ArrayList<>(activeMinions)) {
            if (minion.getMinionUUID().equalsIgnoreCase(minionUUID)) return minion;
        }
        return null;
    }

    /**
     * The player's minions in the order of the active list.
     */
    public ArrayList<Minion> getPlayerMinions(OfflinePlayer player) {
        ArrayList<Minion> minions = new ArrayList<>();
        for (Minion minion : new ArrayList<>(activeMinions)) {
            // Matches on UUID, so this also works for owners who are offline.
            if (minion.getOwnerUUID().equals(player.getUniqueId())) minions.add(minion);
        }
        return minions;
    }

    /**
     * Same result as getPlayerMinions, for an online player.
     */
    public ArrayList<Minion> getMinionsOfPlayer(Player player) {
        return getPlayerMinions(player);
    }

    public int getMinionCountPlayer(OfflinePlayer player) {
        return getPlayerMinions(player).size();
    }

    public int getMaxPlaceableMinion(OfflinePlayer player) {
        // Every player gets the same config value; if MaxMinionsPerPlayer is missing, getInt
        // returns 0.
        return LitMinions.getInstance().getConfig().getInt("MaxMinionsPerPlayer");
    }

    /**
     * The minion file's MaxPerPlayer; below 0 means no limit.
     */
    public int getMaxPerType(Player player, String type) {
        YamlConfiguration yaml = DataHandler.getInstance().getMinionsYaml(type);
        // -1 (no limit) when the type has no minion file or no MaxPerPlayer key.
        return yaml == null ? -1 : yaml.getInt("MaxPerPlayer", -1);
    }

    /**
     * False, with a message, when the player already placed as many of the type as it may.
     */
    public boolean checkMaxType(Player player, String type) {
        int max = getMaxPerType(player, type);
        // A negative limit skips the count.
        if (max < 0) return true;

        int placed = 0;
        for (Minion minion : getPlayerMinions(player)) {
            if (minion.getIdentifier().equalsIgnoreCase(type)) placed++;
        }
        // Placing is allowed while placed < max: with max 3, two placed gives true and three gives
        // false.
        if (placed < max) return true;

        DataHandler dataHandler = DataHandler.getInstance();
        // Fills %type% with the type's display name from the lang file and %max% with the limit.
        String message = dataHandler.getLangString("TypeLimitReached").replace("%type%", dataHandler.getLangString("MinionNames." + type)).replace("%max%", max + "");
        player.sendMessage(dataHandler.getPrefix() + message);
        SoundHandler.sendSoundToPlayer(player, LitMinions.getInstance().getConfig().getString("LimitExceedSound"));
        return false;
    }

    /**
     * False, with a message, when the island or claim at the location already holds
     * MaxMinionsPerIsland minions; true without a protection hook, an island there or a limit.
     */
    public boolean checkMaxIsland(Player player, Location location) {
        ProtectionHandler protectionHandler = HookHandler.getInstance().getProtectionHandler();
        // A missing MaxMinionsPerIsland gives -1, which means no limit.
        int max = LitMinions.getInstance().getConfig().getInt("MaxMinionsPerIsland", -1);
        if (protectionHandler == null || max < 0) return true;

        int count = protectionHandler.getMinionCount(location);
        // A negative count means there is no island or claim at the location. With max 5, a count
        // of 4 passes and a count of 5 is refused.
        if (count < 0 || count < max) return true;

        DataHandler dataHandler = DataHandler.getInstance();
        player.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString("IslandLimitReached").replace("%max%", max + ""));
        SoundHandler.sendSoundToPlayer(player, LitMinions.getInstance().getConfig().getString("LimitExceedSound"));
        return false;
    }

    /**
     * True when a minion already stands on the location's block.
     */
    public boolean isMinionPlacedLoc(Location location) {
        for (Minion minion : activeMinions) {
            Location minionLocation = minion.getLocation();
            // Compares world name and block coordinates. A minion at 10.5, 64, -3.5 occupies the
            // same block as 10.2, 64.9, -3.1, because -3.5 and -3.1 both floor to -4.
            if (minion.getWorld().equals(location.getWorld().getName()) && minionLocation.getBlockX() == location.getBlockX()
                    && minionLocation.getBlockY() == location.getBlockY() && minionLocation.getBlockZ() == location.getBlockZ()) return true;
        }
        return false;
    }

    public double getMinionPrice(String type) {
        // A missing Price key reads as 0.0.
        return DataHandler.getInstance().getMinionsYaml(type).getDouble("Price");
    }

    public double getFeedPrice(String type) {
        return DataHandler.getInstance().getMinionsYaml(type).getDouble("FeedPrice");
    }

    /**
     * The next level's Price; 0 at the last level.
     */
    public double getNextUpgradePrice(Minion minion) {
        // At level 2 this reads Levels.3.Price; past the last level the key is missing and the
        // default 0 is returned.
        return DataHandler.getInstance().getMinionsYaml(minion.getIdentifier()).getDouble("Levels." + (minion.getLevel() + 1) + ".Price", 0);
    }

    /**
     * Takes the next level's price through Vault and raises the minion one level, with that
     * level's timers, range and storage pages at once; tells the player when it cannot.
     */
    public void checkUpgradeRequirements(Minion minion, Player player) {
        DataHandler dataHandler = DataHandler.getInstance();
        double price = getNextUpgradePrice(minion);
        Economy econ = VaultHook.getInstance().getEcon();

        // Any price below 1, including the 0 returned past the last level, is treated as the
        // maximum level.
        if (price < 1) {
            player.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString("MaxLevelReached"));
            SoundHandler.sendSoundToPlayer(player, LitMinions.getInstance().getConfig().getString("UpgradeFailedSound"));
            return;
        }
        // Checks the balance before any withdrawal, so a refusal leaves the minion and the balance
        // unchanged.
        if (econ.getBalance(player) < price) {
            player.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString("CantAffordUpgrade").replace("%price%", price + ""));
            SoundHandler.sendSoundToPlayer(player, LitMinions.getInstance().getConfig().getString("UpgradeFailedSound"));
            return;
        }

        econ.withdrawPlayer(player, price);
        // Stopped before the level changes, so tasks set up for the old level end first.
        minion.onDisableTask();
        minion.setLevel(minion.getLevel() + 1);
        // Recomputes the range for the new level before onRepeatTask starts the new timers.
        minion.onStartTask();
        minion.onRepeatTask();
        minion.getMinionInventory().update();
        // Refreshes the name stand; the default name fills %level%, so it now shows the new level.
        minion.placeOrUpdateArmorStand(false);

        player.sendMessage(dataHandler.getPrefix() + dataHandler.getLangString("UpgradedMinion").replace("%level%", minion.getLevel() + ""));
        SoundHandler.sendSoundToPlayer(player, LitMinions.getInstance().getConfig().getString("UpgradedSound"));
    }

    /**
     * The item that places a minion of the type at the level, with the level's hunger; null for
     * an unknown type or level.
     */
    public ItemStack getMinionPlaceItem(String type, int level) {
        DataHandler dataHandler = DataHandler.getInstance();
        YamlConfiguration yaml = dataHandler.getMinionsYaml(type);
        // Null when the type has no minion file or no Levels.<level> section.
        if (yaml == null || yaml.getConfigurationSection("Levels." + level) == null) return null;

        String material = yaml.getString("Item.material", "PLAYER_HEAD");
        ItemStack item;
        // A "HEAD-" prefix builds a skull from the rest of the string; an unknown material name
        // falls back to PLAYER_HEAD.
        if (material.startsWith("HEAD-")) {
            item = SkullCreator.itemFromBase64(material.replace("HEAD-", ""));
        } else {
            Material bukkitMaterial = Material.getMaterial(material);
            item = new ItemStack(bukkitMaterial == null ? Material.PLAYER_HEAD : bukkitMaterial);
        }

        ItemMeta meta = item.getItemMeta();
        // Colors are applied first, then %level% is replaced; the name falls back to the type
        // string.
        meta.setDisplayName(dataHandler.updateColors(yaml.getString("Item.name", type)).replace("%level%", level + ""));
        List<String> lore = new ArrayList<>();
        for (String line : yaml.getStringList("Item.lore")) lore.add(dataHandler.updateColors(line).replace("%level%", level + ""));
        meta.setLore(lore);
        item.setItemMeta(meta);

        // Lowercasing with Locale.US avoids locale-specific case rules, such as the Turkish
        // dotless i.
        NBTHandler.setTypeToItem(type.toLowerCase(Locale.US), item);
        NBTHandler.setLevelToMinionItem(level, item);
        // Takes the hunger from the level's Hunger key, which reads as 0 when missing.
        NBTHandler.setHungerToMinion(yaml.getInt("Levels." + level + ".Hunger"), item);
        return item;
    }

    /**
     * Removes the stands tagged "Minion" around the location that no active minion owns.
     */
    public void clearBuggedHolograms(Location location) {
        // With the default 10, the search box reaches 10 blocks from the location along each axis.
        int radius = LitMinions.getInstance().getConfig().getInt("ClearBugsRadius", 10);
        for (Entity entity : location.getWorld().getNearbyEntities(location, radius, radius, radius)) {
            // Only armor stands that carry the "Minion" metadata, the tag placeOrUpdateArmorStand
            // puts on both stands, are candidates.
            if (!(entity instanceof ArmorStand) || !entity.hasMetadata("Minion")) continue;

            // A minion owns its name stand and the small stand at its exact place.
            boolean owned = false;
            Location standLocation = entity.getLocation();
            for (Minion minion : activeMinions) {
                // A name stand is matched by entity identity. A small stand is matched by exact
                // coordinates, the same test Minion.findStand uses.
                if (entity.equals(minion.getHologram()) || (((ArmorStand) entity).isSmall() && minion.getWorld().equals(standLocation.getWorld().getName())
                        && minion.getX() == standLocation.getX() && minion.getY() == standLocation.getY() && minion.getZ() == standLocation.getZ())) owned = true;
            }
            if (!owned) entity.remove();
        }
    }

    /**
     * Takes a minion away as its owner would pick it up: an online owner gets the item, and for an
     * offline owner it drops where the minion stood.
     */
    public void removeMinion(Minion minion) {
        // Bukkit.getPlayer returns null for an offline owner, which makes pickUp drop the item at
        // the minion's place.
        minion.pickUp(Bukkit.getPlayer(minion.getOwnerUUID()));
    }

    public ArrayList<Minion> getActiveMinions() {
        // The live list, not a copy; changes made through it affect every lookup here.
        return activeMinions;
    }

    public ArrayList<CollectorMinion> getCollectorMinions() {
        // Also live; pickUp removes collectors from it.
        return collectorMinions;
    }

    public HashMap<Player, Minion> getPlayerMinionHashMap() {
        return playerMinionHashMap;
    }
}
