package com.bgsoftware.wildstacker.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bgsoftware.wildstacker.api.objects.StackedEntity;
import com.bgsoftware.wildstacker.api.objects.StackedItem;

import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;

/** Stand-in for WildStacker's API: stack amounts of entities and items in memory; anything not stacked counts as one. */
public final class WildStackerAPI {
    private static final Map<UUID, Integer> AMOUNTS = new ConcurrentHashMap<>();

    private WildStackerAPI() { }

    public static void setStackAmount(UUID id, int amount) { AMOUNTS.put(id, amount); }

    public static StackedEntity getStackedEntity(LivingEntity entity) { return new StackedEntity(entity, AMOUNTS.getOrDefault(entity.getUniqueId(), 1)); }

    public static StackedItem getStackedItem(Item item) { return new StackedItem(item, AMOUNTS.getOrDefault(item.getUniqueId(), item.getItemStack().getAmount())); }

}
