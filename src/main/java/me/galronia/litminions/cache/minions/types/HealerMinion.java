/*
 * Runs a healer minion that restores nearby players to full health on each action tick. The
 * constructor loads ignores, runs the start step, and schedules action, arm and optional talk
 * timers. doAction asks the minion's world for the entities inside its range box. For each player
 * below maximum health, it sets health to that maximum and credits stats and experience.
 */
package me.galronia.litminions.cache.minions.types;

import java.util.Collection;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class HealerMinion extends Minion {

    public HealerMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        createIgnores();
        onStartTask();
        onRepeatTask();
    }

    @Override
    public void onStartTask() {
        super.onStartTask();
        assignTickAction(this.getIdentifier());
    }

    @Override
    public void onRepeatTask() {
        Plugin instance = LitMinions.getInstance();

        // The action first fires getStartTick() + actionPerTick ticks after scheduling, then
        // repeats every actionPerTick ticks.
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



        if(!instance.getConfig().getBoolean("DisableMinionTalk", false)) {
            talkTask = new BukkitRunnable() {
                @Override
                public void run() {
                    talk();
                }
            }.runTaskTimer(instance, getStartTick() + talkPerTick, talkPerTick);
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
        return "healer";
    }

    public void doAction() {
        if(isLoaded()) {
            if(isOnlineCheck()) {
                if(getHunger() != 0) {
                    // Entities are collected inside the box returned by getRange; the loop skips
                    // every entity that isn't a player.
                    Collection<Entity> nearbyEntities = Bukkit.getWorld(this.getWorld()).getNearbyEntities(this.getRange());
                    boolean healed = false;
                    for (Entity nearbyEntity : nearbyEntities) {
                        if(nearbyEntity instanceof Player) {
                            double maxHealth = ((Player) nearbyEntity).getMaxHealth();
                            // Players already at full health are left alone and don't count toward
                            // the stat.
                            if(((Player) nearbyEntity).getHealth() < ((Player) nearbyEntity).getMaxHealth()) {
                                ((Player) nearbyEntity).setHealth(maxHealth);
                                setStat(getStat() + 1);
                                // Each healed player adds one to the stat and calls addExp with
                                // the entity type name, so three players healed in one run count
                                // three times.
                                addExp(nearbyEntity.getType().name());
                                healed = true;
                            }
                        }
                    }

                    // Hunger drops by one per run with at least one heal, not per player.
                    if(healed)
                        setHunger(getHunger() - 1);
                }
            }
        }
    }
}
