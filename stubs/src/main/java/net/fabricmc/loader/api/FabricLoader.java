/*
 * Stand-in for Fabric Loader's FabricLoader: the game directory and the ids of the loaded mods,
 * both set by the host.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;

public final class FabricLoader {
    private static FabricLoader instance = new FabricLoader(Path.of("."), Set.of());

    private final Path gameDir;

    private final Set<String> mods;

    private FabricLoader(Path gameDir, Collection<String> mods) {
        this.gameDir = gameDir;
        this.mods = Set.copyOf(mods);
    }

    /** Called by the host before any entrypoint runs. */
    public static void setup(Path gameDir, Collection<String> mods) {
        instance = new FabricLoader(gameDir, mods);
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public boolean isModLoaded(String id) {
        return mods.contains(id);
    }
}
