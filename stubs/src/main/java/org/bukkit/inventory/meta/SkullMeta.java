package org.bukkit.inventory.meta;

import java.util.Objects;

import org.bukkit.OfflinePlayer;

/** Stand-in for Bukkit's SkullMeta: the head's owning player. */
public class SkullMeta extends ItemMeta {
    private OfflinePlayer owningPlayer;

    public OfflinePlayer getOwningPlayer() { return owningPlayer; }

    public boolean setOwningPlayer(OfflinePlayer owner) { this.owningPlayer = owner; return true; }

    @Override
    public boolean isEmpty() { return super.isEmpty() && owningPlayer == null; }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(owningPlayer, ((SkullMeta) o).owningPlayer); }

    @Override
    public int hashCode() { return super.hashCode(); }
}
