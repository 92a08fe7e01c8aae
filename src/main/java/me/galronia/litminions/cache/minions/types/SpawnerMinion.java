package me.galronia.litminions.cache.minions.types;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import me.galronia.litminions.LitMinions;
import me.galronia.litminions.cache.minions.Minion;
import me.galronia.litminions.handlers.DataHandler;
import me.galronia.litminions.utils.MinionFace;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Minion that spawns its configured entity type near itself, as long as too many mobs are not
 * already close by.
 */
public class SpawnerMinion extends Minion {

    private EntityType entityType;

    /**
     * Creates a spawner minion.
     *
     * @param ownerUUID   The unique id of the minion's owner.
     * @param x           The x cord of the minion.
     * @param y           The y cord of the minion.
     * @param z           The z cord of the minion.
     * @param world       The world name of the minion.
     * @param minionFace  The facing of the minion.
     * @param chestX      The x cord of the linked chest.
     * @param chestY      The y cord of the linked chest.
     * @param chestZ      The z cord of the linked chest.
     * @param chestWorld  The world name of the linked chest.
     * @param stat        The stats of the minion.
     * @param level       The level of the minion.
     * @param hunger      The hunger of the minion.
     */
    public SpawnerMinion(UUID ownerUUID, double x, double y, double z, String world, MinionFace minionFace, double chestX, double chestY, double chestZ, String chestWorld, int stat, int level, int hunger) {
        super(ownerUUID, x, y, z, world, minionFace, chestX, chestY, chestZ, chestWorld, stat, level, hunger);
        // The stored type may be null; getEntityType then falls back to DefaultSpawner.
        setEntityType(LitMinions.getRDatabase().getEntityType(this));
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
        return "spawner";
    }

    public void doAction() {
        if (isLoaded() && isOnlineCheck() && getHunger() != 0) {
            int nearbyMob = nearbyMobAmount();
            EntityType entityType = getEntityType();

            // A value of -1 means the minion is unloaded. Spawning stops once 12 or more
            // non-player, non-armor-stand entities are within 7 blocks.
            if (nearbyMob > -1 && nearbyMob < 12) { // 12 is max spawnable mob nearby
                if (entityType != null) {
                    // The offset on each of X and Z is nextInt(6)+nextDouble()-3, which lies in
                    // [-3, 3). So spawns land around the minion, on both sides.
                    Location location = getLocation().clone().add((new Random().nextInt(6) + new Random().nextDouble() - 3), 0, (new Random().nextInt(6) + new Random().nextDouble() - 3));
                    World world = location.getWorld();
                    world.spawnEntity(location, entityType);
                    setStat(getStat() + 1);
                    setHunger(getHunger() - 1);
                    // One stat point, one hunger point and one exp entry are used per spawned mob.
                    addExp(getEntityType().name());
                }
            }
        }
    }

    public int nearbyMobAmount() {
        if (isLoaded()) {
            Location location = getLocation();
            // The box extends 7 blocks in each direction, and all non-player entities count,
            // including dropped items.
            Collection<Entity> entities = Bukkit.getWorld(getWorld()).getNearbyEntities(location, 7, 7, 7); // 7 block radius
            ArrayList<Entity> mobs = new ArrayList<>();
            entities.forEach(entity -> {
                if (!(entity instanceof Player) && !(entity instanceof ArmorStand)) mobs.add(entity);
            });

            return mobs.size();
        } else return -1;
    }

    /**
     * Checks whether this minion's level appears in the comma-separated list under
     * Spawners.<TYPE>. Spaces are not trimmed, so "1, 2" will not match level 2.
     */
    public boolean canSpawnMob(EntityType entityType) {
        DataHandler dataHandler = DataHandler.getInstance();
        String levels = dataHandler.getMinionsYaml(getIdentifier()).getString("Spawners." + entityType.name().toUpperCase());
        if (levels == null) return false;
        String[] allowedLevels = levels.split(",");

        for (String one : allowedLevels) {
            if (one.equalsIgnoreCase("" + getLevel())) {
                return true;
            }
        }
        return false;
    }

    public EntityType getEntityType() {
        // Lazily falls back to DefaultSpawner. If that value is missing or invalid, null is
        // returned and the lookup is tried again on the next call.
        if (entityType == null) {
            DataHandler dataHandler = DataHandler.getInstance();
            String entityTypeString = dataHandler.getMinionsYaml(getIdentifier()).getString("DefaultSpawner");
            if (entityTypeString == null) return entityType;

            try {
                entityType = EntityType.valueOf(entityTypeString.toUpperCase(Locale.US));
            } catch (IllegalArgumentException ex) {
                return entityType;
            }
        }
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }
}
