package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's WallSign block data. */
public class WallSign extends BlockData {
    public WallSign(Material material) { super(material); }
}
