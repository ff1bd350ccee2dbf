/*
 * Stand-in for Fabric API's ResourceManagerHelper: keeps the reload listeners of each resource
 * type and runs them, each after the listeners it depends on.
 */
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

    public static ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    public void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every listener; one whose dependencies are registered waits until they have run. */
    public void reload(class_3300 manager) {
        Set<class_2960> registered = new HashSet<>();
        listeners.forEach(l -> registered.add(l.getFabricId()));
        Set<class_2960> done = new HashSet<>();
        List<SimpleSynchronousResourceReloadListener> pending = new ArrayList<>(listeners);
        while (!pending.isEmpty()) {
            SimpleSynchronousResourceReloadListener next = pending.stream()
                    .filter(l -> l.getFabricDependencies().stream().allMatch(d -> done.contains(d) || !registered.contains(d)))
                    .findFirst().orElseThrow(() -> new IllegalStateException("reload listeners depend on each other"));
            next.method_14491(manager);
            done.add(next.getFabricId());
            pending.remove(next);
        }
    }
}
