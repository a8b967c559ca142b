// This project's stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload type, per
// direction. A packet on the stand-in's wire is the type id followed by the encoded payload.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<? super FriendlyByteBuf, ? extends CustomPacketPayload>> codecs =
            new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    /**
     * Codecs here work on a plain FriendlyByteBuf and nothing is returned, whereas Fabric API's
     * play registries take RegistryFriendlyByteBuf codecs and return the registered type-and-codec
     * pair.
     */
    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super FriendlyByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
        }
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        Identifier id = payload.type().id();
        var codec = (StreamCodec<? super FriendlyByteBuf, CustomPacketPayload>) codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Packet type " + id + " is not registered");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeUtf(id.toString());
        codec.encode(buf, payload);
        ByteBuf out = buf.unwrap();
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        return bytes;
    }

    /** Decodes a packet, or gives null for a type this direction does not know. */
    public CustomPacketPayload decode(byte[] packet) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(packet));
        String id = buf.readUtf();
        int colon = id.indexOf(':');
        var codec = codecs.get(Identifier.fromNamespaceAndPath(id.substring(0, colon), id.substring(colon + 1)));
        return codec == null ? null : codec.decode(buf);
    }
}
