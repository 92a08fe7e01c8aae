package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.data.type.Farmland;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.block.data.type.WallSign;

/** Stand-in for Bukkit's BlockData: the material, and the kind-specific values in subclasses. */
public class BlockData implements Cloneable {
    private final Material material;

    protected BlockData(Material material) { this.material = material; }

    /** The default data of a material, of the kind Bukkit gives it. */
    public static BlockData of(Material material) {
        String n = material.name();
        return switch (material) {
            case WHEAT, CARROTS, POTATOES, BEETROOTS, NETHER_WART, PUMPKIN_STEM, MELON_STEM, SUGAR_CANE, CACTUS -> new Ageable(material);
            case FARMLAND -> new Farmland(material);
            default -> n.endsWith("_LEAVES") ? new Leaves(material) : n.endsWith("_WALL_SIGN") ? new WallSign(material) : new BlockData(material);
        };
    }

    public Material getMaterial() { return material; }

    @Override
    public BlockData clone() {
        try { return (BlockData) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
}
