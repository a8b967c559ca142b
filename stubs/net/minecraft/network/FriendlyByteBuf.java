// This project's stand-in for Minecraft's FriendlyByteBuf: Netty's ByteBuf with the game's
// encodings (VarInt, UTF-8 strings with a VarInt length, block positions).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;

/**
 * Wraps a ByteBuf rather than extending it as Minecraft's class does, so plain ByteBuf methods are
 * reached through unwrap().
 */
public class FriendlyByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public ByteBuf unwrap() {
        return source;
    }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeUtf(String s) {
        if (s.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too long: " + s.length() + " > " + MAX_STRING_LENGTH);
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf() {
        int len = readVarInt();
        if (len < 0 || len > MAX_STRING_LENGTH * 3 || len > source.readableBytes()) {
            throw new IllegalStateException("Bad string length " + len);
        }
        byte[] bytes = new byte[len];
        source.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Writes three 4-byte ints, 12 bytes in all, whereas Minecraft packs a block position into one
     * 8-byte long.
     */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        source.writeInt(pos.getX());
        source.writeInt(pos.getY());
        source.writeInt(pos.getZ());
        return this;
    }

    public BlockPos readBlockPos() {
        return new BlockPos(source.readInt(), source.readInt(), source.readInt());
    }
}
