/*
 * Mixes into the sound loader so that, once construction finishes, its resource factory is
 * replaced by a SwitchingResourceFactory built around the original, the loader is registered with
 * SoundLoaders, and the wrap is logged. Through SoundLoaderDuck it also lets callers drop entries
 * from the loader's identifier-keyed map of pending loads.
 */
package dev.musicswitch.mixin;

import dev.musicswitch.DecisionLog;
import dev.musicswitch.SoundLoaders;
import dev.musicswitch.SwitchingResourceFactory;
import dev.musicswitch.duck.SoundLoaderDuck;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import net.minecraft.class_2960;
import net.minecraft.class_4231;
import net.minecraft.class_4237;
import net.minecraft.class_5912;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4237.class)
public abstract class SoundLoaderMixin implements SoundLoaderDuck {
    /**
     * Mutable together with Final lets the constructor-time injection overwrite this otherwise
     * final factory field.
     */
    @Mutable
    @Final
    @Shadow
    private class_5912 field_18943;

    @Final
    @Shadow
    private Map<class_2960, CompletableFuture<class_4231>> field_18944;

    // Replaces the loader's resource factory with a switching wrapper and registers this loader.
    @Inject(method = "<init>", at = @At("RETURN"))
    private void musicswitch$wrapFactory(final class_5912 resourceFactory, final CallbackInfo ci) {
        // Runs at constructor return, so the original factory has already been assigned before it
        // is handed to the wrapper.
        this.field_18943 = new SwitchingResourceFactory(resourceFactory);
        SoundLoaders.register(this);
        DecisionLog.loaderWrapped(resourceFactory.getClass().getName());
    }

    // Evicts matching cached static sounds and releases each one once its load completes.
    @Override
    public void musicswitch$flushStatic(final Predicate<class_2960> filter) {
        this.field_18944.entrySet().removeIf(entry -> {
            if (!filter.test(entry.getKey())) {
                return false;
            }
            // If the future completes exceptionally, thenAccept skips method_19687, so nothing is
            // released for that entry.
            entry.getValue().thenAccept(class_4231::method_19687);
            return true;
        });
    }
}
