/*
 * Item that, used on a web screen block, opens the control menu for that block's screen group;
 * used on anything else it passes.
 */
package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Пульт управления веб-экраном: ПКМ по экрану открывает меню управления.
 */
public class WebRemoteItem extends Item {
    public WebRemoteItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof WebScreenBlock)) {
            return InteractionResult.PASS;
        }
        // The menu opens only on the client and is keyed by the group controller; both sides
        // return SUCCESS, so the use is consumed.
        if (level.isClientSide()) {
            WebScreenGroup group = WebScreenGroup.compute(level, pos, state.getValue(WebScreenBlock.FACING));
            WebScreenInput.openMenu(group.controller);
        }
        return InteractionResult.SUCCESS;
    }
}
