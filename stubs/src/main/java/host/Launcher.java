/*
 * The stand-in host's start, doing Fabric Loader's part: reads every fabric.mod.json on the class
 * path, applies the Mixin configs they name with the real Mixin runtime, and hands the mod ids and
 * client entrypoints to the console client, which it loads through a class loader that passes
 * every game, Fabric, mod and stand-in class through the Mixin transformer.
 */
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launcher {
    /** Classes the game loader defines itself; all others (JDK, Mixin, ASM, Gson, SLF4J) come from its parent. */
    private static final List<String> GAME_CLASSES = List.of("net.minecraft.", "net.fabricmc.", "net.kosmo.",
            "com.mojang.", "com.cobblemon.", "dev.musicswitch.", "host.Console");

    static final ClassLoader PARENT = Launcher.class.getClassLoader();

    static final ClassLoader GAME = new GameClassLoader();

    /** Set by {@link HostMixinService#offer} once Mixin hands over its transformer factory. */
    static IMixinTransformer transformer;

    private Launcher() {
    }

    /** @param args the game directory, holding config/ and resourcepacks/ */
    public static void main(String[] args) throws Exception {
        List<String> modIds = new ArrayList<>();
        List<String> entrypoints = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(PARENT.getResources("fabric.mod.json"))) {
            try (InputStream in = url.openStream()) {
                JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                modIds.add(mod.get("id").getAsString());
                JsonObject points = mod.getAsJsonObject("entrypoints");
                if (points != null && points.has("client")) {
                    points.getAsJsonArray("client").forEach(e -> entrypoints.add(e.getAsString()));
                }
                if (mod.has("mixins")) {
                    mod.getAsJsonArray("mixins").forEach(e -> mixinConfigs.add(e.getAsString()));
                }
            }
        }
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        mixinConfigs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        Thread.currentThread().setContextClassLoader(GAME);
        GAME.loadClass("host.Console").getMethod("run", Path.class, List.class, List.class)
                .invoke(null, Path.of(args.length > 0 ? args[0] : "."), modIds, entrypoints);
    }

    /** The untransformed bytes of a class on the class path, or null when there is none. */
    static byte[] classBytes(String name) throws IOException {
        try (InputStream in = PARENT.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** A child-first loader that defines the game classes through the Mixin transformer. */
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader() {
            super(PARENT);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (GAME_CLASSES.stream().noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try {
                        bytes = classBytes(name);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                    if (bytes == null) {
                        throw new ClassNotFoundException(name);
                    }
                    bytes = transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                return loaded;
            }
        }
    }
}
