package dev.rosewood.rosestacker.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import dev.rosewood.rosestacker.stack.StackedEntity;

import org.bukkit.entity.LivingEntity;

/** Stand-in for RoseStacker's API: stack sizes of entities in memory; an entity not stacked counts as one. */
public final class RoseStackerAPI {
    private static final RoseStackerAPI INSTANCE = new RoseStackerAPI();
    private final Map<UUID, Integer> sizes = new ConcurrentHashMap<>();

    public static RoseStackerAPI getInstance() { return INSTANCE; }

    public StackedEntity createEntityStack(LivingEntity entity, int size) {
        sizes.put(entity.getUniqueId(), size);
        return getStackedEntity(entity);
    }

    public StackedEntity getStackedEntity(LivingEntity entity) { return new StackedEntity(entity, sizes.getOrDefault(entity.getUniqueId(), 1)); }

    public void removeEntityStack(StackedEntity stack) {
        sizes.remove(stack.getEntity().getUniqueId());
        stack.getEntity().remove();
    }
}
