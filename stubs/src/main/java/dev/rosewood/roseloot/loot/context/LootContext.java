package dev.rosewood.roseloot.loot.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for RoseLoot's LootContext: luck and typed values. */
public class LootContext {
    private final double luck;
    private final Map<LootContextParam<?>, Object> values;

    private LootContext(double luck, Map<LootContextParam<?>, Object> values) { this.luck = luck; this.values = values; }

    public static Builder builder(double luck) { return new Builder(luck); }

    public double getLuckLevel() { return luck; }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> get(LootContextParam<T> param) { return Optional.ofNullable((T) values.get(param)); }

    /** Stand-in for RoseLoot's LootContext builder. */
    public static class Builder {
        private final double luck;
        private final Map<LootContextParam<?>, Object> values = new HashMap<>();

        Builder(double luck) { this.luck = luck; }

        public <T> Builder put(LootContextParam<T> param, T value) { values.put(param, value); return this; }

        public LootContext build() { return new LootContext(luck, values); }
    }
}
