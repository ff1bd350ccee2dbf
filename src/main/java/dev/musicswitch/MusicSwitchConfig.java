/*
 * Plain settings object that Gson fills from the JSON file, plus transient pack matchers derived
 * from the glob lists. normalize must run after deserialization, because the matchers are built at
 * construction, before Gson assigns the lists; it also restores any list or mode the file set to
 * null. After that, the query methods answer pack-id and path tests for the resolver, the metadata
 * switcher and the resource factory.
 */
package dev.musicswitch;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration, stored at {@code config/musicswitch.json}.
 *
 * <p>{@code pokemonPacks} lists glob patterns for <em>resourcepack ids</em>. Any id matching one of these
 * patterns is treated as Pokemon content; every other pack is considered available for redirection.
 *
 * <p>Missing fields fall back to their defaults via {@link #normalize()}.
 */
public final class MusicSwitchConfig {
    /** One of {@link MusicMode#id()}. Defaults to pokemon so a fresh profile is untouched. */
    public String mode = MusicMode.POKEMON.id();

    /** Resourcepack-id globs for the Pokemon music replacement packs. */
    public List<String> pokemonPacks = new ArrayList<>(List.of(
            "*JigglyRadio*",
            "*PokeDiscs*",
            "*COBBLEVERSE Soundtrack*",
            "*Original Pokemon Battle Music*"));

    /**
     * Resourcepack-id globs for track-metadata overlays. Their track metadata is left out of the vanilla
     * track list, like that of {@link #pokemonPacks}.
     */
    public List<String> metadataPacks = new ArrayList<>(List.of(
            "*COBBLEVERSE RP*"));

    /**
     * Only files under these resource-path prefixes are subject to redirection; everything else (UI sounds,
     * Pokemon cries, etc.) is always served by the normal manager. Use {@code /musicmode debug} or
     * {@code debugLogging} to check which paths actually appear.
     */
    public List<String> redirectPathPrefixes = new ArrayList<>(List.of(
            "sounds/music/",
            "sounds/records/"));

    /** Silence the Cobblemon battle music in Vanilla mode. */
    public boolean muteBattleMusicInVanilla = true;

    /** When true, every wrapped loader and served resource is written to the log as it happens. */
    public boolean debugLogging = true;

    /** Show a mode button on the Sound Options screen. */
    public boolean showSoundOptionsButton = true;

    /** Cached id predicates built from the globs; rebuilt by {@link #normalize()}. */
    private transient PackMatcher pokemonMatcher = new PackMatcher(null);
    /**
     * Both matchers start from null lists, so they reflect the configured globs only after
     * normalize.
     */
    private transient PackMatcher metadataMatcher = new PackMatcher(null);

    /** Fills any null fields (from a partial config) with defaults and rebuilds the matchers. */
    public MusicSwitchConfig normalize() {
        // A fresh instance supplies the defaults, so replaced null fields get their own new lists
        // rather than sharing one.
        MusicSwitchConfig defaults = new MusicSwitchConfig();
        if (mode == null) mode = defaults.mode;
        if (pokemonPacks == null) pokemonPacks = defaults.pokemonPacks;
        if (metadataPacks == null) metadataPacks = defaults.metadataPacks;
        if (redirectPathPrefixes == null) redirectPathPrefixes = defaults.redirectPathPrefixes;
        // Matchers are rebuilt on every call, so normalize must be called again after a list is
        // edited at runtime for the change to take effect.
        pokemonMatcher = new PackMatcher(pokemonPacks);
        metadataMatcher = new PackMatcher(metadataPacks);
        return this;
    }

    public MusicMode mode() {
        // An unknown or misspelled mode string reads as Pokemon, but the stored text is left
        // unchanged.
        return MusicMode.parse(mode, MusicMode.POKEMON);
    }

    public boolean isPokemonPack(String packId) {
        return pokemonMatcher.matches(packId);
    }

    /** Whether {@code packId} matches {@link #pokemonPacks} or {@link #metadataPacks}. */
    public boolean isPokemonOrMetadataPack(String packId) {
        // The metadata switcher uses this to keep both kinds of pack out of the vanilla track
        // list.
        return pokemonMatcher.matches(packId) || metadataMatcher.matches(packId);
    }

    /** True if {@code resourcePath} falls under one of the configured redirect prefixes. */
    public boolean shouldRedirect(String resourcePath) {
        if (resourcePath == null) {
            return false;
        }
        for (String prefix : redirectPathPrefixes) {
            // Null and empty prefixes are skipped, since an empty prefix would match every path.
            // For example, "sounds/music/game/calm1.ogg" matches "sounds/music/".
            if (prefix != null && !prefix.isEmpty() && resourcePath.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
