// This project's stand-in for Fabric Loader's FabricLoader: the game folder is run/ under the
// working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private final Path gameDir = Path.of("run").toAbsolutePath();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        gameDir.toFile().mkdirs();
        return gameDir;
    }
}
