/*
 * Keeps two track-metadata maps built from every musics.json in the resource stack and pushes one
 * of them into MusicNotification's manager by reflection. On each client resource reload, ordered
 * after MusicNotification's own listener, it decodes every copy with that mod's codec. All entries
 * go into the full map, and only those from packs that are neither Pokemon nor metadata packs go
 * into the vanilla map. It then applies the map for the current mode, and MusicSwitch.setMode
 * calls apply again on each switch. Any failure sets a session-wide flag that turns both steps
 * into no-ops.
 */
package dev.musicswitch;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Swaps which {@code musics.json} track metadata (title, album, author) the MusicNotification mod shows,
 * matching the active {@linkplain MusicMode music mode}.
 *
 * <ul>
 *   <li><b>pokemon</b>: the entries of every pack's {@code musics.json}.</li>
 *   <li><b>vanilla</b>: only the entries from packs that are neither Pokemon nor metadata packs.</li>
 * </ul>
 */
public final class TrackMetadataSwitcher implements SimpleSynchronousResourceReloadListener {
    private static final String MN_ID = "musicnotification";

    private static final class_2960 LISTENER_ID = class_2960.method_60655(MusicSwitch.MOD_ID, "track_metadata");

    /** Runs after MusicNotification's own client-resources reload listener. */
    private static final class_2960 MN_LISTENER_ID = class_2960.method_60655(MN_ID, "client_resources");

    private static final class_2960 MUSICS_JSON = class_2960.method_60655(MN_ID, "musics.json");

    /** The latest reload's complete track map, or {@code null} until the first load. */
    private static volatile Map<class_2960, Object> fullTracks;

    /** {@link #fullTracks} limited to packs that are neither Pokemon nor metadata packs. */
    private static volatile Map<class_2960, Object> vanillaTracks;

    /** Set once building or applying the metadata has failed; stays set for the rest of the session. */
    private static boolean disabled;

    @Override
    public class_2960 getFabricId() {
        return LISTENER_ID;
    }

    @Override
    public Collection<class_2960> getFabricDependencies() {
        // Declaring MusicNotification's listener as a dependency orders this listener's work after
        // that mod's own reload.
        return List.of(MN_LISTENER_ID);
    }

    @Override
    public void method_14491(class_3300 manager) {
        // Without MusicNotification nothing is built, so both maps stay null and apply remains a
        // no-op.
        if (disabled || !FabricLoader.getInstance().isModLoaded(MN_ID)) {
            return;
        }
        try {
            // Binding the reflective bridge first makes a missing class or method fail before any
            // file is parsed.
            Bridge bridge = Bridge.get();
            MusicSwitchConfig config = MusicSwitch.config();

            // Build into locals and publish only after every file has been parsed.
            Map<class_2960, Object> full = new HashMap<>();
            Map<class_2960, Object> vanilla = new HashMap<>();
            // Later copies in the stack overwrite earlier entries with the same id, in both maps.
            for (class_3298 resource : manager.method_14489(MUSICS_JSON)) {
                Map<class_2960, Object> parsed = parse(bridge, resource);
                full.putAll(parsed);
                // A pack matching either glob list contributes its entries to the full map only.
                if (!config.isPokemonOrMetadataPack(resource.method_14480())) {
                    vanilla.putAll(parsed);
                }
            }
            // The fields are assigned only after the loop, so a parse failure leaves the previous
            // maps in place, and disable then stops them from being used.
            fullTracks = full;
            vanillaTracks = vanilla;
            // Applying here makes titles match the mode restored from the config without waiting
            // for a switch.
            apply(MusicSwitch.mode());
        } catch (Throwable t) {
            disable("Could not build MusicNotification track metadata", t);
        }
    }

    /**
     * Installs the vanilla map in Vanilla mode and the full map in Pokemon mode. A no-op before the first
     * reload or after a failure.
     */
    public static void apply(MusicMode mode) {
        // The map is picked before the flag check; both fields are null until the first successful
        // reload.
        Map<class_2960, Object> tracks = mode == MusicMode.VANILLA ? vanillaTracks : fullTracks;
        if (disabled || tracks == null) {
            return;
        }
        try {
            Bridge bridge = Bridge.get();
            // setTracks is invoked on the manager returned by getInstance, while clearAlbumCache
            // is static, hence the null receiver.
            bridge.setTracks.invoke(bridge.manager(), tracks);
            // Drop album art cached for the previous mode.
            bridge.clearAlbumCache.invoke(null);
        } catch (Throwable t) {
            disable("Could not apply MusicNotification track metadata", t);
        }
    }

    private static Map<class_2960, Object> parse(Bridge bridge, class_3298 resource) throws IOException {
        // Read errors surface as IOException and codec errors as JsonParseException from
        // getOrThrow; both reach the reload's catch and disable the switcher.
        try (BufferedReader reader = resource.method_43039()) {
            JsonElement json = JsonParser.parseReader(reader);
            // Decode with MusicNotification's own codec.
            return bridge.mapCodec.parse(JsonOps.INSTANCE, json).getOrThrow(JsonParseException::new);
        }
    }

    private static void disable(String message, Throwable t) {
        // Only the first failure is logged; every entry point checks the flag, so later calls
        // return early.
        if (!disabled) {
            disabled = true;
            // Warn once, with the cause; the mode still switches without matching titles.
            MusicSwitch.LOGGER.warn("{}; track titles will not follow the music mode", message, t);
        }
    }

    /** MusicNotification's {@code TrackDataManager} and {@code TrackData}, bound by reflection once. */
    private static final class Bridge {
        /**
         * Created lazily by get and never cleared, so the reflection lookups succeed at most once
         * per session.
         */
        private static Bridge instance;

        /**
         * This initializer runs as part of construction, so a missing MusicNotification class
         * throws ClassNotFoundException out of the constructor.
         */
        final Class<?> managerClass = Class.forName("net.kosmo.music.resource.TrackDataManager");

        final Method getInstance;

        final Method setTracks;

        final Method clearAlbumCache;

        final Codec<Map<class_2960, Object>> mapCodec;

        @SuppressWarnings("unchecked")
        private Bridge() throws ReflectiveOperationException {
            Class<?> trackData = Class.forName("net.kosmo.music.resource.TrackData");
            this.getInstance = managerClass.getMethod("getInstance");
            this.setTracks = managerClass.getMethod("setTracks", Map.class);
            this.clearAlbumCache = trackData.getMethod("clearAlbumCache");
            // The static codec is cast to a map of identifiers to opaque values, which is why
            // track entries are handled as Object everywhere.
            this.mapCodec = (Codec<Map<class_2960, Object>>)
                    trackData.getField("MAP_CODEC").get(null);
        }

        Object manager() throws ReflectiveOperationException {
            return getInstance.invoke(null);
        }

        /**
         * synchronized makes the check and the construction a single step, so concurrent callers
         * share one instance.
         */
        static synchronized Bridge get() throws ReflectiveOperationException {
            if (instance == null) {
                instance = new Bridge();
            }
            return instance;
        }
    }
}
