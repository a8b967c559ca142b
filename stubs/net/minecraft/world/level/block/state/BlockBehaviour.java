// This project's stand-in for Minecraft's BlockBehaviour: block settings and the overridable hooks.
package net.minecraft.world.level.block.state;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    /**
     * No id check here; Minecraft's constructor throws when Properties has no id set.
     */
    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return new MapCodec<>(() -> factory.apply(Properties.of()));
    }

    public static class Properties {
        float strength;
        boolean occludes = true;
        ResourceKey<Block> id;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float strength) {
            this.strength = strength;
            return this;
        }

        public Properties noOcclusion() {
            this.occludes = false;
            return this;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }
    }
}
