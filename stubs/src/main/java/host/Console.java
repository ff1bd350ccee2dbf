/*
 * The stand-in host's client, doing Minecraft's part as a console program: builds the lang table,
 * calls the client entrypoints, builds the resource manager over the folders in resourcepacks/ and
 * the client with its sound manager, runs a resource reload and registers the client commands. Then
 * each typed line is one action, followed by one client tick.
 */
package host;

import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.kosmo.music.resource.TrackDataManager;
import net.minecraft.class_1113;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_443;

public final class Console {
    private Console() {
    }

    public static void run(Path gameDir, List<String> modIds, List<String> entrypoints) throws Exception {
        FabricLoader.setup(gameDir, modIds);
        for (String modId : modIds) {
            try (InputStream in = Console.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json")) {
                if (in != null) {
                    class_2561.addTranslations(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        }
        // As in the game, the entrypoints run before the client builds its sound manager.
        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        }
        Packs packs = new Packs(gameDir.resolve("resourcepacks"));
        class_310 client = new class_310(packs);
        ResourceManagerHelper resources = ResourceManagerHelper.get(class_3264.field_14188);
        resources.reload(packs);
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        // The second argument to register is null here, where Fabric passes a command registry
        // access that a command may use.
        ClientCommandRegistrationCallback.EVENT.listeners().forEach(l -> l.register(dispatcher, null));
        FabricClientCommandSource chat = message -> System.out.println("[chat] " + message.getString());

        class_437 screen = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            String arg = line.substring(line.indexOf(' ') + 1).trim();
            try {
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), chat);
                } else if (line.startsWith("key ")) {
                    KeyBindingHelper.KEYS.stream().filter(k -> k.method_1431().equals(arg)).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("No key binding " + arg)).press();
                } else if (line.equals("screen sound")) {
                    screen = new class_443();
                    for (ScreenEvents.AfterInit listener : ScreenEvents.AFTER_INIT.listeners()) {
                        // The screen size is always 854 by 480 here, where the game passes the
                        // window's current scaled width and height.
                        listener.afterInit(client, screen, 854, 480);
                    }
                    for (int i = 0; i < screen.buttons.size(); i++) {
                        System.out.println("[button " + i + "] " + screen.buttons.get(i).method_25369().getString());
                    }
                } else if (line.startsWith("click ")) {
                    class_4185 button = screen.buttons.get(Integer.parseInt(arg));
                    button.method_25306();
                    System.out.println("[button " + arg + "] " + button.method_25369().getString());
                } else if (line.startsWith("play ")) {
                    client.method_1483().method_4873(new class_1113(class_2960.method_60654(arg)));
                } else if (line.equals("battle")) {
                    client.method_1483().method_4873(new BattleMusicInstance(class_2960.method_60655("cobblemon", "sounds/battle/wild.ogg")));
                } else if (line.equals("reload")) {
                    resources.reload(packs);
                } else if (line.equals("tracks")) {
                    TrackDataManager.getInstance().getTracks().forEach((id, track) ->
                            System.out.println("[track] " + id + " = " + track.title()));
                } else if (!line.isEmpty()) {
                    System.out.println("[error] Unknown input: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("[error] " + e.getMessage());
            }
            client.runTasks();
            for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.listeners()) {
                listener.onEndTick(client);
            }
        }
    }

    /** The resource manager: each folder in resourcepacks/ is pack file/NAME, stacked in name order, the last on top. */
    private record Packs(Path root) implements class_3300 {
        @Override
        public List<class_3298> method_14489(class_2960 id) {
            List<class_3298> copies = new ArrayList<>();
            // Packs are stacked by folder name here. In the game, the order of the enabled pack
            // list sets which pack is on top.
            try (Stream<Path> folders = Files.isDirectory(root) ? Files.list(root).sorted() : Stream.empty()) {
                folders.forEach(pack -> {
                    Path file = pack.resolve("assets").resolve(id.method_12836()).resolve(id.method_12832());
                    if (Files.isRegularFile(file)) {
                        copies.add(new class_3298("file/" + pack.getFileName(), file));
                    }
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return copies;
        }
    }
}
