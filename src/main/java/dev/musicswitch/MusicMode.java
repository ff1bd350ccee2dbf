/*
 * A two-valued mode with a lowercase persisted id. other flips between the two values, and parse
 * maps a stored or typed string back to a mode for the config.
 */
package dev.musicswitch;

import java.util.Locale;

/** The two music modes the mod toggles between. */
public enum MusicMode {
    /** Pokemon music: every resource passes through unchanged. */
    POKEMON("pokemon"),
    /** Vanilla music: music and record resources redirect to a non-Pokemon pack. */
    VANILLA("vanilla");

    private final String id;

    MusicMode(String id) {
        this.id = id;
    }

    public String id() {
        return id;
    }

    public MusicMode other() {
        return this == POKEMON ? VANILLA : POKEMON;
    }

    /** Parses a persisted id; unknown values resolve to {@code fallback}. */
    public static MusicMode parse(String value, MusicMode fallback) {
        if (value != null) {
            // Trimming and lowercasing accept input like " Vanilla "; null, empty or unknown text
            // returns the fallback.
            String v = value.trim().toLowerCase(Locale.ROOT);
            for (MusicMode mode : values()) {
                if (mode.id.equals(v)) {
                    return mode;
                }
            }
        }
        return fallback;
    }
}
