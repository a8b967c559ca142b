/*
 * Runs before the game loads. It opens AWT packages through ModuleOpener, then forces AWT out of
 * headless mode by setting the system property and overwriting GraphicsEnvironment's static
 * headless field.
 */
package com.example;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

import net.fabricmc.loader.api.entrypoint.PreLaunchEntrypoint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebScreenPreLaunch implements PreLaunchEntrypoint {
    private static final Logger LOGGER = LoggerFactory.getLogger("webscreen-prelaunch");

    @Override
    public void onPreLaunch() {
        ModuleOpener.openAwt();

        // Сбрасываем headless-режим AWT.
        System.setProperty("java.awt.headless", "false");
        try {
            // This reflective write relies on the module opening done above; a failure is only
            // logged.
            Field headless = GraphicsEnvironment.class.getDeclaredField("headless");
            headless.setAccessible(true);
            headless.set(null, Boolean.FALSE);
            LOGGER.info("[webscreen] AWT headless сброшен. isHeadless={}", GraphicsEnvironment.isHeadless());
        } catch (Throwable t) {
            LOGGER.error("[webscreen] Не удалось сбросить headless через рефлексию", t);
        }
    }
}
