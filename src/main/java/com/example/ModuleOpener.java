/*
 * Opens the java.awt and java.awt.event packages of the java.desktop module to every unnamed
 * module at runtime, so classpath code can reflect into AWT without JVM arguments. It reads the
 * JDK's privileged lookup through Unsafe, uses that lookup to reach Module's internal open method,
 * and logs a warning instead of throwing if any step fails.
 */
package com.example;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ModuleOpener {
    private static final Logger LOGGER = LoggerFactory.getLogger("webscreen-modules");

    private ModuleOpener() {
    }

    /**
     * Called from WebScreenPreLaunch before it writes GraphicsEnvironment's headless field by
     * reflection, which needs these packages open.
     */
    static void openAwt() {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafeField = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafeField.setAccessible(true);
            Object unsafe = theUnsafeField.get(null);

            // IMPL_LOOKUP is a static field, so Unsafe needs both its base object and its offset
            // to read it; Unsafe is reached only by reflection.
            Field implLookupField = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
            Object implLookupBase = invoke(unsafe, "staticFieldBase", Field.class, implLookupField);
            long implLookupOffset = (long) invoke(unsafe, "staticFieldOffset", Field.class, implLookupField);
            MethodHandles.Lookup implLookup = (MethodHandles.Lookup) invokeGetObject(unsafe, implLookupBase, implLookupOffset);

            // The privileged lookup skips access checks, which lets findVirtual resolve this
            // non-public Module method.
            MethodHandle addOpensToAllUnnamed = implLookup
                    .findVirtual(Module.class, "implAddOpensToAllUnnamed", MethodType.methodType(void.class, String.class));

            // GraphicsEnvironment is used only to obtain the java.desktop Module instance.
            Module target = Class.forName("java.awt.GraphicsEnvironment").getModule();
            addOpensToAllUnnamed.invoke(target, "java.awt");
            addOpensToAllUnnamed.invoke(target, "java.awt.event");

            LOGGER.info("[webscreen] java.desktop открыт в рантайме — JVM-аргументы не нужны.");
        } catch (Throwable t) {
            LOGGER.warn(
                "[webscreen] Не удалось открыть java.desktop автоматически. " +
                "Если экран не появится, добавьте JVM-аргументы из JVM-аргументы.txt.",
                t
            );
        }
    }

    /**
     * Looks the method up by name on Unsafe's runtime class and calls it with one argument.
     */
    private static Object invoke(Object unsafe, String method, Class<?> argType, Object arg) throws Exception {
        return unsafe.getClass().getMethod(method, argType).invoke(unsafe, arg);
    }

    private static Object invokeGetObject(Object unsafe, Object base, long offset) throws Exception {
        return unsafe.getClass().getMethod("getObject", Object.class, long.class).invoke(unsafe, base, offset);
    }
}
