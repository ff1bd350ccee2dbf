/*
 * The rules the features rest on, called directly: FallbackResolver, SwitchingResourceFactory with
 * DecisionLog, MusicSwitch.setMode, BattleMusicGate and TrackMetadataSwitcher.
 */
package dev.musicswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.kosmo.music.resource.TrackDataManager;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test calls the mod's classes in the same JVM. setUp runs MusicSwitch.init against a fresh
 * temporary directory and empties DecisionLog, because both hold static state that would otherwise
 * carry over between tests. Stack gives a fixed list of pack copies for any id, so a test chooses
 * the pack order directly. printed captures what an action writes to System.out, for the checks on
 * toasts and warnings.
 */
class RulesTest {
    /**
     * The path is under sounds/music/, which the default redirect prefixes cover.
     */
    static final class_2960 CALM = class_2960.method_60655("minecraft", "sounds/music/game/calm1.ogg");

    @TempDir
    Path game;

    /**
     * A client built over an empty stack. Its runTasks runs the work other threads queued for it.
     */
    class_310 client;

    /** A resource stack holding one copy of every id in each pack, lowest first. */
    record Stack(List<class_3298> copies) implements class_3300 {
        static Stack of(String... packs) {
            // Each copy carries only a pack id and no file, which is enough where only pack ids
            // are compared.
            return new Stack(Arrays.stream(packs).map(pack -> new class_3298(pack, null)).toList());
        }

        @Override
        public List<class_3298> method_14489(class_2960 id) {
            // The same list answers every id, so every pack holds every file.
            return copies;
        }
    }

    @BeforeEach
    void setUp() {
        FabricLoader.setup(game, Set.of("musicnotification"));
        // init writes config/musicswitch.json with default mode pokemon; the saving test deletes
        // that file.
        MusicSwitch.init();
        DecisionLog.resetForTests();
        client = new class_310(Stack.of());
    }

