/*
 * Stand-in for Minecraft's SoundLoader: loads sound files through its resource factory and
 * caches each load by id.
 */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class class_4237 {
    private final class_5912 field_18943;

    private final Map<class_2960, CompletableFuture<class_4231>> field_18944 = new HashMap<>();

    public class_4237(class_5912 resourceFactory) {
        this.field_18943 = resourceFactory;
    }

    /** Loads (or takes from the cache) the sound file {@code id}; fails when no pack holds it. */
    public CompletableFuture<class_4231> method_19743(class_2960 id) {
        return field_18944.computeIfAbsent(id, key -> CompletableFuture.supplyAsync(() -> {
            class_3298 resource = field_18943.method_14486(key).orElseThrow(() -> new IllegalStateException("no such file: " + key));
            try {
                return new class_4231(key, resource.method_14480(), Files.readAllBytes(resource.file()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
    }
}
