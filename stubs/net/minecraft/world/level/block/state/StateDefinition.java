// This project's stand-in for Minecraft's StateDefinition: the properties of a block and its
// default-valued state.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final S any;

    private StateDefinition(S any) {
        this.any = any;
    }

    public S any() {
        return any;
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /**
         * No checks here; Minecraft throws on a repeated property name or a property with fewer
         * than two values.
         */
        public Builder<O, S> add(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        /** Each property starts at its first possible value. */
        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties) values.put(p, p.getPossibleValues().iterator().next());
            return new StateDefinition<>(factory.apply(owner, values));
        }
    }
}
