/*
 * Imports minions from a JetsMinions players.yml into this plugin's active lists and database. It
 * refuses to run while JetsMinions is enabled, then loads the file once and schedules one delayed
 * task per stored minion entry, at about three entries per tick. Each task parses a
 * comma-separated entry, resolves facing and hunger, creates the minion through the minion
 * handler, registers it and saves it, counting successes in a shared one-element array. A final
 * task, scheduled after all of those, reports the success count against the number of entries.
 */
package me.galronia.litminions.utils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.CollectorMinion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.scheduler.BukkitRunnable;

public class MigrateDatabase {

    /**
     * Returns right after scheduling; minions are created later by the scheduled tasks, so none
     * are migrated yet when this call returns.
     */
    public static void migrateFromJetsMinions(CommandSender sender) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        MinionHandler minionHandler = LitMinions.getMinionHandler();

        // Migration is blocked while JetsMinions is enabled; the sender is told to remove its jar
        // but keep its data folder.
        if (Bukkit.getPluginManager().isPluginEnabled("JetsMinions")) {
            sender.sendMessage(dataHandler.getPrefix() + "§cYou need to delete JetsMinions.jar from plugins folder and restart the server.");
            sender.sendMessage(dataHandler.getPrefix() + "§cKeep only JetsMinions folder and it's contents like players.yml.");
            sender.sendMessage(dataHandler.getPrefix() + "§cYou can unload JetsMinions with plugman or just restart the server and delete it's jar.");
            return;
        }

        int total = 0;
        // Held in a one-element array so the anonymous tasks, which can capture only effectively
        // final locals, can still increment it.
        int[] successful = {0};
        // Relative path, so it is resolved against the server's working directory.
        String path = "plugins" + File.separator + "JetsMinions" + File.separator + "players.yml";
        File file = new File(path);

        // If file doesn't exist, send error message.
        if (!file.exists()) {
            sender.sendMessage(dataHandler.getPrefix() + "§cplayers.yml is not found inside JetsMinions folder.");
            return;
        }

        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(file);
            sender.sendMessage(dataHandler.getPrefix() + "§cThis can take a while please wait.");
            for (String playerPath : configuration.getConfigurationSection("Players").getKeys(false)) {
                // Each player section holds a list of strings, one per minion; the player key is
                // later parsed as the owner's UUID.
                for (String key : configuration.getStringList("Players." + playerPath)) {

                    total++;
                    // Effectively final copy of this entry's 1-based running number for the task
                    // to use.
                    int finalTotal = total;
                    // The delay in ticks is total / 3 with integer division: entries 1 and 2 run
                    // at tick 0, entries 3 to 5 at tick 1, and entries 6 to 8 at tick 2.
                    new BukkitRunnable() {
                        @Override
                        public void run() {

                            // Reports progress on every hundredth entry, such as the 100th and
                            // 200th.
                            if (finalTotal % 100 == 0)
                                sender.sendMessage(dataHandler.getPrefix() + "§7You migrated §c" + finalTotal + " minions §7so far. Please wait.");

                            // An entry needs at least 13 comma-separated fields, read by position
                            // 0 to 12.
                            String[] parts = key.split(",");
                            String minionType = parts[0];
                            String worldName = parts[1];
                            double xCoord = Double.parseDouble(parts[2]);
                            double yCoord = Double.parseDouble(parts[3]);
                            double zCoord = Double.parseDouble(parts[4]);
                            int yaw = Integer.parseInt(parts[5]);
                            // Only the text before the first slash is used as the level, so "3/x"
                            // gives 3.
                            int level = Integer.parseInt(parts[6].split("/")[0]);
                            String chestWorld = parts[7];
                            // The literal text "null" in any case means no linked chest.
                            if (chestWorld.equalsIgnoreCase("null")) {
                                chestWorld = null;
                            }

                            double chestX = Double.parseDouble(parts[8]);
                            double chestY = Double.parseDouble(parts[9]);
                            double chestZ = Double.parseDouble(parts[10]);
                            int storage = Integer.parseInt(parts[11]);
                            int maxStorage = Integer.parseInt(parts[12]);

                            // Entries whose world is not loaded are skipped and not counted as
                            // successful.
                            if (Bukkit.getWorld(worldName) == null) {
                                Bukkit.getConsoleSender().sendMessage("§cFound problematic minion (World not exist) in key: §b" + key + " §cskipping this.");
                                return;
                            }

                            try {
                                MinionFace face = null;
                                // Yaw 0, 90 and 180 map to north, west and south; any other value,
                                // such as 270 or -90, becomes east.
                                if (yaw == 0) face = MinionFace.NORTH;
                                else if (yaw == 90) face = MinionFace.WEST;
                                else if (yaw == 180) face = MinionFace.SOUTH;
                                else face = MinionFace.EAST;

                                // The player key must be a valid UUID string, or fromString throws
                                // outside the NullPointerException handler.
                                // The minion starts with its level's full hunger.
                                int hunger = dataHandler.getMinionsYaml(minionType).getInt("Levels." + level + ".Hunger");
                                Minion minion = minionHandler.createMinionWithType(minionType, UUID.fromString(playerPath), xCoord, yCoord, zCoord, worldName, face, chestX, chestY, chestZ, chestWorld, storage, level, hunger);


                                // The new minion is added to the active list, and also to the
                                // collector list when it is a collector, before being saved to the
                                // database.
                                minionHandler.getActiveMinions().add(minion);
                                if (minion instanceof CollectorMinion)
                                    minionHandler.getCollectorMinions().add((CollectorMinion) minion);
                                LitMinions.getRDatabase().saveMinionToDB(minion);
                                successful[0]++;
                            } catch (NullPointerException exception) {
                                Bukkit.getConsoleSender().sendMessage("§cFound problematic minion in key: §b" + key + " §cskipping this.");
                            }

                        }
                    }.runTaskLater(LitMinions.getInstance(), total / 3);
                }
            }

            // Recounts the entries for the summary task; the result equals the final value of
            // total.
            int expectedTotal = 0;
            for (String playerPath : configuration.getConfigurationSection("Players").getKeys(false)) {
                expectedTotal += configuration.getStringList("Players." + playerPath).size();
            }
            int finalExpectedTotal = expectedTotal;
            // The delay of expectedTotal + 10 ticks is later than the largest per-entry delay of
            // expectedTotal / 3, so the report comes after every entry task has run; with 300
            // entries, the last entry runs at tick 100 and the summary at tick 310.
            new BukkitRunnable() {
                @Override
                public void run() {
                    sender.sendMessage(dataHandler.getPrefix() + "§7You successfully migrated §b" + successful[0] + " §7minions out of §b" + finalExpectedTotal + " §7minions.");
                    sender.sendMessage(dataHandler.getPrefix() + "§7You can check the console for minion errors");
                    // Removes a null entry from the active minions if one was added.
                    minionHandler.getActiveMinions().remove(null);
                }
            }.runTaskLater(LitMinions.getInstance(), expectedTotal + 10);
        } catch (IOException | InvalidConfigurationException e) {
            // Only loading the file throws these, and that happens before any task is scheduled,
            // so a failure here migrates nothing.
            throw new RuntimeException(e);
        }
    }
}
