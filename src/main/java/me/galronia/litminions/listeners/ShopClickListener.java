/*
 * Runs purchases from the shop menu. A click is handled when the view title and the clicked
 * inventory's size match the shop entries in the gui config. The clicked item's GUI action names
 * the minion type, and that type's minion YAML decides whether it is sold and at what price.
 * Payment goes through the Vault economy hook, and the bought place-item goes into the player's
 * inventory.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;
import me.galronia.litminions.hooks.VaultHook;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class ShopClickListener implements Listener {

    @EventHandler
    public void onShopMenuClick(InventoryClickEvent e) {
        Inventory clickedInv = e.getClickedInventory();
        Player p = (Player) e.getWhoClicked();
        if (clickedInv == null) return;

        DataHandler dataHandler = LitMinions.getDataHandler();
        String shopMenuName = dataHandler.getGuiString("shop.name");
        int shopMenuSize = dataHandler.getGui().getInt("shop.size");
        if (!e.getView().getTitle().equalsIgnoreCase(shopMenuName)) return;
        // The size test uses the clicked inventory, not the view, so only an inventory of the
        // configured shop size gets past it.
        if (clickedInv.getSize() != shopMenuSize) return;

        ItemStack item = e.getCurrentItem();
        if (item == null) return;
        if (item.getType().equals(Material.AIR)) return;

        e.setCancelled(true);
        String minionType = null;
        // Items without meta keep the click cancelled but do nothing else; items with meta close
        // the menu before the purchase is tried.
        if (item.hasItemMeta()) {
            p.closeInventory();
            minionType = NBTHandler.getGUIActionFromItem(item);
            String minionName;

            YamlConfiguration minionsYaml = dataHandler.getMinionsYaml(minionType);
            if (minionsYaml.getBoolean("Shop")) {
                Economy econ = VaultHook.getInstance().getEcon();
                double price = minionsYaml.getDouble("Price");

                // The balance may equal the price: with 100 in the account and a price of 100 the
                // purchase succeeds and leaves 0. The money is withdrawn before the item is
                // created.
                if (econ.getBalance(p) >= price) {
                    //Take money
                    econ.withdrawPlayer(p, price);

                    //Give minion
                    ItemStack minionItem = LitMinions.getMinionHandler().getMinionPlaceItem(minionType, 1         );
                    // What does not fit in the inventory drops at the player's feet.
                    for (ItemStack leftover : p.getInventory().addItem(minionItem).values()) {
                        p.getWorld().dropItemNaturally(p.getLocation(), leftover);
                    }
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("MinionBoughtSound"));

                    minionName = dataHandler.getLangString("MinionNames."+minionType);
                    String message = dataHandler.getLangString("BoughtMinion").replace("%type%", minionName);

                    p.sendMessage(dataHandler.getPrefix()+message);
                } else { //Not enough money
                    SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("NotEnoughMoneySound"));
                    // The price is appended as a double, so a price of 250 shows as 250.0 in the
                    // message.
                    String message = dataHandler.getLangString("NotEnoughMoney").replace("%price%", "" +price);
                    p.sendMessage(dataHandler.getPrefix()+message);
                }

            } else { //Not for sale
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("NotForSaleSound"));
                String message = dataHandler.getLangString("NotForSale");
                p.sendMessage(dataHandler.getPrefix()+message);
            }
        }
    }

}
