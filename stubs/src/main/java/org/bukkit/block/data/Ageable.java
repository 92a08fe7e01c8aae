package org.bukkit.block.data;

import org.bukkit.Material;

/** Stand-in for Bukkit's Ageable block data (crops and stems). */
public class Ageable extends BlockData {
    private int age;

    public Ageable(Material material) { super(material); }

    public int getAge() { return age; }
    /**
     * Any age is stored here, while Bukkit rejects one outside 0 to getMaximumAge.
     */
    public void setAge(int age) { this.age = age; }

    public int getMaximumAge() {
        return switch (getMaterial()) {
            case BEETROOTS, NETHER_WART -> 3;
            case SUGAR_CANE, CACTUS -> 15;
            default -> 7;
        };
    }
}
