/*
 * Defines the single packet type used in both directions for web screen sync: a block position, an
 * action number and a fixed set of generic slots whose meaning depends on the action. The factory
 * methods fill those slots for each action, and CODEC writes and reads them in one fixed order.
 * register binds TYPE with CODEC for both serverbound and clientbound play, so the same record can
 * be sent either way.
 */
package com.example.net;

import com.example.ExampleMod;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * Сетевой пакет WebScreen и его константы actions.
 * Общий для клиента и сервера — используется в CODEC, декларируется
 * для обеих сторон через PayloadTypeRegistry.
 */
public record ScreenSyncPayload(BlockPos pos, int action,
        double a, double b, double c,
        int i1, int i2, String text)
        implements CustomPacketPayload {
    /**
     * Slot use per factory: CLICK, PRESS, RELEASE and SCROLL put u and v in a and b. SCROLL and
     * ZOOM put the delta in c. PRESS and RELEASE put the button in i1, and CHAR puts the code
     * point in i1. KEY puts the key code and scancode in i1 and i2. SET_VOLUME and SET_RADIUS use
     * a, and LOAD_URL uses text.
     */
    public static final int CLICK = 0, PRESS = 1, RELEASE = 2, SCROLL = 3, CHAR = 4,
            KEY = 5, ZOOM = 6, LOAD_URL = 7, REQUEST = 8, SET_VOLUME = 9, SET_RADIUS = 10;

    public static final Type<ScreenSyncPayload> TYPE =
            new Type<>(ExampleMod.id("screen_sync"));

    public static final StreamCodec<FriendlyByteBuf, ScreenSyncPayload> CODEC =
            StreamCodec.of(
                    (buf, m) -> {
                        // The write order here must match the read order in the decoder below
                        // field for field, or every following value is read from the wrong bytes.
                        buf.writeBlockPos(m.pos);
                        buf.writeVarInt(m.action);
                        buf.writeDouble(m.a);
                        buf.writeDouble(m.b);
                        buf.writeDouble(m.c);
                        buf.writeVarInt(m.i1);
                        buf.writeVarInt(m.i2);
                        // A null text is written as an empty string, so a decoded payload never
                        // carries null text.
                        buf.writeUtf(m.text == null ? "" : m.text);
                    },
                    buf -> new ScreenSyncPayload(
                            buf.readBlockPos(), buf.readVarInt(),
                            buf.readDouble(), buf.readDouble(), buf.readDouble(),
                            buf.readVarInt(), buf.readVarInt(), buf.readUtf())
            );

    @Override
    public Type<ScreenSyncPayload> type() {
        return TYPE;
    }

    /** Регистрирует payload-тип в обоих направлениях (клиент/сервер). */
    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
    }

    public static ScreenSyncPayload click(BlockPos pos, double u, double v) {
        return new ScreenSyncPayload(pos, CLICK, u, v, 0, 0, 0, "");
    }

    public static ScreenSyncPayload press(BlockPos pos, double u, double v, int button) {
        return new ScreenSyncPayload(pos, PRESS, u, v, 0, button, 0, "");
    }

    public static ScreenSyncPayload release(BlockPos pos, double u, double v, int button) {
        return new ScreenSyncPayload(pos, RELEASE, u, v, 0, button, 0, "");
    }

    public static ScreenSyncPayload scroll(BlockPos pos, double u, double v, double delta) {
        return new ScreenSyncPayload(pos, SCROLL, u, v, delta, 0, 0, "");
    }

    public static ScreenSyncPayload character(BlockPos pos, int codepoint) {
        return new ScreenSyncPayload(pos, CHAR, 0, 0, 0, codepoint, 0, "");
    }

    public static ScreenSyncPayload key(BlockPos pos, int awtVk, int scancode) {
        return new ScreenSyncPayload(pos, KEY, 0, 0, 0, awtVk, scancode, "");
    }

    public static ScreenSyncPayload zoom(BlockPos pos, double delta) {
        return new ScreenSyncPayload(pos, ZOOM, 0, 0, delta, 0, 0, "");
    }

    public static ScreenSyncPayload loadUrl(BlockPos pos, String url) {
        return new ScreenSyncPayload(pos, LOAD_URL, 0, 0, 0, 0, 0, url == null ? "" : url);
    }

    public static ScreenSyncPayload request(BlockPos pos) {
        return new ScreenSyncPayload(pos, REQUEST, 0, 0, 0, 0, 0, "");
    }

    /**
     * Settings belong to no particular screen, so the position is always BlockPos.ZERO and only a
     * matters.
     */
    public static ScreenSyncPayload volume(double v) {
        return new ScreenSyncPayload(BlockPos.ZERO, SET_VOLUME, v, 0, 0, 0, 0, "");
    }

    public static ScreenSyncPayload radius(double blocks) {
        return new ScreenSyncPayload(BlockPos.ZERO, SET_RADIUS, blocks, 0, 0, 0, 0, "");
    }
}
