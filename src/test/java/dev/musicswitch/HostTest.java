/*
 * Runs the mod in the stand-in host, as a user would: a temporary game directory with a plain pack
 * and a Pokemon pack, typed lines, and what the host prints or leaves on disk. One test a job.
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

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostTest {
    static final String CALM = "minecraft:sounds/music/game/calm1.ogg";

    @TempDir
    Path game;

    @BeforeEach
    void packs() throws IOException {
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
        Process host = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "host.Launcher", game.toString())
                .redirectErrorStream(true).start();
        try (OutputStream in = host.getOutputStream()) {
            in.write((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, host.waitFor(), out);
        return out;
    }

    @Test
    void vanillaServesThePlainCopyAndBlocksBattleMusic() throws Exception {
        String out = run("/musicmode vanilla", "play " + CALM, "battle");
        assertTrue(out.contains("[sound] playing " + CALM + " from file/a_plain"), out);
        assertTrue(out.contains("Blocked Cobblemon battle music instance #1"), out);
        assertFalse(out.contains("[sound] playing cobblemon:"), out);
    }
}
