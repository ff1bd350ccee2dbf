/*
 * Wraps another resource factory and decides, on each lookup, which copy of a resource to return.
 * It reads the mode and config fresh every time, so a switch applies to the very next lookup. The
 * delegate always answers first, and in Vanilla mode FallbackResolver may swap its pick for
 * another stack entry. Every resource found under a redirect prefix, in either mode, is recorded
 * in DecisionLog along with its pack stack.
 */
package dev.musicswitch;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_5912;

/**
 * A resource factory wrapper that, on each lookup, consults the live {@link MusicSwitch} mode and either
 * returns the delegate's result (Pokemon mode) or lets {@link FallbackResolver} substitute a non-Pokemon
 * copy from the resource stack (Vanilla mode).
 */
public final class SwitchingResourceFactory implements class_5912 {

    /** The default resolver. */
    private final class_5912 delegate;

    public SwitchingResourceFactory(class_5912 delegate) {
        this.delegate = delegate;
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        // The delegate is queried even in Vanilla mode, because its pick is both the fallback
        // result and the original pack reported in the log.
        Optional<class_3298> original = delegate.method_14486(id);
        MusicSwitchConfig config = MusicSwitch.config();
        MusicMode mode = MusicSwitch.mode();
        class_3300 stackSource = stackSource();

        Optional<class_3298> result = mode == MusicMode.VANILLA
                ? FallbackResolver.resolve(original, stackSource, id, config)
                : original;

        // Log every music/record file served, with the original pack, the served copy, and the outcome.
        if (original.isPresent() && config.shouldRedirect(id.method_12832())) {
            String originalPack = original.get().method_14480();
            DecisionLog.record(new DecisionLog.Entry(id.toString(), mode, originalPack,
                    result.map(class_3298::method_14480).orElse("<none>"), config.isPokemonPack(originalPack),
                    describeStack(stackSource, id)));
        }
        return result;
    }

    /**
     * The resource stack to walk: the delegate itself when it is a resource manager, otherwise the
     * client's current resource manager.
     */
    private class_3300 stackSource() {
        // A delegate that is itself a manager supplies the stack its own pick came from. Otherwise
        // the client's manager is used, and this gives null while no client instance exists.
        if (delegate instanceof class_3300 manager) {
            return manager;
        }
        class_310 client = class_310.method_1551();
        return client == null ? null : client.method_1478();
    }

    /** The resourcepack ids holding {@code id}, in stack order, or a placeholder if no manager is available. */
    private static String describeStack(class_3300 manager, class_2960 id) {
        if (manager == null) {
            return "<no resource manager available>";
        }
        List<String> packs = new ArrayList<>();
        // Pack ids are listed in the order the manager returns them, the same order the resolver
        // walks backwards.
        for (class_3298 resource : manager.method_14489(id)) {
            packs.add(resource.method_14480());
        }
        return packs.toString();
    }
}
