/*
 * Applies a skin chosen in the skin menu to the player's selected minion. The menu is recognised
 * by the title and size given in the skins YAML, and the clicked item's GUI action is used as the
 * skin key. The player needs that skin's own permission or the wildcard one before the minion's
 * skin armor is set and a confirmation is sent.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SkinMenuListener implements Listener {

    @EventHandler
    public void onSkinMenuClick(InventoryClickEvent e) {
        Inventory clickedInv = e.getClickedInventory();
        Player p = (Player) e.getWhoClicked();
        if (clickedInv == null) return;

        DataHandler dataHandler = LitMinions.getDataHandler();
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        // Colour codes written with & in the config become section signs, so the title can match
        // the one that is displayed.
        String skinMenuName = dataHandler.getSkinsYaml().getString("skin_db.name").replace("&", "§");
        int skinMenuSize = dataHandler.getSkinsYaml().getInt("skin_db.size");
        if (!e.getView().getTitle().equalsIgnoreCase(skinMenuName)) return;
        if (clickedInv.getSize() != skinMenuSize) return;

        ItemStack item = e.getCurrentItem();
        if (item == null) return;
        if (item.getType().equals(Material.AIR)) return;

        e.setCancelled(true);
        String skinKey = null;
        if (item.hasItemMeta()) {
            p.closeInventory();
            skinKey = NBTHandler.getGUIActionFromItem(item);
            // For example, the key knight needs litminions.skin.knight unless litminions.skin.* is
            // granted.
            if (!(p.hasPermission("litminions.skin." + skinKey) || p.hasPermission("litminions.skin.*"))) {
                SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("SkinNoPermission"));
                String message = dataHandler.getLangString("NoPermissionSkin");
                p.sendMessage(dataHandler.getPrefix() + message);
                return;
            }
            Minion m = minionHandler.getPlayerMinionHashMap().get(p);
            // The permission check runs first, so a player with no selected minion sees the menu
            // close but gets no message.
            if (m == null) return;
            m.setSkinArmor(skinKey);
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("SkinChanged"));
            String message = dataHandler.getLangString("SkinChanged").replace("%skin%", skinKey);
            p.sendMessage(dataHandler.getPrefix()+message);
        }
    }

}
