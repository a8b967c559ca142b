// This project's stand-in for Fabric Loader's PreLaunchEntrypoint (the "preLaunch" entrypoint).
package net.fabricmc.loader.api.entrypoint;

@FunctionalInterface
public interface PreLaunchEntrypoint {
    void onPreLaunch();
}
