// This project's stand-in for Fabric API's BlockEntityRendererRegistry: the renderer provider of
// each block entity type.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Unlike Fabric API's registry, which only registers providers, this stub also keeps them for
 * lookup through get, which gives null for a type with none.
 */
public final class BlockEntityRendererRegistry {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new ConcurrentHashMap<>();

    private BlockEntityRendererRegistry() {
    }

    public static <E extends BlockEntity, S extends BlockEntityRenderState> void register(
            BlockEntityType<? extends E> type, BlockEntityRendererProvider<E, S> provider) {
        PROVIDERS.put(type, provider);
    }

    public static BlockEntityRendererProvider<?, ?> get(BlockEntityType<?> type) {
        return PROVIDERS.get(type);
    }
}
