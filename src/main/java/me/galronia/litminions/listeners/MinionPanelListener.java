/*
 * Routes clicks in a player's minion control panel to minion actions, and limits the rename and
 * skin anvil prompts to their output slot. onGUIClickEvent finds the minion the clicking player
 * has open through MinionHandler's player-to-minion map. It checks that the view title matches
 * that minion's configured panel title, cancels the click, and dispatches on the action tag stored
 * in the clicked item's NBT. onAnvilGUIClick watches anvil views bearing either configured anvil
 * title and cancels clicks outside raw slot 2. settingChestHash records which minion each player
 * chose to attach a chest to, and is shared statically through getSettingChestHash.
 */
package me.galronia.litminions.listeners;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.gui.FeedFoodGUI;
import me.galronia.litminions.gui.MinionGUI;
import me.galronia.litminions.gui.SelectMobGUI;
import me.galronia.litminions.gui.SkinDatabaseGUI;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;
import me.galronia.litminions.hooks.VaultHook;
import me.galronia.litminions.utils.InventoryFactory;
import me.galronia.litminions.utils.anvilgui.AnvilGUI;
import me.galronia.litminions.utils.skullcreator.SkullCreator;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

public class MinionPanelListener implements Listener {
    /**
     * Maps each player to the minion they last chose "attach chest" for; a later choice overwrites
     * the earlier one, so a player has at most one pending chest link.
     */
    private static HashMap<Player, Minion> settingChestHash = new HashMap<>();

    @EventHandler
    public void onGUIClickEvent(InventoryClickEvent e) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        // A click outside any inventory or on an empty slot has no item to read an action from.
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;

        ItemStack i = e.getCurrentItem();
        Player p = (Player) e.getWhoClicked();
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        LitMinions plugin = LitMinions.getInstance();

        // A player with no entry in the map has no minion panel open, so the click is ignored.
        if (minionHandler.getPlayerMinionHashMap().get(p) == null) return;

        Minion minion = minionHandler.getPlayerMinionHashMap().get(p);

        // The panel is recognised by its title alone, compared case-insensitively. For example, a
        // level-3 minion whose "<identifier>.name" template is "Miner Lv %level%" must show the
        // title "Miner Lv 3".
        String mainGUITitle = dataHandler.getGuiString(minion.getIdentifier() + ".name").replace("%level%", minion.getLevel() + "");
        if (!e.getView().getTitle().equalsIgnoreCase(mainGUITitle)) return;

        // The click is cancelled before dispatch, so no panel item can be taken or moved,
        // including items whose action is "none".
        e.setCancelled(true);

        // Action tags may carry a parameter after "//", such as "storage//2"; only the part before
        // it chooses the branch.
        String action = NBTHandler.getGUIActionFromItem(i).split("//")[0];
        if (action.equalsIgnoreCase("none")) return;

