package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's Leaves block data. */
public class Leaves extends BlockData {
    private boolean persistent;

    public Leaves(Material material) { super(material); }

    public void setPersistent(boolean persistent) { this.persistent = persistent; }
}
