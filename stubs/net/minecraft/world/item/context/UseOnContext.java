// This project's stand-in for Minecraft's UseOnContext: who used an item on which block, and where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public UseOnContext(Level level, Player player, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getClickedPos() {
        return hit.getBlockPos();
    }

    /** The horizontal direction the player looks to. */
    public Direction getHorizontalDirection() {
        return player.getDirection();
    }
}
