// This project's stand-in for Minecraft's Player: a named player with a position and a yaw.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player {
    private final String name;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;

    protected Player(String name) {
        this.name = name;
    }

    public abstract Level level();

    public Component getName() {
        return Component.literal(name);
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position.x, position.y, position.z);
    }

    public float getYRot() {
        return yRot;
    }

    public Direction getDirection() {
        return Direction.fromYRot(yRot);
    }

    /**
     * Sets only position and yaw; Minecraft's entity also keeps a pitch, which this stub lacks.
     */
    public void moveTo(Vec3 position, float yRot) {
        this.position = position;
        this.yRot = yRot;
    }
}
