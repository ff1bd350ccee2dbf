/*
 * The settings: ConfigIo's load and save, MusicSwitchConfig's defaults and queries, and
 * the PackMatcher globs behind them.
 */
package dev.musicswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test gets a fresh temporary game directory, and setUp points the loader at it, so ConfigIo
 * reads and writes the musicswitch.json file inside it. The glob test builds PackMatcher on its
 * own. The other tests go through MusicSwitchConfig: one sets fields by hand and then calls
 * normalize, and the rest go through ConfigIo.load with a missing, empty, broken or partial file.
 * They check what comes back in memory and what is left on disk.
 */
class ConfigTest {
    @TempDir
    Path game;

    Path file;

    @BeforeEach
    void setUp() {
        // The empty set means no other mod ids are loaded. The test's own path below is the file
        // ConfigIo.load writes, as the third test confirms by reading it back.
        FabricLoader.setup(game, Set.of());
        file = game.resolve("config/musicswitch.json");
    }

    @Test
    void packGlobsMatchWholeIdsWithStarAndQuestionMark() {
        // The null entry is skipped, so two patterns compile: ".*Poke.*" and "file/Disc" followed
        // by exactly one character. "Poke" matches because each star may stand for nothing.
        // "Disc12" has one character too many, and "Disc" has one too few. "poke" fails because
        // matching is case-sensitive. "x/file/Disc1" fails because the whole id must match, not a
        // part of it.
        PackMatcher matcher = new PackMatcher(Arrays.asList("*Poke*", "file/Disc?", null));
        assertTrue(matcher.matches("Poke"));
        assertTrue(matcher.matches("file/PokeDiscs.zip"));
        assertTrue(matcher.matches("file/Disc1"));
        assertFalse(matcher.matches("file/Disc12"));
        assertFalse(matcher.matches("file/Disc"));
        assertFalse(matcher.matches("file/poke"));
        assertFalse(matcher.matches("x/file/Disc1"));
        // Neither a null list nor a list holding only null compiles any pattern, so matches is
        // false for every id, even the text "null".
        assertFalse(new PackMatcher(null).matches("file/Disc1"));
        assertFalse(new PackMatcher(Arrays.asList((String) null)).matches("null"));
    }

    @Test
    void normalizeFillsNullListsAndRebuildsTheMatchers() {
        MusicSwitchConfig config = new MusicSwitchConfig();
        // A config made with new is not normalized yet, and does not match the default Pokemon
        // pack globs.
        assertFalse(config.isPokemonPack("file/PokeDiscs"));
        config.mode = null;
        config.pokemonPacks = null;
        config.redirectPathPrefixes = null;
        // After normalize, a metadata glob counts for isPokemonOrMetadataPack but not for
        // isPokemonPack.
        config.metadataPacks = List.of("*RP*");
        config.normalize();
        assertEquals(MusicMode.POKEMON, config.mode());
        assertTrue(config.isPokemonPack("file/PokeDiscs"));
        assertTrue(config.isPokemonOrMetadataPack("file/My RP"));
        assertFalse(config.isPokemonPack("file/My RP"));
        // The default prefixes that normalize fills in cover the records folder.
        assertTrue(config.shouldRedirect("sounds/records/cat.ogg"));
        // This list is set after normalize. A null entry or an empty prefix redirects nothing, so
        // an empty prefix does not act as a match-all.
        config.redirectPathPrefixes = Arrays.asList(null, "");
        assertFalse(config.shouldRedirect("sounds/records/cat.ogg"));
    }

    @Test
    void missingEmptyAndUnreadableFilesGiveDefaultsWrittenBack() throws Exception {
        // The three rounds are no file, an empty file and unparsable JSON. Each one gives mode
        // pokemon and the default globs, and writes a full default file. The assertion message
        // names the round that failed.
        for (String content : new String[] {null, "", "{ not json"}) {
            Files.deleteIfExists(file);
            if (content != null) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, content);
            }
            MusicSwitchConfig config = ConfigIo.load();
            assertEquals(MusicMode.POKEMON, config.mode());
            assertTrue(config.isPokemonPack("file/PokeDiscs"));
            assertTrue(Files.readString(file).contains("\"showSoundOptionsButton\": true"), String.valueOf(content));
        }
    }

    @Test
    void partialFileIsFilledInMemoryAndLeftOnDisk() throws Exception {
        Files.createDirectories(file.getParent());
        // The mode " Vanilla " still parses, so the value is trimmed and case is ignored. A given
        // pokemonPacks list replaces the defaults, which is why PokeDiscs no longer matches. The
        // missing redirect prefixes fall back to defaults that cover sounds/music/.
        Files.writeString(file, "{\"mode\": \" Vanilla \", \"pokemonPacks\": [\"*Radio*\"]}");
        MusicSwitchConfig config = ConfigIo.load();
        assertEquals(MusicMode.VANILLA, config.mode());
        assertTrue(config.isPokemonPack("file/JigglyRadio"));
        assertFalse(config.isPokemonPack("file/PokeDiscs"));
        assertTrue(config.shouldRedirect("sounds/music/game/calm1.ogg"));
        // A readable file is left byte for byte as written, even though fields were filled in
        // memory.
        assertEquals("{\"mode\": \" Vanilla \", \"pokemonPacks\": [\"*Radio*\"]}", Files.readString(file));
        // A mode name that is not known falls back to pokemon.
        Files.writeString(file, "{\"mode\": \"jazz\"}");
        assertEquals(MusicMode.POKEMON, ConfigIo.load().mode());
    }
}
