package com.example.client;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Данные отрисовки одного блока веб-экрана. {@code facing} — куда «светит» экран,
 * {@code controller} — якорь общей группы, {@code cols/rows/myCol/myRow} — позиция
 * блока внутри прямоугольной сетки для нарезки UV из общей текстуры.
 */
public class WebScreenRenderState extends BlockEntityRenderState {
    public Direction facing = Direction.NORTH;
    public BlockPos controller = BlockPos.ZERO;
    /**
     * The defaults describe a lone block: a 1x1 grid at column 0, row 0, so it shows the whole
     * texture.
     */
    public int cols = 1;
    public int rows = 1;
    public int myCol = 0;
    public int myRow = 0;
}
