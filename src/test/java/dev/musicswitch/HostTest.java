/*
 * Runs the mod in the stand-in host, as a user would: a temporary game directory with a plain pack
 * and a Pokemon pack, typed lines, and what the host prints or leaves on disk. One test a feature.
 */
package dev.musicswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts host.Launcher in a separate JVM on the temporary directory and writes its lines
 * to the host's stdin. It then reads everything the host printed, stderr included. Before each
 * test, packs() lays out two packs that both hold calm1.ogg. Because the host stacks folders by
 * name, b_PokeDiscs sits above a_plain, and only a_plain holds the Cobblemon battle track. A test
 * that needs settings calls config() before run(), since the host reads the file once at start.
 */
class HostTest {
    /**
     * The namespaced form is what the host's play line parses back into an id.
     */
    static final String CALM = "minecraft:sounds/music/game/calm1.ogg";

    @TempDir
    Path game;

    @BeforeEach
    void packs() throws IOException {
        // The name b_PokeDiscs sorts after a_plain, so the Pokemon copy is on top, and it matches
        // the default Pokemon globs.
        file("a_plain", "minecraft/sounds/music/game/calm1.ogg", "plain");
        file("b_PokeDiscs", "minecraft/sounds/music/game/calm1.ogg", "poke");
        file("a_plain", "cobblemon/sounds/battle/wild.ogg", "battle");
    }