        // Action names are compared case-insensitively, but teleport and storage at the end match
        // by substring, so they are tested only after every exact name has failed.
        if (action.equalsIgnoreCase("rotate")) {
            minion.rotateMinion();
            String message = dataHandler.getLangString("RotatedMinion");
            p.sendMessage(dataHandler.getPrefix() + message);
        } else if (action.equalsIgnoreCase("upgrade")) {
            p.closeInventory();
            minionHandler.checkUpgradeRequirements(minion, p);
        } else if (action.equalsIgnoreCase("feed_with_food")) {
            p.openInventory(FeedFoodGUI.createFoodGUI());
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("PlaceFoodsSound"));
        } else if (action.equalsIgnoreCase("drop_all_items")) {
            // Tracks per page whether anything was removed, so only changed pages are written back
            // through updatePage.
            boolean dropped;
            Location minionLoc = minion.getLocation();

            for (InventoryFactory factory : minion.getMinionInventory().factories) {
                dropped = false;
                for (ItemStack item : factory.getInventory()) {
                    if (item != null && !item.getType().equals(Material.AIR)) {
                        // Items whose GUI action tag is anything but "none" are controls rather
                        // than stored goods, so they stay in place.
                        if (item.getAmount() <= 0 || !NBTHandler.getGUIActionFromItem(item).equalsIgnoreCase("none")) {
                            continue;
                        }
                        // A clone is dropped because the original stack is then emptied in place
                        // by setting its amount to 0.
                        minionLoc.getWorld().dropItemNaturally(minionLoc, item.clone());
                        item.setAmount(0);
                        dropped = true;
                    }
                }
                if (dropped) {
                    LitMinions.getRDatabase().updatePage(minion, factory.getPage());
                }
            }
            p.closeInventory();
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("CollectedAllItems"));
        } else if (action.equalsIgnoreCase("collect_exp")) {
            // Experience is read and zeroed before it is given. The panel then reopens at page 1
            // so it shows the reset total.
            int exp = minion.getExp();
            minion.setExp(0);
            p.giveExp(exp);
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("EXPCollectedSound"));
            p.openInventory(MinionGUI.getMinionGUI(minion, 1));
        } else if (action.equalsIgnoreCase("select_mob")) {
            Inventory inventory = SelectMobGUI.createSelectMobInventory(p, minion);
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("SpawnerSelectMobSound"));
            p.openInventory(inventory);
        } else if (action.equalsIgnoreCase("change_name")) {
            p.closeInventory();

            // A right-click resets the name to the type's CustomName, with colours applied and
            // %level% filled in; any other click opens the anvil prompt instead.
            if (e.getClick().equals(ClickType.RIGHT)) {
                String defaultName = dataHandler.updateColors(dataHandler.getMinionsString(minion.getIdentifier(), "CustomName")).replace("%level%", minion.getLevel() + "");
                minion.setName(defaultName);
                String message = dataHandler.getLangString("RenamedMinion");
                message = message.replace("%name%", defaultName);
                p.sendMessage(dataHandler.getPrefix() + message);
            } else {
                String title = dataHandler.getLangString("AnvilGUI.Rename.title");
                String text = dataHandler.getLangString("AnvilGUI.Rename.text");
                // Only a click on the output slot confirms the name; closing the anvil otherwise
                // keeps the current one.
                boolean[] confirmed = {false};

                // The one-element array lets both lambdas share and change the confirmed flag,
                // since captured locals must be effectively final.
                new AnvilGUI.Builder()
                        .onClose(stateSnapshot -> {
                            if (!confirmed[0]) return;
                            // An empty name or one over 32 characters is rejected with
                            // RenameMaxCharError, and the old name stays.
                            if (stateSnapshot.getText().length() > 32 || stateSnapshot.getText().isEmpty()) {
                                String message = dataHandler.getLangString("RenameMaxCharError");
                                p.sendMessage(dataHandler.getPrefix() + message);
                                return;
                            }

                            minion.setName(stateSnapshot.getText());

                            String message = dataHandler.getLangString("RenamedMinion");
                            message = message.replace("%name%", stateSnapshot.getText());
                            p.sendMessage(dataHandler.getPrefix() + message);
                        })
                        .onClick((slot, stateSnapshot) -> {
                            // slot 2 is the anvil output slot
                            if (slot == 2) {
                                confirmed[0] = true;
                                // Closing from here runs the onClose handler above with confirmed
                                // already set to true.
                                return Arrays.asList(AnvilGUI.ResponseAction.close());
                            }

                            // An empty response list leaves the anvil open, so clicks on other
                            // slots do nothing.
                            return Collections.emptyList();
                        })
                        .text(text)
                        .itemLeft(new ItemStack(Material.PAPER))
                        .title(title)
                        .plugin(plugin)
                        .open(p);
            }
        } else if (action.equalsIgnoreCase("skin_db")) {
            p.openInventory(SkinDatabaseGUI.getSkinDBMenu());
        } else if (action.equalsIgnoreCase("feed")) {
            // The full hunger value for the minion's current level is read from
            // "Levels.<level>.Hunger" in that type's config. Feeding sets hunger straight to this
            // value rather than adding to it.
            int hungerAmount = dataHandler.getMinionsYaml(minion.getIdentifier()).getInt("Levels." + minion.getLevel() + ".Hunger");

            if (minion.getHunger() < hungerAmount) {
                p.closeInventory();
                double feedPrice = minionHandler.getFeedPrice(minion.getIdentifier());
                Economy econ = VaultHook.getInstance().getEcon();

                // The balance is checked before anything changes. On success, hunger is refilled
                // and then feedPrice is withdrawn; a balance of exactly the price, e.g. 100
                // against 100, passes.
                if (econ.getBalance(p) >= feedPrice) {
                    minion.setHunger(hungerAmount);
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("FedSuccessfully"));
                    String message = dataHandler.getLangString("FedMinion");
                    message = message.replace("%feedPrice%", feedPrice + "");
                    p.sendMessage(dataHandler.getPrefix() + message);
                    econ.withdrawPlayer(p, feedPrice);
                } else {
                    String message = dataHandler.getLangString("CantAffordFeed");
                    message = message.replace("%feedPrice%", feedPrice + "");
                    p.sendMessage(dataHandler.getPrefix() + message);
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("FeedCantAfford"));
                }
            } else {
                // A minion whose hunger is at or above the level's value is not fed or charged.
                String message = dataHandler.getLangString("AlreadyFed");
                p.sendMessage(dataHandler.getPrefix() + message);
            }

        } else if (action.equalsIgnoreCase("change_skin")) {
            p.closeInventory();

            String title = dataHandler.getLangString("AnvilGUI.ChangeSkin.title");
            String text = dataHandler.getLangString("AnvilGUI.ChangeSkin.text");
            // As with renaming, only a click on the output slot confirms the player name.
            boolean[] confirmed = {false};

            new AnvilGUI.Builder()
                    .onClose(stateSnapshot -> {
                        if (!confirmed[0]) return;
                        // Applies the same empty-or-over-32-characters rule as renaming, and
                        // reuses its error message.
                        if (stateSnapshot.getText().length() > 32 || stateSnapshot.getText().isEmpty()) {
                            String message = dataHandler.getLangString("RenameMaxCharError");
                            p.sendMessage(dataHandler.getPrefix() + message);
                            return;
                        }

                        // A name containing a space is rejected before any player lookup.
                        if (stateSnapshot.getText().contains(" ")) {
                            String message = dataHandler.getLangString("CantUseSpaces");
                            p.sendMessage(dataHandler.getPrefix() + message);
                        } else {

                            // Only an online player found by Bukkit.getPlayer can supply the skin;
                            // any other name gets PlayerNotOnline.
                            Player targetPlayer = Bukkit.getPlayer(stateSnapshot.getText());

                            if (targetPlayer != null) {
                                UUID uuid = targetPlayer.getUniqueId();
                                ItemStack head = SkullCreator.itemFromUuid(uuid);
                                SkullMeta m = (SkullMeta) head.getItemMeta();

                                m.setOwningPlayer(targetPlayer);

                                head.setItemMeta(m);

                                // The field named base64Head holds the found player's name here, not
                                // encoded texture data.
                                minion.base64Head = targetPlayer.getName();
                                minion.setSkull(head);

                                String message = dataHandler.getLangString("ChangedSkin");
                                message = message.replace("%name%", stateSnapshot.getText());
                                p.sendMessage(dataHandler.getPrefix() + message);
                            } else {
                                String message = dataHandler.getLangString("PlayerNotOnline");
                                p.sendMessage(dataHandler.getPrefix() + message);
                            }
                        }
                    })
                    .onClick((slot, stateSnapshot) -> {
                        // slot 2 is the anvil output slot
                        if (slot == 2) {
                            confirmed[0] = true;
                            return Arrays.asList(AnvilGUI.ResponseAction.close());
                        }

                        return Collections.emptyList();
                    })
                    .text(text)
                    .itemLeft(new ItemStack(Material.PAPER))
                    .title(title)
                    .plugin(plugin)
                    .open(p);
        } else if (action.equalsIgnoreCase("attach_chest")) {
            // Whether or not an entry exists, the player ends up mapped to this minion.
            if (settingChestHash.get(p) == null) {
                settingChestHash.put(p, minion);
            } else {
                settingChestHash.replace(p, minion);
            }

            String message = dataHandler.getLangString("RightClickChest");
            p.sendMessage(dataHandler.getPrefix() + message);

            // The panel closes so the player is free to right-click a chest, as the
            // RightClickChest message asks.
            p.closeInventory();
        } else if (action.equalsIgnoreCase("pick_up")) {
            p.closeInventory();
            minion.pickUp(p);
        } else if (action.equalsIgnoreCase("unlink_chest")) {
            p.closeInventory();
            minion.removeChest();

            // The %minion% placeholder gets the minion's type identifier, not its custom name.
            String message = dataHandler.getLangString("ChestUnlinked").replace("%minion%", minion.getIdentifier());
            p.sendMessage(dataHandler.getPrefix() + message);
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("ChestUnlinkedSound"));
        } else if (action.equalsIgnoreCase("previous_page")) {
            GUIHandler guiHandler = LitMinions.getGuiHandler();
            // The current page is derived from the GUI's storage figure divided by the storage per
            // inventory. For example, 54 with 27 per inventory gives 54 / 27 - 1 = 1 as the
            // previous page, using integer division.
            int maxStorage = guiHandler.getMaxStorageInGUI(minion, e.getInventory());
            int currentPage = maxStorage / guiHandler.getStorageCountPerInventory(minion) - 1;

            // A result of 0 or less means there is no earlier page, so only the not-found sound
            // plays.
            if (currentPage > 0) {
                p.openInventory(MinionGUI.getMinionGUI(minion, currentPage));
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestOpenSound"));
            } else {
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestNotFoundSound"));
            }
        } else if (action.equalsIgnoreCase("next_page")) {
            GUIHandler guiHandler = LitMinions.getGuiHandler();
            int maxStorage = guiHandler.getMaxStorageInGUI(minion, e.getInventory());
            int storagePerPage = guiHandler.getStorageCountPerInventory(minion);
            // The next page is the same quotient plus one; for example, 54 / 27 + 1 = 3.
            int currentPage = maxStorage / storagePerPage + 1;

            // With PreventStorageIfCant enabled, paging stops once the shown storage reaches the
            // minion inventory's maximum. Otherwise the next page opens without a limit check.
            if (plugin.getConfig().getBoolean("PreventStorageIfCant")) {
                if (maxStorage >= minion.getMinionInventory().getMaxInventory()) {
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestExceed"));
                    return;
                } else {
                    p.openInventory(MinionGUI.getMinionGUI(minion, currentPage));
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestOpenSound"));
                }
            } else {
                p.openInventory(MinionGUI.getMinionGUI(minion, currentPage));
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestOpenSound"));
            }
        } else if (action.contains("teleport")) {
            Economy econ = VaultHook.getInstance().getEcon();
            double balance = econ.getBalance(p);
            // The price is a single config value for every minion. The player is teleported before
            // the money is withdrawn.
            double teleportPrice = LitMinions.getInstance().getConfig().getDouble("TeleportPrice");

            if (balance >= teleportPrice) {
                p.teleport(minion.getLocation());
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("TeleportedSuccessfully"));
                String message = dataHandler.getLangString("TeleportedToMinion");
                message = message.replace("%teleportPrice%", teleportPrice + "");
                p.sendMessage(dataHandler.getPrefix() + message);
                econ.withdrawPlayer(p, teleportPrice);
            } else {
                String message = dataHandler.getLangString("CantAffordTeleport");
                message = message.replace("%teleportPrice%", teleportPrice + "");
                p.sendMessage(dataHandler.getPrefix() + message);
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("TeleportCantAfford"));
            }
        } else if (action.contains("storage")) {
            // The page number comes from the part after "//" in the tag; for example, "storage//2"
            // opens page 2.
            String pageStr = NBTHandler.getGUIActionFromItem(i).split("//")[1];
            int page = Integer.parseInt(pageStr);

            Inventory target = minion.getMinionInventory().getInventory(page);

            // A null inventory means the minion has no storage for that page. The message then
            // reports how many storage pages (factories) it does own.
            if (target != null) {
                p.openInventory(target);
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestOpenSound"));
            } else {
                p.closeInventory();
                String message = dataHandler.getLangString("DontOwnStorage");
                message = message.replace("%storage%", minion.getMinionInventory().factories.size() + "");
                p.sendMessage(dataHandler.getPrefix() + message);
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestNotFoundSound"));
            }
        }
    }

    /**
     * Runs for every inventory click, and ignores all views except anvils titled with the rename
     * or change-skin text. In those it cancels every click except raw slot 2, the output, so the
     * paper and the typed item cannot be taken out.
     */
    @EventHandler
    public void onAnvilGUIClick(InventoryClickEvent e) {
        if (e.getClickedInventory() == null) return;
        Player p = (Player) e.getWhoClicked();
        if (!p.getOpenInventory().getType().equals(InventoryType.ANVIL)) return;

        DataHandler dataHandler = DataHandler.getInstance();

        String changeSkinGUI = dataHandler.getLangString("AnvilGUI.ChangeSkin.title");
        String renameGUI = dataHandler.getLangString("AnvilGUI.Rename.title");

        if (e.getView().getTitle().equalsIgnoreCase(changeSkinGUI) || e.getView().getTitle().equalsIgnoreCase(renameGUI)) {
            if (e.getRawSlot() != 2) {
                e.setCancelled(true);
            }
        }
    }

    /**
     * Returns the shared map itself, so callers can read and change the pending chest links.
     */
    public static HashMap<Player, Minion> getSettingChestHash() {
        return settingChestHash;
    }
}
