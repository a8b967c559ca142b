// This project's stand-in for Fabric API's ClientPlayNetworking: client-side receivers and sending
// to the server over the stand-in's wire (Minecraft.connection).
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** True while the client is connected to a server that has a receiver for the type. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().connection != null && ServerPlayNetworking.hasReceiver(type);
    }

    public static void send(CustomPacketPayload payload) {
        Consumer<byte[]> connection = Minecraft.getInstance().connection;
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game");
        connection.accept(PayloadTypeRegistry.serverboundPlay().encode(payload));
    }

    /** The client's end of the wire: a packet that the server sent. */
    @SuppressWarnings("unchecked")
    public static void receive(byte[] packet) {
        CustomPacketPayload payload = PayloadTypeRegistry.clientboundPlay().decode(packet);
        if (payload == null) return;
        var handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) handler.receive(payload, new Context(Minecraft.getInstance()));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
