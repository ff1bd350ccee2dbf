/*
 * Persists the settings as pretty-printed JSON in the loader's config directory. load reads and
 * normalizes the file, or builds a default config and writes it back at once when the file is
 * absent, unreadable or empty. save creates the directory if needed and only logs write failures,
 * so callers never see an exception.
 */
package dev.musicswitch;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Loads and saves {@code config/musicswitch.json}; regenerates it with defaults if it is missing or unreadable. */
final class ConfigIo {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigIo() {
    }

    static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve("musicswitch.json");
    }

    /** Reads the config from disk; returns normalized defaults (and writes them) on any failure. */
    static MusicSwitchConfig load() {
        Path path = path();
        MusicSwitchConfig config = null;
        // A missing file, or a directory at that path, skips reading entirely and leads to
        // defaults.
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path)) {
                // Gson yields null for an empty file, which is then handled exactly like a missing
                // one.
                config = GSON.fromJson(reader, MusicSwitchConfig.class);
            } catch (IOException | RuntimeException e) {
                MusicSwitch.LOGGER.warn("Could not read {}, using defaults", path, e);
            }
        }
        boolean fresh = config == null;
        if (fresh) {
            config = new MusicSwitchConfig();
        }
        // Normalizing runs on both paths: it fills null fields from a partial file and builds the
        // pack matchers that isPokemonPack depends on.
        config.normalize();
        if (fresh) {
            // Only a regenerated config is written; a partial file that was read stays unchanged
            // on disk.
            save(config);
        }
        return config;
    }

    static void save(MusicSwitchConfig config) {
        Path path = path();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            MusicSwitch.LOGGER.warn("Could not write {}", path, e);
        }
    }
}
