/*
 * Declares a hook through which a sound loader evicts cached entries matching a filter.
 */
package dev.musicswitch.duck;

import java.util.function.Predicate;

import net.minecraft.class_2960;

public interface SoundLoaderDuck {
    void musicswitch$flushStatic(Predicate<class_2960> filter);
}
