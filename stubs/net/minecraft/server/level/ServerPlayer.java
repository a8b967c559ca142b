// This project's stand-in for Minecraft's ServerPlayer. Its connection is the client it sends to.
package net.minecraft.server.level;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final Consumer<byte[]> connection;

    public ServerPlayer(String name, ServerLevel level, Consumer<byte[]> connection) {
        super(name);
        this.level = level;
        this.connection = connection;
    }

    @Override
    public ServerLevel level() {
        return level;
    }

    /** The stand-in's wire: the bytes of one clientbound packet to this player's client. */
    public void sendBytes(byte[] packet) {
        connection.accept(packet);
    }
}
