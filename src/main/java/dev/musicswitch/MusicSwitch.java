/*
 * Holds the process-wide config and current mode in volatile fields, which the resource factory,
 * battle gate and metadata switcher read on every lookup. init replaces the provisional defaults
 * with the loaded file. After that, setMode is the only path that changes the mode: on the client
 * thread it persists the choice, flushes cached redirectable sounds, swaps the track metadata and
 * stops the current music.
 */
package dev.musicswitch;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared state: the active {@link MusicSwitchConfig} and current {@link MusicMode}. */
public final class MusicSwitch {
    public static final String MOD_ID = "musicswitch";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * These are normalized defaults, so code running before init still gets working matchers and
     * Pokemon mode.
     */
    private static volatile MusicSwitchConfig config = new MusicSwitchConfig().normalize();

    private static volatile MusicMode mode = MusicMode.POKEMON;

    private MusicSwitch() {
    }

    /** Loads (or creates) the config and seeds the mode. Called from the client entrypoint. */
    public static void init() {
        config = ConfigIo.load();
        mode = config.mode();
        // Passing a null sink leaves DecisionLog silent apart from its summary.
        DecisionLog.setSink(config.debugLogging ? msg -> LOGGER.info("[debug] {}", msg) : null);
        LOGGER.info("Music mode: {} (pokemonPacks={})", mode.id(), config.pokemonPacks);
    }

    public static MusicSwitchConfig config() {
        return config;
    }

    public static MusicMode mode() {
        return mode;
    }

    public static boolean isVanilla() {
        return mode == MusicMode.VANILLA;
    }

    /** Translatable label for a mode. */
    public static class_2561 label(MusicMode m) {
        return class_2561.method_43471("musicswitch.mode." + m.id());
    }

    /** Flips the mode (client-side). */
    public static void toggle() {
        setMode(mode.other(), true);
    }

    /**
     * Switches the active mode, re-scheduling itself onto the client thread when called from elsewhere.
     *
     * @param newMode the mode to switch to
     * @param notify  whether to show a confirmation toast (true for the keybind/button, false for {@code /musicmode})
     */
    public static void setMode(MusicMode newMode, boolean notify) {
        class_310 client = class_310.method_1551();
        // Off the client thread the call is queued and returns at once, so the mode has not
        // changed yet when it returns.
        if (!client.method_18854()) {
            client.execute(() -> setMode(newMode, notify));
            return;
        }
        // Setting the current mode again does nothing: there is no save, no flush and no toast.
        if (newMode == mode) {
            return;
        }
        mode = newMode;
        // Writing the id into the config keeps the saved file's mode in step, so the next init
        // restores it.
        config.mode = newMode.id();
        ConfigIo.save(config);

        // Drop cached audio for redirectable paths so it is resolved again in the new mode.
        SoundLoaders.flushStatic(id -> config.shouldRedirect(id.method_12832()));

        // Swap the track titles to match; a no-op until the metadata has been built.
        TrackMetadataSwitcher.apply(newMode);

        // Stop what is playing so the next track is served in the new mode.
        client.method_1538().method_4859();

        if (notify) {
            class_370.method_27024(client.method_1566(), class_370.class_9037.field_47588,
                    class_2561.method_43471("musicswitch.toast.title"),
                    class_2561.method_43469("musicswitch.toast.mode", label(newMode)));
        }
        LOGGER.info("Music mode switched to {}", newMode.id());
    }
}
