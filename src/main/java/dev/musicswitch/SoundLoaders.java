/*
 * Holds a volatile reference to the last loader passed to register, so MusicSwitch.setMode can
 * make it evict cached sounds for redirectable ids. Each register call replaces the previous
 * loader.
 */
package dev.musicswitch;

import dev.musicswitch.duck.SoundLoaderDuck;

import java.util.function.Predicate;

import net.minecraft.class_2960;

/** Static access to the most recently wrapped {@code SoundLoader}, so a mode switch can reach its cache. */
public final class SoundLoaders {
    private static volatile SoundLoaderDuck current;

    private SoundLoaders() {
    }

    /** Records the most recently wrapped loader. */
    public static void register(SoundLoaderDuck loader) {
        current = loader;
    }

    /** Invalidates the cached sounds matched by {@code filter}; does nothing while no loader is registered. */
    public static void flushStatic(Predicate<class_2960> filter) {
        // Reading the field once into a local means a concurrent register cannot swap it between
        // the null check and the call.
        SoundLoaderDuck loader = current;
        if (loader != null) {
            loader.musicswitch$flushStatic(filter);
        }
    }
}
