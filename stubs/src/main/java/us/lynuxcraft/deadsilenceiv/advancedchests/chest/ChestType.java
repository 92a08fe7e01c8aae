package us.lynuxcraft.deadsilenceiv.advancedchests.chest;

import org.bukkit.inventory.ItemStack;

/** Stand-in for an AdvancedChests chest type: its dispenser service puts items into a chest by stacks. */
public class ChestType {
    private final DispenserService service = new DispenserService();

    public DispenserService getDispenserService() { return service; }

    /** Stand-in for AdvancedChests' dispenser service. */
    public static class DispenserService {
        public boolean hasSpaceForItem(AdvancedChest<?, ?> chest, ItemStack item) {
            int room = 0;
            for (ItemStack stack : chest.getAllContent()) if (stack.isSimilar(item)) room += stack.getMaxStackSize() - stack.getAmount();
            room += (chest.getSlots() - chest.getAllContent().size()) * item.getMaxStackSize();
            return room >= item.getAmount();
        }

        public boolean dispenseItemToChest(AdvancedChest<?, ?> chest, ItemStack item) {
            if (!hasSpaceForItem(chest, item)) return false;
            int left = item.getAmount();
            for (ItemStack stack : chest.getAllContent()) {
                if (left == 0 || !stack.isSimilar(item)) continue;
                int moved = Math.min(left, stack.getMaxStackSize() - stack.getAmount());
                stack.setAmount(stack.getAmount() + moved);
                left -= moved;
            }
            while (left > 0) {
                ItemStack put = item.clone();
                put.setAmount(Math.min(left, item.getMaxStackSize()));
                chest.getAllContent().add(put);
                left -= put.getAmount();
            }
            return true;
        }
    }
}
