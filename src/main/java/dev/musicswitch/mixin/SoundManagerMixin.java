/*
 * Cancels two sound manager entry points, one taking a delay, at their start whenever
 * BattleMusicGate.shouldBlock accepts the sound, so the original body never runs for it.
 */
package dev.musicswitch.mixin;

import dev.musicswitch.BattleMusicGate;

import net.minecraft.class_1113;
import net.minecraft.class_1144;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1144.class)
public abstract class SoundManagerMixin {
    @Inject(method = "method_4873(Lnet/minecraft/class_1113;)V", at = @At("HEAD"), cancellable = true)
    private void musicswitch$gateBattleMusic(final class_1113 sound, final CallbackInfo ci) {
        if (BattleMusicGate.shouldBlock(sound)) {
            ci.cancel();
        }
    }

    /**
     * Same check for the overload with a delay; the delay plays no part in the decision, so a
     * blocked sound is dropped rather than deferred.
     */
    @Inject(method = "method_4872(Lnet/minecraft/class_1113;I)V", at = @At("HEAD"), cancellable = true)
    private void musicswitch$gateDelayedBattleMusic(final class_1113 sound, final int delay, final CallbackInfo ci) {
        if (BattleMusicGate.shouldBlock(sound)) {
            ci.cancel();
        }
    }
}
