/*
 * Handles clicks on the storage pages of the minion a player has selected, which is the one stored
 * in the minion handler's player map. A page is matched by comparing the view title with the
 * titles of the minion's inventory factories. Items tagged with a GUI action act as buttons: some
 * run storage operations on the matched page, and others move to the panel or to a neighbouring
 * page. Untagged items move between the storage page and the player's own inventory. Clicks in a
 * matched page are always cancelled, so any item movement is done by this code.
 */
package me.galronia.litminions.listeners;

import java.util.Collection;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;
import me.galronia.litminions.utils.InventoryFactory;
import me.galronia.litminions.utils.MinionInventory;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MinionStorageClickListener implements Listener {

    @EventHandler
    public void onStorageClick(InventoryClickEvent e){
        // Clicks outside any inventory, or on empty slots, carry no item, so there is nothing to
        // handle.
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;
        if (e.getCurrentItem().getType().equals(Material.AIR)) return;

        Player p = (Player) e.getWhoClicked();
        MinionHandler minionHandler = LitMinions.getMinionHandler();

        // Only players with a minion recorded in the player map are handled; clicks from anyone
        // else pass through untouched.
        if (minionHandler.getPlayerMinionHashMap().get(p) == null) return;
        String title = e.getView().getTitle();


        Minion minion = minionHandler.getPlayerMinionHashMap().get(p);
        // A storage page is recognised only by its view title, ignoring case, and the loop keeps
        // going after a match.
        for (InventoryFactory factory : minion.getMinionInventory().factories) {
            if (factory.getTitle().equalsIgnoreCase(title)){

                ItemStack item = e.getCurrentItem();
                String action = NBTHandler.getGUIActionFromItem(item);

                // Enchanted books and potions are refused before their action is read, so even a
                // tagged one cannot act as a button; the click is cancelled and a sound named in
                // the config plays.
                if (item.getType().equals(Material.ENCHANTED_BOOK) || item.getType().equals(Material.POTION)) {
                    e.setCancelled(true);
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("CantClickOnEnchantedBook"));
                    return;
                }

                // Any action other than none marks a button; cancelling the click keeps the button
                // item in place.
                if (!action.equalsIgnoreCase("none")) {
                    e.setCancelled(true);
                    MinionInventory mInv = minion.getMinionInventory();
                    // Previous and next pages are fetched at one below and one above the current
                    // page.
                    int currentPage = factory.page;

                    // The four storage operations receive the page number held by the matched
                    // factory, together with the player.
                    if (action.equalsIgnoreCase("make_block")) {
                        mInv.makeBlockInventory(currentPage, p);
                    } else if (action.equalsIgnoreCase("smelt")) {
                        mInv.smeltInventory(currentPage, p);
                    } else if (action.equalsIgnoreCase("sort")) {
                        mInv.sortInventory(currentPage, p);
                    } else if (action.equalsIgnoreCase("take_items")) {
                        mInv.takeItems(currentPage, p);
                    } else if (action.equalsIgnoreCase("back")) {
                        GUIHandler.getInstance().openMinionPanelGUI(p, minion);
                        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("PressedBackButton"));

                    } else if (action.equalsIgnoreCase("previous_page")) {
                        // For example, from page 3 this asks for page 2; a null result plays only
                        // the not-found sound and leaves the current page open.
                        Inventory previousPage = mInv.getInventory(currentPage-1);
                        if (previousPage == null) {
                            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestNotFoundSound"));
                        } else {
                            p.openInventory(previousPage);
                            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestOpenSound"));
                        }

                    } else if (action.equalsIgnoreCase("next_page")) {
                        Inventory nextPage = mInv.getInventory(currentPage+1);
                        if (nextPage == null) {
                            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestNotFoundSound"));
                        } else {
                            p.openInventory(nextPage);
                            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionChestOpenSound"));
                        }
                    }
                } else {
                    // Raw slots number the top inventory first, so a raw slot below the page size
                    // lies in storage and the rest lie in the player's inventory; with a 54-slot
                    // page, raw slot 60 is a player slot.
                    int slot = e.getRawSlot();
                    int inventorySize = factory.getInventory().getSize();
                    e.setCancelled(true);

                    if (slot < inventorySize) { //Pickup from storage
                        // The stack is cloned and emptied in place, then given to the player;
                        // whatever does not fit is put back into the page.
                        ItemStack invItem = item.clone();
                        item.setAmount(0);

                        Collection<ItemStack> leftovers = p.getInventory().addItem(invItem).values();
                        for (ItemStack leftover : leftovers) {
                            factory.getInventory().addItem(leftover);
                        }
                        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("ItemPickedUpSound"));
                    }else { //Add to storage
                        // Placing items is allowed only when DisableItemPlacingStorage is set to
                        // false; if the key is missing it defaults to true, and the cancelled
                        // click does nothing.
                        if (!LitMinions.getInstance().getConfig().getBoolean("DisableItemPlacingStorage", true)) {
                            ItemStack invItem = item.clone();
                            item.setAmount(0);

                            Collection<ItemStack> leftovers = factory.getInventory().addItem(invItem).values();
                            for (ItemStack leftover : leftovers) {
                                p.getInventory().addItem(leftover);
                            }

                            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("ItemPlacedSound"));
                        }
                    }
                }
            }
        }
    }

}
