// This project's stand-in for Minecraft's Level: a world of block states and block entities, air
// where nothing was set, loaded within the build height.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    public static final int MIN_Y = -64, MAX_Y = 320;

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /**
     * Only the height is checked; Minecraft's isLoaded also needs the chunk at that position to be
     * loaded.
     */
    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Block.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Sets the block, replacing its block entity by a new one when the block has one. */
    public boolean setBlock(BlockPos pos, BlockState state) {
        if (!isLoaded(pos)) return false;
        BlockPos p = pos.immutable();
        // Drops the old block entity on every call, even when the block stays the same, which
        // Minecraft keeps in that case.
        blockEntities.remove(p);
        if (state.isAir()) {
            blocks.remove(p);
            return true;
        }
        blocks.put(p, state);
        if (state.getBlock() instanceof EntityBlock eb) {
            BlockEntity be = eb.newBlockEntity(p, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(p, be);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos) {
        return setBlock(pos, Block.AIR.defaultBlockState());
    }

    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }
}
