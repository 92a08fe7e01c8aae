package org.bukkit.inventory.meta;

import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/** Stand-in for Bukkit's SkullMeta: the head's owning player, kept by id. */
public class SkullMeta extends ItemMeta {
    private UUID owner;

    public OfflinePlayer getOwningPlayer() { return owner == null ? null : Bukkit.getOfflinePlayer(owner); }

    public boolean setOwningPlayer(OfflinePlayer player) { this.owner = player == null ? null : player.getUniqueId(); return true; }

    @Override
    public boolean isEmpty() { return super.isEmpty() && owner == null; }

    @Override
    public boolean equals(Object o) { return super.equals(o) && Objects.equals(owner, ((SkullMeta) o).owner); }

    @Override
    public int hashCode() { return super.hashCode(); }
}
