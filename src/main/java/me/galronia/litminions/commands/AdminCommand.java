/*
 * Handles the /litminions admin command and its tab completion. onCommand matches the argument
 * count and the first word to a subcommand. Most subcommands check their own permission node, then
 * call DataHandler, MinionHandler, GUIHandler, MyMinionsGUI or MigrateDatabase. Most replies are
 * the prefix plus a language string, with placeholders such as %minion%, %player% and %level%
 * filled in by plain string replacement. Matched subcommands return true, and any other input gets
 * the help list and false. onTabComplete suggests subcommand words first, then minion config names
 * or online player names, depending on the first word.
 */
package me.galronia.litminions.commands;

import java.util.ArrayList;
import java.util.List;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.ConfigNameHolder;
import me.galronia.litminions.gui.MyMinionsGUI;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.utils.MigrateDatabase;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AdminCommand implements CommandExecutor, TabCompleter {

    /**
     * Branches are tested in order, and each one needs an exact argument count. For example,
     * /litminions get with no minion name has length 1, so it fails the get test (which needs at
     * least 2) and ends in the final help branch.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("litminions")) return false;
        DataHandler dataHandler = LitMinions.getDataHandler();

        // The no-argument form and the one-word help form behave the same way. Senders with
        // litminions.admin.help get the HelpAdminMessage lines, and everyone else gets
        // NoPermission.
        if (args.length == 0) {
            if (sender.hasPermission("litminions.admin.help")) {
                sendHelp(sender);
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
            if (sender.hasPermission("litminions.admin.help")) {
                sendHelp(sender);
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase("about")) {
            // These lines go to any sender without a permission check. The last line reports the
            // size of MinionHandler's active minion collection.
            sender.sendMessage(dataHandler.getPrefix() + "§7This copy of §bLitMinions §7is downloaded by §b%%__USER__%%");
            sender.sendMessage(dataHandler.getPrefix() + "§7You are using the version of: §b" + LitMinions.getInstance().getDescription().getVersion());
            sender.sendMessage(dataHandler.getPrefix() + "§7Active Minions: §b" + MinionHandler.getInstance().getActiveMinions().size());
            return true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase("clearbugs")) {
            // Hologram clearing is centred on the sender's location, so only players can use it. A
            // console sender gets no reply, but the branch still returns true.
            if (sender instanceof Player player) {
                MinionHandler.getInstance().clearBuggedHolograms(player.getLocation());
                sender.sendMessage(dataHandler.getPrefix() + "§7Bugged holograms cleared.");
            }
            return true;
        } else if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (sender.hasPermission("litminions.admin.reload")) {
                // The plugin config is reloaded before DataHandler and GUIHandler run again, so
                // anything they read from that config sees the reloaded values.
                LitMinions.getInstance().reloadConfig();
                LitMinions.getDataHandler().startLangAndConfig();
                GUIHandler.getInstance().createGUIs();

                String message = dataHandler.getLangString("ReloadPlugin");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;
        } else if (args.length >= 2 && args[0].equalsIgnoreCase("get")) {
            // The item goes into the sender's own inventory, so a console sender gets true and no
            // message.
            if (!(sender instanceof Player)) return true;
            if (sender.hasPermission("litminions.admin.get")) {
                MinionHandler minionHandler = LitMinions.getMinionHandler();
                // args[1] is used both as a language key suffix for the display name and as the
                // minion id for the item. The display name only appears in the success message,
                // while MinionNotFound shows the raw args[1].
                String minionName = dataHandler.getLangString("MinionNames." + args[1]);

                int level = 1;
                // Only a third argument sets the level; a fourth or later one is ignored. If it is
                // not an integer, the error is sent and level stays 1, so /litminions get X abc
                // still tries the level 1 item.
                if (args.length == 3) {
                    try {
                        level = Integer.parseInt(args[2]);
                    } catch (NumberFormatException ignored) {
                        sender.sendMessage("§cLitMinions - §7Level must be integer. §c" + args[2] + " §7is not a integer.");
                    }
                }

                // A null item means MinionHandler has no placeable item for that name and level.
                // The not-found reply then reports both values.
                ItemStack minionItem = minionHandler.getMinionPlaceItem(args[1], level);
                if (minionItem != null) {
                    // What does not fit in the inventory drops at the player's feet.
                    for (ItemStack leftover : ((Player) sender).getInventory().addItem(minionItem).values()) {
                        ((Player) sender).getWorld().dropItemNaturally(((Player) sender).getLocation(), leftover);
                    }
                    String message = dataHandler.getLangString("MinionGetSuccessful").replace("%minion%", minionName);
                    sender.sendMessage(dataHandler.getPrefix() + message);
                } else {
                    String message = dataHandler.getLangString("MinionNotFound").replace("%minion%", args[1]).replace("%level%", level + "");
                    sender.sendMessage(dataHandler.getPrefix() + message);
                }
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;

        } else if (args.length == 2 && args[0].equalsIgnoreCase("minions")) {
            if (!(sender instanceof Player)) return true;
            if (sender.hasPermission("litminions.admin.minions")) {
                // args[1] is passed to MyMinionsGUI unchanged. A null inventory is reported to the
                // admin as DontOwnMinion.
                Inventory minionsGUI = MyMinionsGUI.createMyMinionsInventory(args[1]);
                if (minionsGUI != null) {
                    ((Player) sender).openInventory(minionsGUI);
                } else {
                    String message = dataHandler.getLangString("DontOwnMinion");
                    sender.sendMessage(dataHandler.getPrefix() + message);
                }
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;

        } else if (args.length == 2 && args[0].equalsIgnoreCase("migrate")) {
            if (sender.hasPermission("litminions.admin.migrate")) {
                // Six spellings name the same source and are compared case-insensitively. The tab
                // completer offers only jetsminions, and the error reply names jet.
                if (args[1].equalsIgnoreCase("jet") || args[1].equalsIgnoreCase("jets") || args[1].equalsIgnoreCase("jetsminion") || args[1].equalsIgnoreCase("jetsminions") || args[1].equalsIgnoreCase("jetminion") || args[1].equalsIgnoreCase("jetminions")) {
                    MigrateDatabase.migrateFromJetsMinions(sender);
                } else {
                    sender.sendMessage(dataHandler.getPrefix() + "§7There is no migrate option named: §b" + args[1] + "§7. You can use only §b'jet'.");
                }
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;

        } else if (args.length > 2 && args[0].equalsIgnoreCase("give")) {
            if (sender.hasPermission("litminions.admin.give")) {
                String minionName = dataHandler.getLangString("MinionNames." + args[1]);
                MinionHandler minionHandler = LitMinions.getMinionHandler();

                int level = 1;
                int amount = 1;

                // A failed level parse keeps level 1. Amount is only read when there are exactly
                // five arguments. For example, give X Steve 3 16 gives 16 level 3 items, but give
                // X Steve 3 16 extra gives one.
                if (args.length >= 4) {
                    try {
                        level = Integer.parseInt(args[3]);
                    } catch (NumberFormatException ignored) {
                        sender.sendMessage("§cLitMinions - §7Level must be integer. §c" + args[3] + " §7is not a integer.");
                    }
                }

                if (args.length == 5) {
                    try {
                        amount = Integer.parseInt(args[4]);
                    } catch (NumberFormatException ignored) {
                        sender.sendMessage("§cLitMinions - §7Amount must be integer. §c" + args[4] + " §7is not a integer.");
                    }
                }

                ItemStack minionItem = minionHandler.getMinionPlaceItem(args[1], level);
                // Bukkit.getPlayer searches online players only, so an offline target gets
                // PlayerNotFound even when the minion name is valid. The item is built before this
                // check but is used only after it.
                Player targetPlayer = Bukkit.getPlayer(args[2]);

                if (targetPlayer != null) {
                    if (minionItem != null) {
                        // The amount is not range checked. It goes straight to setAmount, and
                        // what does not fit drops at the player's feet.
                        minionItem.setAmount(amount);
                        for (ItemStack leftover : targetPlayer.getInventory().addItem(minionItem).values()) {
                            targetPlayer.getWorld().dropItemNaturally(targetPlayer.getLocation(), leftover);
                        }
                        // The confirmation goes to the sender, not the target, and fills %player%
                        // with the target's actual name.
                        String message = dataHandler.getLangString("MinionGiveSuccessful").replace("%minion%", minionName).replace("%player%", targetPlayer.getName());
                        sender.sendMessage(dataHandler.getPrefix() + message);
                    } else {
                        String message = dataHandler.getLangString("MinionNotFound").replace("%minion%", args[1]).replace("%level%", level + "");
                        sender.sendMessage(dataHandler.getPrefix() + message);
                    }
                } else {
                    String message = dataHandler.getLangString("PlayerNotFound").replace("%player%", args[2]);
                    sender.sendMessage(dataHandler.getPrefix() + message);
                }
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }
            return true;
        } else {
            // Every other argument shape lands here. The help list is sent without a permission
            // check, and the false return makes Bukkit also send the command's usage.
            sendHelp(sender);
        }


        return false;
    }

    /**
     * Sends each line of HelpAdminMessage with the prefix, turning every & into the section sign
     * Minecraft uses for colour codes. A missing list reads as empty, so nothing is sent.
     */
    public void sendHelp(CommandSender sender) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        List<String> helpList = dataHandler.getLang().getStringList("HelpAdminMessage");

        for (String message : helpList) {
            sender.sendMessage(dataHandler.getPrefix() + message.replace("&", "§"));
        }
    }


    /**
     * For other command names this returns null, which Bukkit treats as its default player-name
     * completion. Suggestions here are not filtered by what has already been typed.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("litminions")) return null;
        List<String> tabComplete = new ArrayList<>();
        DataHandler dataHandler = LitMinions.getDataHandler();

        if (args.length == 1) {
            tabComplete.add("help");
            tabComplete.add("about");
            tabComplete.add("reload");
            tabComplete.add("get");
            tabComplete.add("give");
            tabComplete.add("minions");
            tabComplete.add("migrate");
            return tabComplete;
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("get") || args[0].equalsIgnoreCase("give")) {
                List<String> minionNames = new ArrayList<>();
                List<ConfigNameHolder> minionConfigList = dataHandler.getMinionConfigList();
                for (ConfigNameHolder configNameHolder : minionConfigList) {
                    // Entries whose names contain gui- or lang- are skipped, so only the remaining
                    // config names are offered as minion ids for get and give.
                    if (configNameHolder.getName().contains("gui-") || configNameHolder.getName().contains("lang-")) continue;
                    minionNames.add(configNameHolder.getName());
                }
                return minionNames;
            } else if (args[0].equalsIgnoreCase("migrate")) {
                tabComplete.add("jetsminions");
                return tabComplete;
            } else if (args[0].equalsIgnoreCase("minions")) {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    tabComplete.add(player.getName());
                }
                return tabComplete;
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            // The third word of give is the target player, so online player names are offered.
            for (Player player : Bukkit.getOnlinePlayers()) {
                tabComplete.add(player.getName());
            }
            return tabComplete;
        }

        // Other positions, including the level and amount words of give, get an empty list.
        return tabComplete;
    }
}
