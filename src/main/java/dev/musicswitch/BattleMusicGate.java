/*
 * Decides whether a sound instance should be cancelled. It blocks only when Vanilla mode is
 * active, the mute option is on, and the instance's runtime class name equals the battle-music
 * class string; each block is counted in DecisionLog.
 */
package dev.musicswitch;

/**
 * Optionally silences the Cobblemon battle theme (gated on {@code muteBattleMusicInVanilla}) while
 * Vanilla mode is active.
 *
 * <p>Targets {@code com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance} by class-name
 * string (no compile-time dependency on Cobblemon).
 */
public final class BattleMusicGate {
    static final String BATTLE_MUSIC_INSTANCE =
            "com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance";

    private BattleMusicGate() {
    }

    /** Returns {@code true} to cancel {@code soundInstance} (a Cobblemon battle track). */
    public static boolean shouldBlock(Object soundInstance) {
        boolean block = MusicSwitch.isVanilla()
                && MusicSwitch.config().muteBattleMusicInVanilla
                && soundInstance != null
                && BATTLE_MUSIC_INSTANCE.equals(soundInstance.getClass().getName());
        if (block) {
            DecisionLog.battleBlocked();
        }
        return block;
    }
}
