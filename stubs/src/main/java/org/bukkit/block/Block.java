package org.bukkit.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for Bukkit's Block: a view of one position of a stand-in World. Drops follow a few
 * plain rules: stone gives cobblestone, ripe crops their produce, leaves, air and water nothing,
 * any other block itself.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) { this.world = world; this.x = x; this.y = y; this.z = z; }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Material getType() { return world.getStoredData(x, y, z).getMaterial(); }
    public void setType(Material type) { setType(type, true); }
    /**
     * The applyPhysics flag is ignored here, while Bukkit runs physics updates on neighbouring
     * blocks when it is true.
     */
    public void setType(Material type, boolean applyPhysics) { world.storeData(x, y, z, BlockData.of(type)); }
    public BlockData getBlockData() { return world.getStoredData(x, y, z).clone(); }
    public void setBlockData(BlockData data) { world.storeData(x, y, z, data.clone()); }
    public boolean isEmpty() { return getType() == Material.AIR; }
    public Block getRelative(BlockFace face) { return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ()); }

    public BlockState getState() {
        Material type = getType();
        if (type == Material.CHEST || type == Material.TRAPPED_CHEST) return new Chest(this);
        return new BlockState.Snapshot(this);
    }

    /**
     * The tool is ignored here, while Bukkit drops items according to the tool, for example
     * nothing for stone broken by hand.
     */
    public Collection<ItemStack> getDrops(ItemStack tool) { return getDrops(); }

    /**
     * The counts here are fixed, while Bukkit rolls the counts of seeds, melon slices and ripe
     * carrots and potatoes at random, and leaves can drop items in Bukkit.
     */
    public Collection<ItemStack> getDrops() {
        BlockData data = getBlockData();
        Material type = data.getMaterial();
        List<ItemStack> drops = new ArrayList<>();
        if (type == Material.AIR || type == Material.WATER || type.name().endsWith("_LEAVES")) return drops;
        if (data instanceof Ageable crop) {
            boolean ripe = crop.getAge() == crop.getMaximumAge();
            switch (type) {
                case WHEAT -> { if (ripe) drops.add(new ItemStack(Material.WHEAT)); drops.add(new ItemStack(Material.WHEAT_SEEDS)); }
                case BEETROOTS -> { if (ripe) drops.add(new ItemStack(Material.BEETROOT)); drops.add(new ItemStack(Material.BEETROOT_SEEDS)); }
                case CARROTS -> drops.add(new ItemStack(Material.CARROT, ripe ? 3 : 1));
                case POTATOES -> drops.add(new ItemStack(Material.POTATO, ripe ? 3 : 1));
                default -> drops.add(new ItemStack(type));
            }
            return drops;
        }
        if (type == Material.STONE) drops.add(new ItemStack(Material.COBBLESTONE));
        else if (type == Material.MELON) drops.add(new ItemStack(Material.MELON_SLICE, 5));
        else drops.add(new ItemStack(type));
        return drops;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return Objects.hash(world, x, y, z); }
}
