package com.example;

import com.example.net.ScreenServerNet;
import com.example.net.ScreenSyncPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExampleMod implements ModInitializer {
    public static final String MOD_ID = "webscreen";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // This code runs as soon as Minecraft is in a mod-load-ready state.
        // However, some things (like resources) may still be uninitialized.
        // Proceed with mild caution.

        LOGGER.info("Hello Fabric world!");

        // Registers the blocks, items and block entity type, and fills the static fields in
        // WebScreenBlocks that the rest of the mod reads.
        WebScreenBlocks.register();

        ScreenSyncPayload.register();
        ScreenServerNet.register();

        // Clears ScreenServerNet on every server stop, so a later server in the same game process
        // starts without the previous one's entries.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> ScreenServerNet.clear());
    }

    /**
     * Every id of this mod goes through here, so all share one namespace; for example,
     * id("web_screen") gives webscreen:web_screen.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
