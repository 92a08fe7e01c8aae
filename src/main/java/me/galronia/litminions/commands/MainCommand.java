/*
 * Handles the player-facing /minion command and its tab completion. onCommand picks a branch from
 * the argument count and the first word. The branches open the main, shop or own-minions GUI,
 * point to /litminions for admin commands, or open one page of one of the sender's minions by
 * number. The GUI branches accept either their own permission node or litminions.player.*, while
 * openinv checks only its own node. Unmatched input sends the HelpMessage list and returns false.
 * Tab completion filters subcommands, and minion numbers for openinv, by the prefix already typed.
 */
package me.galronia.litminions.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.gui.MainGUI;
import me.galronia.litminions.gui.ShopGUI;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class MainCommand implements CommandExecutor, TabCompleter {

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("minion")) return false;
        DataHandler dataHandler = LitMinions.getDataHandler();

        MinionHandler minionHandler = MinionHandler.getInstance();

        if (args.length == 0) {
            // A console sender with no arguments skips this block and falls through to the help
            // list at the end, which returns false.
            if (sender instanceof Player) {
                if (sender.hasPermission("litminions.player.minion") || sender.hasPermission("litminions.player.*")) {
                    ((Player) sender).openInventory(MainGUI.getMainGUI());
                } else {
                    String message = dataHandler.getLangString("NoPermission");
                    String prefix = dataHandler.getPrefix();
                    sender.sendMessage(prefix + message);
                }
                return true;
            }

        } else if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
            // help and admin need no permission.
            sendHelp(sender);
            return true;

        } else if (args.length == 1 && args[0].equalsIgnoreCase("admin")) {
            sender.sendMessage(dataHandler.getPrefix() + "§7You need to use §b/litminions §7to see Admin commands.");
            return true;

        } else if (args.length == 1 && args[0].equalsIgnoreCase("myminions")) {
            if (sender instanceof Player) {
                if (sender.hasPermission("litminions.player.myminions") || sender.hasPermission("litminions.player.*")) {
                    LitMinions.getGuiHandler().openMyMinionsGUI((Player) sender);
                } else {
                    String message = dataHandler.getLangString("NoPermission");
                    String prefix = dataHandler.getPrefix();
                    sender.sendMessage(prefix + message);
                }
            }
            return true;

        } else if (args.length == 1 && args[0].equalsIgnoreCase("shop")) {
            if (sender instanceof Player) {
                if (sender.hasPermission("litminions.player.shop") || sender.hasPermission("litminions.player.*")) {
                    ((Player) sender).openInventory(ShopGUI.getShopGUI((Player) sender));
                    String soundString = LitMinions.getInstance().getConfig().getString("OpenedShop");
                    SoundHandler.sendSoundToPlayer((Player) sender, soundString);
                } else {
                    String message = dataHandler.getLangString("NoPermission");
                    String prefix = dataHandler.getPrefix();
                    sender.sendMessage(prefix + message);
                }
            }

            return true;
        } else if (args.length == 3 && args[0].equalsIgnoreCase("openinv")) {
            // Permission is checked before sender type, so a console sender that holds the node
            // gets true and no reply.
            if (sender.hasPermission("litminions.player.openinv")) {
                if (sender instanceof Player) {
                    // Minion numbers are 1-based positions in this list, matching the 1..count
                    // suggestions from tab completion.
                    ArrayList<Minion> playerMinions = minionHandler.getPlayerMinions((Player) sender);
                    int minionNumber;
                    int inventoryNumber;

                    // Both numbers are parsed in one try block, so a single bad value sends
                    // NotNumber and stops the command.
                    try {
                        minionNumber = Integer.parseInt(args[1]);
                        inventoryNumber = Integer.parseInt(args[2]);
                    } catch (NumberFormatException ignored) {
                        String message = dataHandler.getLangString("NotNumber");
                        String prefix = dataHandler.getPrefix();
                        sender.sendMessage(prefix + message);
                        return true;
                    }

                    // Check if the player owns enough minion
                    if (minionNumber > 0 && playerMinions.size() >= minionNumber) {
                        // For example, with three minions, openinv 2 1 takes index 1, the second
                        // minion. A number of 0 or 4 gets MinionNumberNotFound instead.
                        Minion minion = playerMinions.get(minionNumber - 1);
                        // maxInventory is kept for the NotEnoughInventory reply's %count%. Page
                        // numbers up to and including it are passed to getInventory.
                        int maxInventory = minion.getMinionInventory().getMaxInventory();

                        // Check if the minion has enough inventory
                        if (minion.getMinionInventory().getMaxInventory() >= inventoryNumber) {
                            Inventory inventory = minion.getMinionInventory().getInventory(inventoryNumber);
                            // Selected as opening its panel does, so the page's buttons act on it.
                            minionHandler.getPlayerMinionHashMap().put((Player) sender, minion);
                            ((Player) sender).openInventory(inventory);
                            // The chest sound name comes from MinionChestOpenSound in the plugin
                            // config.
                            String openingSound = LitMinions.getInstance().getConfig().getString("MinionChestOpenSound");
                            SoundHandler.sendSoundToPlayer((Player) sender, openingSound);
                        } else {
                            String message = dataHandler.getLangString("NotEnoughInventory").replace("%count%", maxInventory + "");
                            sender.sendMessage(dataHandler.getPrefix() + message);
                        }

                    } else {
                        String message = dataHandler.getLangString("MinionNumberNotFound");
                        sender.sendMessage(dataHandler.getPrefix() + message);
                    }
                }
            } else {
                String message = dataHandler.getLangString("NoPermission");
                String prefix = dataHandler.getPrefix();
                sender.sendMessage(prefix + message);
            }

            return true;

        }

        // Reached by every unmatched shape and by a console sender with no arguments. Returning
        // false also makes Bukkit send the command's usage.
        sendHelp(sender);

        return false;
    }

    /**
     * Works like the admin help but reads HelpMessage, turning & into the colour code character.
     */
    public void sendHelp(CommandSender sender) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        List<String> helpList = dataHandler.getLang().getStringList("HelpMessage");

        for (String message : helpList) {
            sender.sendMessage(dataHandler.getPrefix() + message.replace("&", "§"));
        }
    }


    /**
     * Prefix matching uses case-sensitive startsWith, so sh suggests shop but Sh suggests nothing.
     * admin is handled by onCommand but is never suggested.
     */
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!command.getName().equalsIgnoreCase("minion")) return null;
        List<String> tabComplete = new ArrayList<>();

        if (args.length == 1) {
            tabComplete.add("shop");
            tabComplete.add("myminions");
            tabComplete.add("help");
            tabComplete.add("openinv");
            return tabComplete.stream().filter(s -> s.startsWith(args[0])).collect(Collectors.toList());
        } else if (args.length == 2 && args[0].equalsIgnoreCase("openinv")) {
            if (sender instanceof Player) {
                // The second word of openinv is suggested as 1 through the sender's minion count.
                // A console sender gets no numbers.
                int minionCountPlayer = MinionHandler.getInstance().getMinionCountPlayer((Player) sender);
                for (int i = 1; i <= minionCountPlayer; i++) {
                    tabComplete.add(i + "");
                }
            }

            return tabComplete.stream().filter(s -> s.startsWith(args[1])).collect(Collectors.toList());
        }

        // Later words, and the second word of other subcommands, get an empty list.
        return tabComplete;
    }
}
