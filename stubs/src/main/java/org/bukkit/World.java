package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.BoundingBox;

/**
 * Stand-in for Bukkit's World: a map of the blocks that were set (air elsewhere), the chest
 * contents, and the entities, all in memory. Every chunk counts as loaded.
 */
public class World {
    private static final Map<EntityType, Material> MOB_LOOT = Map.of(EntityType.ZOMBIE, Material.ROTTEN_FLESH, EntityType.COW, Material.BEEF,
            EntityType.PIG, Material.PORKCHOP, EntityType.SKELETON, Material.BONE, EntityType.CHICKEN, Material.CHICKEN,
            EntityType.SHEEP, Material.MUTTON, EntityType.SPIDER, Material.STRING, EntityType.CREEPER, Material.GUNPOWDER);

    private final String name;
    private final Map<Long, BlockData> blocks = new HashMap<>();
    private final Map<Long, Inventory> containers = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }
    /**
     * The height is fixed here for every world, while Bukkit gives each world its own limit, lower
     * in the nether and the end.
     */
    public int getMaxHeight() { return 320; }
    /**
     * Every chunk reports as loaded here, while Bukkit answers with the chunk's real loaded state.
     */
    public boolean isChunkLoaded(int x, int z) { return true; }
    public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location location) { return location.getBlock(); }

    private static long key(int x, int y, int z) { return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF); }

    /** The stored data of a block (a copy is handed out by Block.getBlockData). */
    public BlockData getStoredData(int x, int y, int z) {
        BlockData data = blocks.get(key(x, y, z));
        return data == null ? BlockData.of(Material.AIR) : data;
    }

    public void storeData(int x, int y, int z, BlockData data) {
        long k = key(x, y, z);
        if (data.getMaterial() == Material.AIR) blocks.remove(k);
        else blocks.put(k, data);
        if (data.getMaterial() != Material.CHEST && data.getMaterial() != Material.TRAPPED_CHEST) containers.remove(k);
    }

    public Inventory getContainer(Block block, int size) {
        return containers.computeIfAbsent(key(block.getX(), block.getY(), block.getZ()), k -> new Inventory(null, size, "Chest"));
    }

    public List<Entity> getEntities() { return new ArrayList<>(entities); }

    /**
     * An entity is matched here only when its location point lies inside the box, while Bukkit
     * matches entities whose own bounding boxes overlap it.
     */
    public Collection<Entity> getNearbyEntities(BoundingBox box) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : entities) {
            Location l = e.getLocation();
            if (box.contains(l.getX(), l.getY(), l.getZ())) list.add(e);
        }
        return list;
    }

    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return getNearbyEntities(new BoundingBox(location.getX() - x, location.getY() - y, location.getZ() - z,
                location.getX() + x, location.getY() + y, location.getZ() + z));
    }

    /** Adds an entity made by the stand-in (a player joining, a spawned mob). */
    public void addEntity(Entity entity) { entities.add(entity); }

    public void removeEntity(Entity entity) { entities.remove(entity); }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity;
        if (type == EntityType.ARMOR_STAND) entity = new ArmorStand(location.clone());
        else {
            LivingEntity living = new LivingEntity(type, location.clone());
            Material loot = MOB_LOOT.get(type);
            if (loot != null) living.getLootDrops().add(new ItemStack(loot));
            entity = living;
        }
        entities.add(entity);
        return entity;
    }

    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location.clone(), item.clone());
        ItemSpawnEvent event = new ItemSpawnEvent(entity);
        entities.add(entity);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) entities.remove(entity);
        return entity;
    }

    /**
     * The item lands exactly at the location with no motion here, while Bukkit adds a random
     * offset to a natural drop.
     */
    public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }
}
