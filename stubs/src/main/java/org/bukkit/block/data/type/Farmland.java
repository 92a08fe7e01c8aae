package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for Bukkit's Farmland block data. */
public class Farmland extends BlockData {
    private int moisture;

    public Farmland(Material material) { super(material); }

    public int getMoisture() { return moisture; }
    /**
     * Any value is stored here, while Bukkit rejects one outside 0 to 7.
     */
    public void setMoisture(int moisture) { this.moisture = moisture; }
    public int getMaximumMoisture() { return 7; }
}
