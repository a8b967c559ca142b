// This project's stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    private final Properties properties;

    /**
     * No id check here; Minecraft's Item constructor fails when Properties has no id set.
     */
    public Item(Properties properties) {
        this.properties = properties;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        int maxStackSize = 64;
        boolean blockDescriptionPrefix;
        ResourceKey<Item> id;

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }
    }
}
