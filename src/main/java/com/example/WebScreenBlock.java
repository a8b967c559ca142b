/*
 * Horizontal-facing screen block whose front-face clicks become page coordinates spanning its
 * whole multi-block group. The client projects the hit point onto the panel plane, rescales it
 * inside the bezel, and places it within the group's grid. It then hands the resulting u and v to
 * WebScreenInput.
 */
package com.example;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class WebScreenBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public static final MapCodec<WebScreenBlock> CODEC = simpleCodec(WebScreenBlock::new);

    public WebScreenBlock(Properties props) {
        super(props);
        registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the placing player, since the opposite of the player's horizontal direction points
        // back toward them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new WebScreenBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        Direction facing = state.getValue(FACING);
        // Only client-side clicks on the front face count; the server and every other face pass.
        if (!level.isClientSide() || hit.getDirection() != facing) {
            return InteractionResult.PASS;
        }
        // Горизонтальная ось «вправо» панели (компоненты по X и Z).
        double rightX = facing.getStepZ();    // компонента по X
        // The right axis is facing turned 90 degrees: NORTH (stepX 0, stepZ -1) gives right (-1,
        // 0), west, which is on the right of a viewer looking south at the front.
        double rightZ = -facing.getStepX();   // компонента по Z
        Vec3 hitPos = hit.getLocation();
        double dx = hitPos.x - (pos.getX() + 0.5);
        double dy = hitPos.y - (pos.getY() + 0.5);
        double dz = hitPos.z - (pos.getZ() + 0.5);

        WebScreenGroup g = WebScreenGroup.compute(level, pos, facing);
        final double bz = WebScreenInput.BEZEL;
        // The bezel is cut only on the group's outer edges, so inner seams between blocks map
        // straight through.
        double minU = -0.5 + (g.myCol == 0 ? bz : 0.0);
        double maxU = 0.5 - (g.myCol == g.cols - 1 ? bz : 0.0);
        double minV = -0.5 + (g.myRow == 0 ? bz : 0.0);
        double maxV = 0.5 - (g.myRow == g.rows - 1 ? bz : 0.0);

        double hitU = dx * rightX + dz * rightZ;
        double hitV = dy;
        // Example for a lone block with bezel 1/16: minU -0.4375, maxU 0.4375, so hitU 0 gives (0
        // + 0.4375) / 0.875 = 0.5; localV is flipped so the top edge is 0.
        double localU = (hitU - minU) / (maxU - minU);
        double localV = (maxV - hitV) / (maxV - minV);
        double gU = (g.myCol + localU) / g.cols;
        // Rows count from the bottom but v runs top-down, so the row is inverted: with 2 rows, the
        // bottom block (myRow 0) at localV 0.5 gives gV (1 + 0.5) / 2 = 0.75.
        double gV = (g.rows - 1 - g.myRow + localV) / g.rows;

        WebScreenInput.click(g.controller, gU, gV);
        return InteractionResult.SUCCESS;
    }
}
