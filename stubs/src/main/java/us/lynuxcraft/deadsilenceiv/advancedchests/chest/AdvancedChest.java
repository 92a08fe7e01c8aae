package us.lynuxcraft.deadsilenceiv.advancedchests.chest;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

/** Stand-in for an AdvancedChests chest: a number of slots at a place; its contents are live stacks. */
public class AdvancedChest<T, V> {
    private final Location location;
    private final int slots;
    private final List<ItemStack> contents = new ArrayList<>();
    private final ChestType chestType = new ChestType();

    public AdvancedChest(Location location, int slots) { this.location = location; this.slots = slots; }

    public Location getLocation() { return location.clone(); }
    public int getSlots() { return slots; }
    public ChestType getChestType() { return chestType; }

    public List<ItemStack> getAllContent() {
        contents.removeIf(i -> i.getAmount() <= 0);
        return contents;
    }
}
