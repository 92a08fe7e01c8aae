/*
 * Builds the minion shop for one player. Each configured shop item is created by the GUI handler,
 * and its lore is recolored and filled with three values: how many minions of that type the player
 * owns, the player's limit for that type, and the price. The item key doubles as the minion
 * identifier for all three lookups. Items go to their configured slots, and the handler's fill
 * step runs last.
 */
package me.galronia.litminions.gui;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.GUIHandler;
import me.galronia.litminions.handlers.MinionHandler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopGUI {

    public static Inventory getShopGUI(Player p) {
        //Initialization
        DataHandler dh = LitMinions.getDataHandler();
        GUIHandler guiHandler = LitMinions.getGuiHandler();

        String menuName = "shop";

        Inventory inv = Bukkit.createInventory(null, dh.getGui().getInt(menuName + ".size"), dh.updateColors(dh.getGuiString(menuName + ".name")));

        //GUI Items
        for (String item : dh.getGui().getConfigurationSection(menuName + ".items").getKeys(false)) {
            ItemStack stack = guiHandler.createItem(menuName, item);

            // The handler-built lore acts as a template, and a new list holds the filled-in lines.
            List<String> lore = stack.getItemMeta().getLore();

            MinionHandler minionHandler = LitMinions.getMinionHandler();
            double minionPrice = minionHandler.getMinionPrice(item);

            List<String> myLore = new ArrayList<>();

            for (String lString : lore) {
                String colorLores = dh.updateColors(lString);
                // The owned count is computed only for lines containing %placed%, by walking the
                // player's minions and matching identifiers without regard to case. Owning two of
                // this type gives 2.
                if (colorLores.contains("%placed%")) {
                    int placed = 0;
                    ArrayList<Minion> pMinions = minionHandler.getMinionsOfPlayer(p);
                    for (Minion minion : pMinions) {
                        if (minion.getIdentifier().equalsIgnoreCase(item)) {
                            placed++;
                        }
                    }

                    colorLores = colorLores.replace("%placed%", placed + "");
                }
                if (colorLores.contains("%max%")) {
                    // The limit is looked up for this player and this item key on each line that
                    // needs it.
                    int max = minionHandler.getMaxPerType(p, item);
                    colorLores = colorLores.replace("%max%", max + "");
                }

                // BigDecimal.valueOf shows the configured value, e.g. 99.99 or 1000.
                myLore.add(colorLores.replace("%price%", BigDecimal.valueOf(minionPrice).stripTrailingZeros().toPlainString()));
            }

            // A fresh meta is fetched, changed and written back, because meta changes take effect
            // only through setItemMeta.
            ItemMeta meta = stack.getItemMeta();
            meta.setLore(myLore);
            stack.setItemMeta(meta);

            int slot = dh.getGui().getInt(menuName + ".items." + item + ".slot");
            inv.setItem(slot, stack);
        }

        guiHandler.fillGUI(inv, menuName);

        return inv;
    }

}
