/*
 * Turns a right-click on a block with a minion item into a minion placed one block above the
 * clicked block. onMinionPlace reads the minion type from the item's NBT and cancels the
 * interaction. It then checks, in order: that the spot above is air, the WorldGuard rule, claim
 * build rights and the per-type and per-island limits (the last three skipped with
 * litminions.buildbypass), that no minion is already at the location, and the player's total
 * count. On success it creates the minion from the item's level, hunger, name and mob, places its
 * armor stand, registers it with MinionHandler, saves it and takes one item from the stack.
 */
package me.galronia.litminions.listeners;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.cache.minions.types.CollectorMinion;
import me.galronia.litminions.cache.minions.types.SpawnerMinion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.handlers.MinionHandler;
import me.galronia.litminions.handlers.NBTHandler;
import me.galronia.litminions.handlers.SoundHandler;
import me.galronia.litminions.hooks.WorldGuardHook;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.handlers.ProtectionHandler;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MinionPlaceListener implements Listener {

    /**
     * HIGHEST priority makes this run after lower-priority listeners of the same event.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onMinionPlace(PlayerInteractEvent e) {
        DataHandler dataHandler = LitMinions.getDataHandler();
        HookHandler hookHandler = LitMinions.getHookHandler();

        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        Plugin plugin = LitMinions.getInstance();

        Block block = e.getClickedBlock();
        ItemStack i = e.getItem();
        if (i == null || block == null) return;

        if (i.getType().equals(Material.AIR)) return;
        // The minion stands in the centre of the block above the clicked one; for example, a click
        // on (10, 64, -3) gives (10.5, 65, -2.5).
        Location loc = new Location(block.getWorld(), block.getX() + 0.5F, block.getY() + 1, block.getZ() + 0.5F);

        String type = NBTHandler.getTypeFromItem(i);
        // Items without a minion type tag are left to normal handling; only minion items cancel
        // the event.
        if (type.equalsIgnoreCase("none")) return;
        e.setCancelled(true);

        Player p = e.getPlayer();
        if (!loc.getBlock().getType().equals(Material.AIR)) {
            String message = dataHandler.getLangString("ClickTop");
            SoundHandler.sendSoundToPlayer(p, plugin.getConfig().getString("ClickTop"));
            p.sendMessage(dataHandler.getPrefix() + message);
            return;
        }

        // The WorldGuard rule applies only when DisableInWorldGuard is true, which defaults to
        // false.
        if (plugin.getConfig().getBoolean("DisableInWorldGuard", false) && WorldGuardHook.getInstance().insideRegion(p, loc)) {
            String message = dataHandler.getLangString("CantPlaceWorldGuard");
            SoundHandler.sendSoundToPlayer(p, plugin.getConfig().getString("CantPlaceWorldGuard"));
            p.sendMessage(dataHandler.getPrefix() + message);
            return;
        }

        // Check if player can build here or not
        ProtectionHandler protectionHandler = hookHandler.getProtectionHandler();
        MinionHandler minionHandler = LitMinions.getMinionHandler();

        if (!p.hasPermission("litminions.buildbypass")) {
            if (LitMinions.getInstance().getConfig().getBoolean("OnlyInIslandOrClaim")) {
                // When no protection handler is available, the claim check is skipped even if
                // OnlyInIslandOrClaim is on.
                if (protectionHandler != null && !protectionHandler.canPlayerBuild(loc, p)) {
                    String message = dataHandler.getLangString("CantBuildHere");
                    SoundHandler.sendSoundToPlayer(p, plugin.getConfig().getString("CantPlaceMinionSound"));
                    p.sendMessage(dataHandler.getPrefix() + message);
                    return;
                }
            }

            // Either helper returning false aborts the placement without any further message from
            // this method.
            if (!minionHandler.checkMaxType(p, type)) return;
            if (!minionHandler.checkMaxIsland(p, loc)) return;
        }

        int minionCount = minionHandler.getMinionCountPlayer(p);
        int maxCount = minionHandler.getMaxPlaceableMinion(p);

        // An occupied location reports MinionNearby before the player's count is considered.
        if (!minionHandler.isMinionPlacedLoc(loc)) {
            if (minionCount < maxCount) {
                int minionLevel = NBTHandler.getLevelFromMinionItem(i);
                int hunger = NBTHandler.getMinionHunger(i);

                // The new minion faces south and starts from zero or null defaults, apart from the
                // level and hunger read from the item.
                Minion minion = minionHandler.createMinionWithType(type, p.getUniqueId(), loc.getX(), loc.getY(), loc.getZ(), loc.getWorld().getName(), MinionFace.SOUTH, 0, 0, 0, null, 0, minionLevel, hunger);

                if (LitMinions.getInstance().getConfig().getBoolean("KeepName", true)) {
                    String minionName = NBTHandler.getMinionName(i);

                    if (minionName != null) {
                        // The kept name is set by a task scheduled 10 ticks later, so it is
                        // applied only after the rest of this placement has run.
                        new BukkitRunnable() {
                            @Override
                            public void run() {
                                minion.setName(dataHandler.updateColors(minionName));
                            }
                        }.runTaskLater(LitMinions.getInstance(), 10);
                    }
                }

                // A spawner minion takes the mob stored on the item and records it in the
                // database; an item with no mob keeps the default.
                if (minion instanceof SpawnerMinion) {
                    EntityType entityType = NBTHandler.getMob(i);
                    if (entityType != null) {
                        ((SpawnerMinion) minion).setEntityType(entityType);
                        LitMinions.getRDatabase().setEntityType(minion, entityType);
                    }
                }

                minion.placeOrUpdateArmorStand(true);
                // The minion is added to the active list, and to the collector list when it is a
                // CollectorMinion, before it is saved.
                minionHandler.getActiveMinions().add(minion);

                if (minion instanceof CollectorMinion) {
                    minionHandler.getCollectorMinions().add((CollectorMinion) minion);
                }
                LitMinions.getRDatabase().saveMinionToDB(minion);

                String minionName = dataHandler.getLangString("MinionNames." + type);
                String message = dataHandler.getLangString("MinionPlaced");
                // %current% shows the count before placement plus one; for example, a player with
                // 2 of a maximum 5 sees 3.
                message = message.replace("%type%", minionName).replace("%current%", (minionCount + 1) + "").replace("%max%", maxCount + "");
                p.sendMessage(dataHandler.getPrefix() + message);
                SoundHandler.sendSoundToPlayer(p, plugin.getConfig().getString("MinionPlaceSound"));
                // The held stack is reduced in place by one item.
                i.setAmount(i.getAmount() - 1);

                if (LitMinions.getInstance().getConfig().getBoolean("DebugPlaceAndBreak", false)) {
                    Bukkit.getConsoleSender().sendMessage("LitMinions - " + "Player " + p.getName() + " picked up the minion at world: " + minion.getWorld() + " x: "
                            + minion.getX() + "y: " + minion.getY() + "z: " + minion.getZ());
                }
            } else {
                String message = dataHandler.getLangString("LimitReached");
                message = message.replace("%current%", minionCount + "").replace("%max%", maxCount + "");
                p.sendMessage(dataHandler.getPrefix() + message);
                SoundHandler.sendSoundToPlayer(p, plugin.getConfig().getString("LimitExceedSound"));
            }
        } else {
            String message = dataHandler.getLangString("MinionNearby");
            p.sendMessage(dataHandler.getPrefix() + message);
            SoundHandler.sendSoundToPlayer(p, plugin.getConfig().getString("MinionNearby"));
        }
    }
}
