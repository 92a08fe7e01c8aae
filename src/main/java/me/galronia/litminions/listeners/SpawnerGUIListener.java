/*
 * Handles the mob-selection menu of a spawner minion. A click is handled when the view title and
 * the top inventory's size match the select_mob entries in the gui config; the click is then
 * cancelled. The clicked item's GUI action is turned into an entity type. If the selected minion
 * is a spawner minion that allows this type, the type is stored on the minion and in the database,
 * and the menu closes with a message and a sound.
 */
package me.galronia.litminions.listeners;

import java.util.Locale;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class SpawnerGUIListener implements Listener {

    @EventHandler
    public void onGUIClickEvent(InventoryClickEvent e) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        if (e.getClickedInventory() == null) return;
        if (e.getCurrentItem() == null) return;

        ItemStack i = e.getCurrentItem();
        Player p = (Player) e.getWhoClicked();
        MinionHandler minionHandler = LitMinions.getMinionHandler();
        // A selected minion is required before the title is checked, so clicks from players
        // without one are never cancelled here.
        if (minionHandler.getPlayerMinionHashMap().get(p) == null) return;
        Minion minion = minionHandler.getPlayerMinionHashMap().get(p);

        String title = dataHandler.getGuiString("select_mob.name");
        int size = dataHandler.getGui().getInt("select_mob.size");

        if (!e.getView().getTitle().equalsIgnoreCase(title)) return;
        if (e.getInventory().getSize() != size) return;

        e.setCancelled(true);

        String type = NBTHandler.getGUIActionFromItem(i);
        // Only the text before the first // is kept; an action of zombie//tag becomes zombie.
        if (type.contains("//")) {
            type = type.split("//")[0];
        }

        if (type.equalsIgnoreCase("none")) return;

        if (!(minion instanceof SpawnerMinion)) {
            return;
        }

        // Upper-casing with the US locale matches the enum constant names whatever the server's
        // locale is; an unknown name makes valueOf throw IllegalArgumentException.
        EntityType entityType = EntityType.valueOf(type.toUpperCase(Locale.US));

        // A type that is not allowed closes the menu and sends a message but changes nothing.
        if (!((SpawnerMinion) minion).canSpawnMob(entityType)) {
            p.closeInventory();
            String message = dataHandler.getLangString("CantSelectSpawner");
            p.sendMessage(dataHandler.getPrefix()+message);
            SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("CantSelectMob"));
            return;
        }

        ((SpawnerMinion) minion).setEntityType(entityType);
        //Updates the db
        LitMinions.getRDatabase().setEntityType(minion, entityType);

        p.closeInventory();
        SoundHandler.sendSoundToPlayer(p, LitMinions.getInstance().getConfig().getString("SpawnerSelectedMobSound"));
        String message = dataHandler.getLangString("SpawnerSelected").replace("%mob%", entityType.name());
        p.sendMessage(dataHandler.getPrefix()+message);
    }


}
