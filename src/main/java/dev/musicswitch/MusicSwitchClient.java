/*
 * Client entrypoint that loads the settings and then wires every user-facing way to change mode: a
 * key binding polled each tick, a /musicmode client command with subcommands, and a button on the
 * sound options screen. All of them end in MusicSwitch.toggle or setMode. The command can also
 * print the current mode or the DecisionLog summary, and a reload listener rebuilds the track
 * metadata.
 */
package dev.musicswitch;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3264;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_443;

/**
 * Client-side wiring: the toggle keybind, the {@code /musicmode} command, and the optional button on the
 * Sound Options screen.
 */
public final class MusicSwitchClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // This must run first, so the config and mode exist before the listener, key and screen
        // hooks read them.
        MusicSwitch.init();
        // Rebuilds the track metadata on every client resource reload.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new TrackMetadataSwitcher());
        registerKeybind();
        registerCommand();
        registerOptionsButton();
    }

    private static void registerKeybind() {
        // Key code -1 registers the binding with no key assigned; the user picks one in the
        // controls screen.
        class_304 toggleKey = KeyBindingHelper.registerKeyBinding(new class_304("key.musicswitch.toggle",
                class_3675.class_307.field_1668, -1, "key.categories.musicswitch"));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press, so two presses within one tick toggle twice and
            // end in the starting mode.
            while (toggleKey.method_1436()) {
                MusicSwitch.toggle();
            }
        });
    }

    private static void registerCommand() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommandManager.literal("musicmode")
                        .executes(ctx -> {
                            ctx.getSource().sendFeedback(class_2561.method_43469("musicswitch.command.current",
                                    MusicSwitch.label(MusicSwitch.mode())));
                            return Command.SINGLE_SUCCESS;
                        })
                        .then(ClientCommandManager.literal("pokemon")
                                .executes(ctx -> set(ctx, MusicMode.POKEMON)))
                        .then(ClientCommandManager.literal("vanilla")
                                .executes(ctx -> set(ctx, MusicMode.VANILLA)))
                        .then(ClientCommandManager.literal("toggle")
                                .executes(ctx -> set(ctx, MusicSwitch.mode().other())))
                        .then(ClientCommandManager.literal("debug")
                                .executes(ctx -> {
                                    for (String line : DecisionLog.summary(MusicSwitch.mode())) {
                                        ctx.getSource().sendFeedback(class_2561.method_43470(line));
                                    }
                                    return Command.SINGLE_SUCCESS;
                                }))));
    }

    private static int set(CommandContext<FabricClientCommandSource> ctx, MusicMode mode) {
        // notify is false because the command sends its own feedback line instead of a toast. The
        // feedback names the requested mode, which setMode may still have queued.
        MusicSwitch.setMode(mode, false);
        ctx.getSource().sendFeedback(class_2561.method_43469("musicswitch.command.set",
                MusicSwitch.label(mode)));
        return Command.SINGLE_SUCCESS;
    }

    private static void registerOptionsButton() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // The button is placed at a fixed position in the top-left corner.
            if (!(screen instanceof class_443) || !MusicSwitch.config().showSoundOptionsButton) {
                return;
            }
            // The setting is checked each time the screen initializes, so turning it off hides the
            // button the next time the screen opens.
            class_4185 button = class_4185.method_46430(buttonLabel(), b -> {
                MusicSwitch.toggle();
                // Clicks are handled on the client thread, so toggle switches at once and the
                // refreshed label shows the new mode.
                b.method_25355(buttonLabel());
            }).method_46434(6, 6, 150, 20).method_46431();
            // AFTER_INIT fires on every initialization, including resizes, so the button is added
            // again each time the widget list is rebuilt.
            Screens.getButtons(screen).add(button);
        });
    }

    private static class_2561 buttonLabel() {
        return class_2561.method_43469("musicswitch.button", MusicSwitch.label(MusicSwitch.mode()));
    }
}
