package dev.rosewood.roseloot.loot.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for RoseLoot's LootContext: typed values (the stand-in's loot ignores luck). */
public class LootContext {
    private final Map<LootContextParam<?>, Object> values;

    private LootContext(Map<LootContextParam<?>, Object> values) { this.values = values; }

    public static Builder builder(double luck) { return new Builder(); }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(LootContextParam<T> param) { return Optional.ofNullable((T) values.get(param)); }

    /** Stand-in for RoseLoot's LootContext builder. */
    public static class Builder {
        private final Map<LootContextParam<?>, Object> values = new HashMap<>();

        public <T> Builder put(LootContextParam<T> param, T value) { values.put(param, value); return this; }

        public LootContext build() { return new LootContext(values); }
    }
}
