// This project's stand-in for Minecraft's EnumProperty.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

/**
 * Unlike Minecraft's EnumProperty, this stub's create ignores valueClass rather than keeping it.
 */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, List<T> values) {
        super(name);
        this.values = values;
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass, T... values) {
        return new EnumProperty<>(name, List.of(values));
    }

    @Override
    public Collection<T> getPossibleValues() {
        return values;
    }
}
