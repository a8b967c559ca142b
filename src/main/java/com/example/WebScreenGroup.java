package com.example;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Кластер веб-экранов: сетка колонки {@code cols} × строки {@code rows} на
 * произвольной плоскости (FACING). Паттерн: первый экран в нижнем-левом углу.
 * Блок может стоять в любой ячейке — {@code (myCol, myRow)} задаёт его положение.
 * Группа считается целиком экраном для UV и клика.
 */
public final class WebScreenGroup {
    /**
     * Caps every scan at 32 steps per direction, so a grid is at most 32 blocks wide and tall.
     */
    private static final int MAX = 32;

    /** Блок с контроллером (якорь), общий для всей группы. */
    public final BlockPos controller;
    public final int cols;
    /** Сколько блоков вверх. */
    public final int rows;
    /** Столбец этого блока. */
    public final int myCol;
    /** Строка этого блока (0 — низ). */
    public final int myRow;

    private WebScreenGroup(BlockPos controller, int cols, int rows, int myCol, int myRow) {
        this.controller = controller;
        this.cols = cols;
        this.rows = rows;
        this.myCol = myCol;
        this.myRow = myRow;
    }

    public boolean isController(BlockPos pos) {
        return controller.equals(pos);
    }

    /**
     * Определяет группу по блоку {@code pos} с ориентацией FACING. Если соседи не
     * образуют полную прямоугольную сетку, возвращает группу из одного блока.
     *
     * @param level   уровень; при null возвращается группа из одного блока
     * @param pos     текущий блок
     * @param facing  направление блока
     */
    public static WebScreenGroup compute(BlockGetter level, BlockPos pos, Direction facing) {
        if (level == null) return standalone(pos);
        // The "right" axis of the panel. For example, facing NORTH gives dx = -1, dz = 0, so right
        // is -X.
        int dx = facing.getStepZ();    // шаг горизонтали «вправо» по X
        int dz = -facing.getStepX();   // шаг горизонтали «вправо» по Z
        BlockPos origin = pos;         // опорный (нижний-левый) блок

        // Влево к левому краю
        for (int i = 0; i < MAX; i++) {
            BlockPos left = origin.offset(-dx, 0, -dz);
            if (!same(level, left, facing)) break;
            origin = left;
        }
        // Вниз к нижнему краю
        for (int i = 0; i < MAX; i++) {
            BlockPos below = origin.below();
            if (!same(level, below, facing)) break;
            origin = below;
        }

        // Ширина и высота сетки от опорного блока.
        int cols = 1;
        // cols and rows are counted only along the origin's bottom row and left column. The loop
        // below then requires every cell of that rectangle.
        for (int i = 1; i < MAX; i++) {
            if (!same(level, origin.offset(dx * i, 0, dz * i), facing)) break;
            cols = i + 1;
        }
        int rows = 1;
        for (int j = 1; j < MAX; j++) {
            if (!same(level, origin.above(j), facing)) break;
            rows = j + 1;
        }

        // Any missing or differently facing cell makes this block a standalone 1×1 screen.
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                if (!same(level, origin.offset(dx * c, 0, dz * c).above(r), facing)) {
                    // Нет полной прямоугольной сетки — соединяем только этот блок.
                    return standalone(pos);
                }
            }
        }

        // dx or dz is ±1, so multiplying turns the signed distance into a non-negative column.
        // Facing NORTH (dx = -1), pos.x = origin.x - 2 gives myCol 2.
        int myCol = dx != 0 ? (pos.getX() - origin.getX()) * dx : (pos.getZ() - origin.getZ()) * dz;
        int myRow = pos.getY() - origin.getY();
        // A block that lies outside the counted rectangle is also treated as standalone.
        if (myCol < 0 || myCol >= cols || myRow < 0 || myRow >= rows) {
            return standalone(pos);
        }
        // immutable() keeps the stored controller fixed even if the position is a mutable one.
        return new WebScreenGroup(origin.immutable(), cols, rows, myCol, myRow);
    }

    private static WebScreenGroup standalone(BlockPos pos) {
        return new WebScreenGroup(pos.immutable(), 1, 1, 0, 0);
    }

    /** Является ли блок в позиции веб-экраном с такой же ориентацией. */
    private static boolean same(BlockGetter level, BlockPos p, Direction facing) {
        BlockState s = level.getBlockState(p);
        // Both the block and its facing must match, so screens facing different ways never join
        // one group.
        return s.getBlock() instanceof WebScreenBlock && s.getValue(WebScreenBlock.FACING) == facing;
    }

}
