// This project's stand-in for Fabric API's ServerPlayNetworking: server-side receivers and sending
// to one player over the stand-in's wire.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) {
        return RECEIVERS.containsKey(type.id());
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        player.sendBytes(PayloadTypeRegistry.clientboundPlay().encode(payload));
    }

    /** The server's end of the wire: a packet that the player's client sent. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, byte[] packet) {
        CustomPacketPayload payload = PayloadTypeRegistry.serverboundPlay().decode(packet);
        if (payload == null) return;
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        // The handler runs at once on the caller's thread, whereas Fabric API runs play receivers
        // on the server thread.
        if (handler != null) handler.receive(payload, new Context(player));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Fabric API's context also offers a response sender, which this stub leaves out.
     */
    public record Context(ServerPlayer player) {
        public MinecraftServer server() {
            return player.level().getServer();
        }
    }
}