    void file(String pack, String path, String text) throws IOException {
        Path file = game.resolve("resourcepacks/" + pack + "/assets/" + path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    void config(String json) throws IOException {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/musicswitch.json"), json);
    }

    /** Starts the host on the game directory, types the lines, and returns all it printed. */
    String run(String... lines) throws Exception {
        // The same java binary and the test classpath let the child load the mod classes and the
        // host classes. Merging stderr keeps all output in one ordered stream.
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.Launcher", game.toString())
                .redirectErrorStream(true).start();
        // Closing stdin lets the host's read loop reach end of input and exit. Without the close,
        // readAllBytes would wait forever. With no lines, run sends one empty line, which the host
        // ignores except for a tick.
        try (OutputStream in = host.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        // Output is read fully before waitFor, so the child cannot stall on a full pipe.
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, host.waitFor(), out);
        return out;
    }

    static int count(String out, String text) {
        // The limit -1 keeps trailing empty strings, so a match at the very end still counts. For
        // example, "ab" split on "b" gives ["a", ""], so the count is 1; without -1 it would be 0.
        return out.split(Pattern.quote(text), -1).length - 1;
    }

    @Test
    void startCreatesTheConfigAndRestoresTheSavedMode() throws Exception {
        // The first run has no config file, writes one with mode pokemon and reports that mode.
        // The second run reads the file written just before it.
        assertTrue(run().contains("Music mode: pokemon"));
        assertTrue(Files.readString(game.resolve("config/musicswitch.json")).contains("\"mode\": \"pokemon\""));
        config("{\"mode\": \"vanilla\"}");
        assertTrue(run().contains("Music mode: vanilla"));
    }

    @Test
    void toggleKeyFlipsTheModeWithAToast() throws Exception {
        // Two presses go pokemon to vanilla and back, with one toast each.
        String out = run("key key.musicswitch.toggle", "key key.musicswitch.toggle");
        assertTrue(out.contains("[toast] Music Switch: Music mode: Vanilla\n"), out);
        assertTrue(out.contains("[toast] Music Switch: Music mode: Pokemon\n"), out);
    }

    @Test
    void musicmodePrintsTheCurrentMode() throws Exception {
        assertTrue(run("/musicmode").contains("[chat] Current music mode: Pokemon\n"));
    }

    @Test
    void musicmodeSetsTheModeOnlyWhenItChanges() throws Exception {
        // The sequence is: vanilla switches, vanilla again only replies, toggle switches to
        // pokemon, and pokemon only replies. That gives two chat replies per mode but two real
        // switches in all, and commands show no toast.
        String out = run("/musicmode vanilla", "/musicmode vanilla", "/musicmode toggle", "/musicmode pokemon");
        assertEquals(2, count(out, "[chat] Music mode set to Vanilla\n"), out);
        assertEquals(2, count(out, "[chat] Music mode set to Pokemon\n"), out);
        assertEquals(2, count(out, "Music mode switched to"), out);
        assertFalse(out.contains("[toast]"), out);
    }

    @Test
    void musicmodeDebugPrintsTheSummary() throws Exception {
        // The first debug comes before anything has played. After one play, the summary shows one
        // wrapped loader and one opened file, taken untouched from the top pack.
        String out = run("/musicmode debug", "play " + CALM, "/musicmode debug");
        assertTrue(out.contains("[chat] No music/record file has been opened yet."), out);
        assertTrue(out.contains("[chat] Mode=pokemon  loadersWrapped=1  musicFilesOpened=1  redirected=0"), out);
        assertTrue(out.contains("[chat] game/calm1.ogg [POKEMON-MODE (untouched)] file/b_PokeDiscs -> file/b_PokeDiscs"), out);
    }

    @Test
    void soundOptionsButtonFlipsTheModeAndRelabels() throws Exception {
        // Opening the sound screen fires the after-init listeners, which add button 0. The click
        // switches the mode, and the host then prints the new label.
        String out = run("screen sound", "click 0");
        assertTrue(out.contains("[button 0] Music: Pokemon\n"), out);
        assertTrue(out.contains("Music mode switched to vanilla\n[button 0] Music: Vanilla\n"), out);
        config("{\"showSoundOptionsButton\": false}");
        assertFalse(run("screen sound").contains("[button"));
    }

    @Test
    void switchSavesEvictsCachedMusicAndStopsIt() throws Exception {
        // Switching releases the cached Pokemon copy and stops the music, so the next play loads
        // calm1 again, this time from a_plain. endsWith makes sure that is the last thing printed.
        String out = run("play " + CALM, "/musicmode vanilla", "play " + CALM);
        assertTrue(out.contains("[sound] released " + CALM + " from file/b_PokeDiscs\n[music] stopped\n"), out);
        assertTrue(out.endsWith("[sound] playing " + CALM + " from file/a_plain\n"), out);
        assertTrue(Files.readString(game.resolve("config/musicswitch.json")).contains("\"mode\": \"vanilla\""));
    }

    @Test
    void trackTitlesFollowTheModeAfterMusicNotificationsReload() throws Exception {
        // Both packs carry a musics.json with different titles for the same track. The run starts
        // in vanilla, so the plain title must appear before the Pokemon one that follows the
        // switch.
        file("a_plain", "musicnotification/musics.json", "{\"minecraft:music.calm1\": {\"title\": \"Calm 1\"}}");
        file("b_PokeDiscs", "musicnotification/musics.json", "{\"minecraft:music.calm1\": {\"title\": \"Route 1\"}}");
        config("{\"mode\": \"vanilla\"}");
        String out = run("tracks", "/musicmode pokemon", "tracks");
        assertTrue(out.contains("[track] minecraft:music.calm1 = Calm 1\n"), out);
        assertTrue(out.indexOf("= Calm 1") < out.indexOf("= Route 1"), out);
    }

    @Test
    void debugFeedFollowsDebugLogging() throws Exception {
        // With no config file, debug logging is on. With it off, the [debug] lines go away, but
        // the counters behind /musicmode debug still count.
        String out = run("play " + CALM);
        assertTrue(out.contains("[debug] Wrapped SoundLoader #1"), out);
        assertTrue(out.contains("[debug] open " + CALM + " | mode=pokemon"), out);
        config("{\"debugLogging\": false}");
        out = run("play " + CALM, "/musicmode debug");
        assertFalse(out.contains("[debug]"), out);
        assertTrue(out.contains("musicFilesOpened=1"), out);
    }

    @Test
    void vanillaServesThePlainCopyAndBlocksBattleMusic() throws Exception {
        // In vanilla, calm1 comes from a_plain even though the Pokemon copy is on top, and the
        // battle instance never reaches playback.
        String out = run("/musicmode vanilla", "play " + CALM, "battle");
        assertTrue(out.contains("[sound] playing " + CALM + " from file/a_plain"), out);
        assertTrue(out.contains("Blocked Cobblemon battle music instance #1"), out);
        assertFalse(out.contains("[sound] playing cobblemon:"), out);
    }
}
