package world.bentobox.aoneblock.oneblocks;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;

/** Stand-in for AOneBlock's OneBlockObject: a block or a mob that the magic block brings. */
public class OneBlockObject {
    private final Material material;
    private final EntityType entityType;

    public OneBlockObject(Material material) { this.material = material; this.entityType = null; }

    public OneBlockObject(EntityType entityType) { this.material = null; this.entityType = entityType; }

    public Material getMaterial() { return material; }
    public EntityType getEntityType() { return entityType; }
    public boolean isEntity() { return entityType != null; }
    public boolean isCustomBlock() { return false; }
    public CustomBlock getCustomBlock() { return null; }

    /** Stand-in for AOneBlock's custom blocks; the stand-in makes none. */
    public interface CustomBlock {
        void setBlock(Block block);
    }
}
