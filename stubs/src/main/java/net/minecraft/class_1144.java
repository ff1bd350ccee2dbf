/*
 * Stand-in for Minecraft's SoundManager: plays a sound instance by loading its file through the
 * sound loader, and prints what it plays instead of sounding it.
 */
package net.minecraft;

import java.util.concurrent.CompletionException;

public class class_1144 {
    private final class_4237 loader;

    public class_1144(class_3300 resourceManager) {
        this.loader = new class_4237(resourceManager);
    }

    public void method_4873(class_1113 sound) {
        play(sound);
    }

    /** Plays after {@code delay} ticks; the stand-in does not wait them out. */
    public void method_4872(class_1113 sound, int delay) {
        play(sound);
    }

    private void play(class_1113 sound) {
        try {
            class_4231 loaded = loader.method_19743(sound.method_4775()).join();
            System.out.println("[sound] playing " + loaded.id() + " from " + loaded.pack());
        } catch (CompletionException e) {
            System.out.println("[sound] cannot play " + sound.method_4775() + ": " + e.getCause().getMessage());
        }
    }
}
