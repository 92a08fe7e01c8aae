/*
 * Kills living entities near the minion on a repeating timer and collects what they yield. Each
 * doAction run finds matching targets and schedules handleKilling for each of them over the next
 * few ticks. With a stacker hook present, the stack's count and drops are taken from the stacker,
 * split into stacks, added to the minion with one exp gain per stacked kill, and the entity is
 * removed. Without the hook, the entity is tagged with the minion's UUID and given lethal damage.
 * giveDrops then adds a chance-based blaze rod, and the stat rises by the number killed.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.hooks.handlers.HookHandler;
import me.galronia.litminions.hooks.handlers.StackerHandler;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SlayerMinion extends Minion {

    /**
     * Exposed through getKilledEntities; the stacker path of handleKilling removes each target's
     * UUID from it.
     */
    final ArrayList<UUID> killedEntities = new ArrayList<>();
    public SlayerMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        createIgnores();
        onStartTask();
        onRepeatTask();
    }

    @Override
    public void onStartTask() {
        super.onStartTask();
        assignTickAction(getIdentifier());
    }

    @Override
    public void onRepeatTask() {
        Plugin instance = LitMinions.getInstance();

        // The action timer is offset by getStartTick(), while the talk timer here starts after
        // just talkPerTick.
        actionTask = new BukkitRunnable() {
            @Override
            public void run() {
                doAction();
            }
        }.runTaskTimer(instance, getStartTick() + actionPerTick, actionPerTick);

        moveTask = new BukkitRunnable() {

            @Override
            public void run() {
                moveArm();
            }
        }.runTaskTimer(instance, movePerTick, movePerTick);

        if (!instance.getConfig().getBoolean("DisableMinionTalk", false)) {
            talkTask = new BukkitRunnable() {
                @Override
                public void run() {
                    talk();
                }
            }.runTaskTimer(instance, talkPerTick, talkPerTick);
        }

    }

    @Override
    public void onDisableTask() {
        getActionTask().cancel();
        cancelTalkTask();
        getMoveTask().cancel();
    }

    @Override
    public String getIdentifier() {
        return "slayer";
    }

    public void doAction() {
        // A run does nothing while the minion is unloaded, fails the online check or has zero
        // hunger.
        if (isLoaded() && isOnlineCheck() && getHunger() != 0) {
            // The counter goes up as each kill is scheduled, so the kills are staggered by one tick
            // for every two targets.
            final int[] killCounter = {0};
            Collection<Entity> entities = Bukkit.getWorld(getWorld()).getNearbyEntities(getRange());
            boolean found = false;
            if (!entities.isEmpty()) {
                for (Entity entity : entities) {
                    if (entity instanceof LivingEntity) {
                        String entityType = entity.getType().name();
                        // Uses the same blacklist or whitelist rule as the ignore list, keyed by
                        // entity type name. Armor stands are never targeted.
                        if ((isBlacklist() != getIgnores().contains(entityType)) && !(entity instanceof ArmorStand)) {
                            new BukkitRunnable() {
                                @Override
                                public void run() {
                                    handleKilling((LivingEntity) entity);
                                }
                            }.runTaskLater(LitMinions.getInstance(), killCounter[0]++ / 2);
                            found = true;
                        }
                    }
                }
                // One hunger point per run that scheduled at least one kill, however many targets
                // there were.
                if (found) {
                    setHunger(getHunger() - 1);
                }
            }
        }
    }

    public void handleKilling(LivingEntity entity) {
        // The stat is captured before killing, and killCount is added to it at the end.
        int stat = getStat();

        Player player = Bukkit.getPlayer(getOwnerUUID());
        boolean actLikePlayer = LitMinions.getInstance().getConfig().getBoolean("SlayerActLikePlayer", false);
        HookHandler hookHandler = HookHandler.getInstance();
        Collection<ItemStack> drops;
        int killCount = 1;
        if (hookHandler.getStackerHandler() != null) {
            StackerHandler stackerHandler = hookHandler.getStackerHandler();
            killCount = stackerHandler.getStackCount(entity);
            killedEntities.remove(entity.getUniqueId());
            drops = stackerHandler.getDrops(entity, killCount);
            Collection<ItemStack> duplicates = new ArrayList<>();
            for (ItemStack item : drops) {
                int itemAmount = item.getAmount();
                // Splits oversized drops into full stacks. For example, 150 items with a max of 64
                // give two clones of 64, and the original is left at 22.
                while (itemAmount > item.getMaxStackSize()) {
                    itemAmount = itemAmount - item.getMaxStackSize();
                    ItemStack cloned = item.clone();
                    cloned.setAmount(item.getMaxStackSize());
                    duplicates.add(cloned);
                }
                item.setAmount(itemAmount);
                duplicates.add(item);
            }
            stackerHandler.removeEntity(entity);
            addItems(duplicates);
            // Exp is added here once for each stacked entity, since the stacked mob is removed
            // rather than killed.
            for (int i = 0; i < killCount; i++) addExp(entity.getType().name());
        } else {
            entity.setMetadata("LitMinions", new FixedMetadataValue(LitMinions.getInstance(), getMinionUUID()));
            // Integer.MAX_VALUE damage kills the entity. With SlayerActLikePlayer on and the owner
            // online, the owner is the damager; otherwise the minion's armor stand is.
            if (player != null && actLikePlayer) entity.damage(Integer.MAX_VALUE, player);
            else entity.damage(Integer.MAX_VALUE, getArmorStand());
        }

        // Runs in both paths; in the damage path killCount stays 1.
        giveDrops(entity, killCount);
        setStat(stat + killCount);
    }

    public void giveDrops(Entity entity, int killCount) {
        Collection<ItemStack> items = new ArrayList<>();
        if (entity.getType().equals(EntityType.BLAZE)) {
            int chance = 42;

            // The roll is 1 to 100 and must be below 42, so rolls 1 to 41 win: a 41% chance of at
            // most one rod per call.
            if (chance > new Random().nextInt(100) + 1) {
                ItemStack itemStack = new ItemStack(Material.BLAZE_ROD);
                items.add(itemStack);
            }
        }

        if (!items.isEmpty()) addItems(items);
    }

    public ArrayList<UUID> getKilledEntities() {
        return killedEntities;
    }
}
