/*
 * Keeps the server-side state of web screens and relays screen packets between players. register
 * installs one receiver for ScreenSyncPayload that hands each packet to handle on the server
 * thread. A REQUEST is answered only to its sender, with the stored URL for that position plus the
 * current volume and radius. Every other action first updates the shared state if it is LOAD_URL,
 * SET_VOLUME or SET_RADIUS, and is then sent unchanged to all online players, the sender included.
 * clear resets the map and both settings to their starting values.
 */
package com.example.net;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Серверная часть синхронизации экранов. Каждое действие из ScreenSyncPayload
 * (кроме REQUEST) рассылается всем игрокам. Сервер нужен только чтобы:
 *  - удерживать карту BlockPos -> последняя загруженная url (для REQUEST
 *    от игрока, который запрашивает состояние экрана);
 *  - броадкастить события и настройки звука,
 *  - сбрасывать состояние.
 */
public final class ScreenServerNet {
    private static final Logger LOGGER = LoggerFactory.getLogger("webscreen-net-server");

    /** Карта BlockPos -> последняя загруженная URL (для ответа на REQUEST). */
    private static final Map<BlockPos, String> SCREEN_URLS = new ConcurrentHashMap<>();
    /**
     * Volume and radius are one server-wide pair shared by every screen, so a SET_VOLUME or
     * SET_RADIUS from any position replaces them for all screens.
     */
    private static volatile double volume = 1.0;
    private static volatile double radius = 12.0;

    private ScreenServerNet() {}

    /** Регистрирует обработчик на сервере. */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(ScreenSyncPayload.TYPE, (payload, context) -> {
            var sender = context.player();
            var server = context.server();
            // execute queues handle on the server thread, so the map update and the player-list
            // read happen there rather than on the network thread.
            server.execute(() -> handle(sender, payload));
        });
        LOGGER.info("[webscreen-net] Серверный приёмник синхронизации зарегистрирован.");
    }

    private static void handle(ServerPlayer sender, ScreenSyncPayload p) {
        // The map key is made immutable so that lookups from later REQUEST packets match the
        // stored position.
        BlockPos pos = p.pos().immutable();

        if (p.action() == ScreenSyncPayload.REQUEST) {
            String url = SCREEN_URLS.get(pos);
            LOGGER.info("[webscreen-net] REQUEST {} от {} -> url={}", pos,
                    sender.getName().getString(), url);
            // An empty stored URL, as left by a LOAD_URL with empty text, sends no load packet,
            // but volume and radius are still sent.
            if (url != null && !url.isEmpty()) {
                ServerPlayNetworking.send(sender, ScreenSyncPayload.loadUrl(pos, url));
            }
            ServerPlayNetworking.send(sender, ScreenSyncPayload.volume(volume));
            ServerPlayNetworking.send(sender, ScreenSyncPayload.radius(radius));
            return;
        }

        if (p.action() == ScreenSyncPayload.LOAD_URL) SCREEN_URLS.put(pos, p.text());
        else if (p.action() == ScreenSyncPayload.SET_VOLUME) volume = p.a();
        else if (p.action() == ScreenSyncPayload.SET_RADIUS) radius = p.a();

        Collection<ServerPlayer> players = sender.level().getServer().getPlayerList().getPlayers();
        LOGGER.info("[webscreen-net] action={} {} от {} -> рассылаю {} игрокам",
                p.action(), pos, sender.getName().getString(), players.size());
        for (ServerPlayer player : players) ServerPlayNetworking.send(player, p);
    }

    /** Сброс серверного состояния. */
    public static void clear() {
        SCREEN_URLS.clear();
        volume = 1.0;
        radius = 12.0;
    }
}