    /** Runs {@code action} and returns what it printed. */
    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer. The finally restores System.out even if
        // the action throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    void resolverServesTheLastPlainCopyOnlyForAPokemonMusicPick() {
        MusicSwitchConfig config = MusicSwitch.config();
        Stack stack = Stack.of("file/plain1", "file/plain2", "file/PokeDiscs");
        Optional<class_3298> pick = stack.method_14486(CALM);
        // Stack order is plain1, plain2, PokeDiscs. The pick is swapped for plain2, the highest
        // plain copy below the Pokemon one. A cave path outside the prefixes, or a null stack,
        // gives back the same Optional.
        assertEquals("file/plain2", FallbackResolver.resolve(pick, stack, CALM, config).get().method_14480());
        assertSame(pick, FallbackResolver.resolve(pick, stack, class_2960.method_60655("minecraft", "sounds/ambient/cave.ogg"), config));
        assertSame(pick, FallbackResolver.resolve(pick, null, CALM, config));
        Stack plainOnTop = Stack.of("file/PokeDiscs", "file/plain");
        // When a plain copy is already on top, it is what comes back.
        assertEquals("file/plain", FallbackResolver.resolve(plainOnTop.method_14486(CALM), plainOnTop, CALM, config).get().method_14480());
        Stack allPokemon = Stack.of("file/JigglyRadio", "file/PokeDiscs");
        Optional<class_3298> kept = allPokemon.method_14486(CALM);
        // When every copy counts as Pokemon, the very same Optional comes back.
        assertSame(kept, FallbackResolver.resolve(kept, allPokemon, CALM, config));
    }

    @Test
    void factoryRecordsEachMusicFileWithItsOutcome() {
        Stack stack = Stack.of("file/plain", "file/PokeDiscs");
        // In pokemon mode, the top copy is served unchanged.
        assertEquals("file/PokeDiscs", new SwitchingResourceFactory(stack).method_14486(CALM).get().method_14480());
        MusicSwitch.setMode(MusicMode.VANILLA, false);
        new SwitchingResourceFactory(Stack.of("file/PokeDiscs", "file/plain")).method_14486(CALM);
        new SwitchingResourceFactory(stack).method_14486(CALM);
        new SwitchingResourceFactory(stack).method_14486(class_2960.method_60655("minecraft", "sounds/ambient/cave.ogg"));
        new SwitchingResourceFactory(Stack.of("file/PokeDiscs")).method_14486(CALM);
        // There are five opens in all, but the cave path is not a music file and is not recorded,
        // so musicFilesOpened is 4. Factories made with new count as no wrapped loader. Lines run
        // oldest first, and the first was recorded while the mode was still pokemon.
        assertEquals(List.of("Mode=vanilla  loadersWrapped=0  musicFilesOpened=4  redirected=1  keptPokemon=1  battleBlocked=0",
                "game/calm1.ogg [POKEMON-MODE (untouched)] file/PokeDiscs -> file/PokeDiscs",
                "game/calm1.ogg [NOT-A-POKEMON-PACK (pack id not matched by pokemonPacks)] file/plain -> file/plain",
                "game/calm1.ogg [REDIRECTED] file/PokeDiscs -> file/plain",
                "game/calm1.ogg [KEPT-POKEMON (no non-Pokemon copy found)] file/PokeDiscs -> file/PokeDiscs"),
                DecisionLog.summary(MusicMode.VANILLA));
    }

    @Test
    void summaryKeepsTheTwelveNewestOldestFirst() {
        for (int i = 1; i <= 13; i++) {
            // After 13 records, the summary is a header plus the 12 newest entries. records/1 is
            // dropped, index 1 holds records/2 and index 12 holds records/13.
            DecisionLog.record(new DecisionLog.Entry("minecraft:sounds/records/" + i + ".ogg", MusicMode.POKEMON, "p", "p", false, "[]"));
        }
        List<String> summary = DecisionLog.summary(MusicMode.POKEMON);
        assertEquals(13, summary.size());
        assertTrue(summary.get(1).startsWith("records/2.ogg ["));
        assertTrue(summary.get(12).startsWith("records/13.ogg ["));
        // An id without the sounds folder is left whole by shortPath.
        assertEquals("minecraft:cat.ogg", new DecisionLog.Entry("minecraft:cat.ogg", MusicMode.POKEMON, "p", "p", false, "[]").shortPath());
    }

    @Test
    void settingTheCurrentModeSavesAndToastsNothing() throws Exception {
        Path file = game.resolve("config/musicswitch.json");
        // Deleting the file shows whether setMode saves. Setting the current mode prints nothing
        // and writes nothing back. Setting vanilla toasts and saves.
        Files.delete(file);
        assertEquals("", printed(() -> MusicSwitch.setMode(MusicMode.POKEMON, true)));
        assertFalse(Files.exists(file));
        assertTrue(printed(() -> MusicSwitch.setMode(MusicMode.VANILLA, true)).contains("[toast]"));
        assertTrue(Files.readString(file).contains("\"mode\": \"vanilla\""));
    }

    @Test
    void offThreadSwitchIsQueuedForTheNextTick() throws Exception {
        Thread other = new Thread(() -> MusicSwitch.setMode(MusicMode.VANILLA, false));
        other.start();
        // join makes sure setMode has returned. The mode still reads pokemon until runTasks runs
        // the queued switch on this thread.
        other.join();
        assertEquals(MusicMode.POKEMON, MusicSwitch.mode());
        client.runTasks();
        assertEquals(MusicMode.VANILLA, MusicSwitch.mode());
    }

    @Test
    void battleGateBlocksOnlyBattleMusicInVanillaWithTheMuteOn() {
        class_1113 battle = new BattleMusicInstance(CALM);
        assertFalse(BattleMusicGate.shouldBlock(battle));
        MusicSwitch.setMode(MusicMode.VANILLA, false);
        assertFalse(BattleMusicGate.shouldBlock(new class_1113(CALM)));
        assertTrue(BattleMusicGate.shouldBlock(battle));
        // The flag is read on each call, so changing the field on the live config takes effect
        // without normalize.
        MusicSwitch.config().muteBattleMusicInVanilla = false;
        assertFalse(BattleMusicGate.shouldBlock(battle));
    }

    @Test
    void vanillaTitlesLeaveOutPokemonAndMetadataPacksUntilACodecFailureDisablesTheSwitch() throws Exception {
        List<class_3298> copies = new ArrayList<>();
        String[][] files = {{"file/plain1", "{\"minecraft:a\": {\"title\": \"A1\"}, \"minecraft:b\": {\"title\": \"B\"}}"},
                {"file/plain2", "{\"minecraft:a\": {\"title\": \"A2\"}}"},
                {"file/PokeDiscs", "{\"minecraft:a\": {\"title\": \"Poke\"}}"},
                {"file/COBBLEVERSE RP", "{\"minecraft:b\": {\"title\": \"RP\"}}"}};
        for (String[] pack : files) {
            // Each copy gets its own file, named by its index. The stack is lowest first: plain1,
            // plain2, PokeDiscs, then COBBLEVERSE RP.
            Path json = Files.writeString(game.resolve(copies.size() + ".json"), pack[1]);
            copies.add(new class_3298(pack[0], json));
        }
        TrackMetadataSwitcher switcher = new TrackMetadataSwitcher();
        switcher.method_14491(new Stack(copies));
        // In pokemon mode, each id takes the highest pack that defines it: a from PokeDiscs and b
        // from the RP pack.
        assertEquals("{minecraft:a=Poke, minecraft:b=RP}", titles());
        TrackMetadataSwitcher.apply(MusicMode.VANILLA);
        // In vanilla, PokeDiscs and the RP pack are left out. So a comes from plain2, the higher
        // of the two plain packs, and b comes from plain1.
        assertEquals("{minecraft:a=A2, minecraft:b=B}", titles());

        // A title entry that is a number, not an object, makes the codec fail.
        copies.add(new class_3298("file/bad", Files.writeString(game.resolve("bad.json"), "{\"minecraft:a\": 5}")));
        String log = printed(() -> {
            switcher.method_14491(new Stack(copies));
            switcher.method_14491(new Stack(copies));
            TrackMetadataSwitcher.apply(MusicMode.POKEMON);
        });
        // Two failing reloads log the warning once. The later apply to pokemon leaves the vanilla
        // titles in place.
        assertEquals(1, HostTest.count(log, "track titles will not follow the music mode"), log);
        assertEquals("{minecraft:a=A2, minecraft:b=B}", titles());
    }

    static String titles() {
        StringBuilder titles = new StringBuilder();
        // The text follows the map's iteration order, and the expected strings assume a comes
        // before b.
        TrackDataManager.getInstance().getTracks().forEach((id, track) ->
                titles.append(titles.length() == 0 ? "{" : ", ").append(id).append('=').append(track.title()));
        return titles.append('}').toString();
    }
}
