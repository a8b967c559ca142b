// This project's stand-in for Minecraft's BlockPlaceContext: the position a block is placed at.
package net.minecraft.world.item.context;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, Player player, ItemStack stack, BlockHitResult hit) {
        super(level, player, stack, hit);
    }
}
