// This project's stand-in for Minecraft's BlockEntityRenderState.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public BlockState blockState;
    public ModelFeatureRenderer.CrumblingOverlay breakProgress;

    public static void extractBase(BlockEntity be, BlockEntityRenderState state,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        // Light and block entity type are not extracted, unlike Minecraft.
        state.blockPos = be.getBlockPos();
        state.blockState = be.getBlockState();
        state.breakProgress = crumbling;
    }
}
