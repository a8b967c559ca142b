// This project's stand-in for Minecraft's Direction: the six faces with their unit steps.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int stepX, stepY, stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Direction getOpposite() {
        for (Direction d : values()) {
            if (d.stepX == -stepX && d.stepY == -stepY && d.stepZ == -stepZ) return d;
        }
        throw new IllegalStateException();
    }

    /** The horizontal direction a yaw looks to: 0 is south, 90 west, 180 north, 270 east. */
    public static Direction fromYRot(double yaw) {
        int quarter = (int) Math.floor(yaw / 90.0 + 0.5) & 3;
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[quarter];
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
