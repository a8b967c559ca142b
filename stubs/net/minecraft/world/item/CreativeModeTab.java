// This project's stand-in for Minecraft's CreativeModeTab: its title, icon and display items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public final class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator displayItems;

    private CreativeModeTab(Builder b) {
        this.title = b.title;
        this.icon = b.icon;
        this.displayItems = b.displayItems;
    }

    /**
     * Row and column are ignored here; Minecraft's builder keeps them to place the tab.
     */
    public static Builder builder(Row row, int column) {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    public ItemStack getIconItem() {
        return icon.get();
    }

    /** Runs the tab's generator, as the creative menu does when it opens. */
    public List<ItemStack> getDisplayItems() {
        // Runs the generator on every call, where Minecraft returns the items gathered by an
        // earlier content build.
        List<ItemStack> out = new ArrayList<>();
        displayItems.accept(new ItemDisplayParameters(), item -> out.add(new ItemStack(item)));
        return out;
    }

    public enum Row {
        TOP, BOTTOM
    }

    public record ItemDisplayParameters() {
    }

    @FunctionalInterface
    public interface Output {
        void accept(Item item);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output output);
    }

    public static final class Builder {
        private Component title = Component.empty();
        /**
         * The default icon is null here; Minecraft's default is an empty stack.
         */
        private Supplier<ItemStack> icon = () -> null;
        private DisplayItemsGenerator displayItems = (params, output) -> { };

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItems) {
            this.displayItems = displayItems;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
