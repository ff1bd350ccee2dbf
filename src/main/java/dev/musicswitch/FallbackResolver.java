/*
 * Chooses the resource to serve in Vanilla mode. The delegate's pick passes through unless the
 * path is a redirect target and the pick comes from a Pokemon pack. In that case the copy nearest
 * the end of the resource stack that is not from a Pokemon pack replaces it.
 */
package dev.musicswitch;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/** Decision logic for {@link SwitchingResourceFactory}. */
public final class FallbackResolver {
    private FallbackResolver() {
    }

    /**
     * Picks which resource to serve for a sound resource.
     *
     * <p>For paths outside the redirect prefixes, or when the delegate's pick is not from a Pokemon pack,
     * the delegate's result is served unchanged. Otherwise the resource stack is searched from its last
     * entry backwards for the first resource whose pack id is <em>not</em> configured as a Pokemon pack;
     * if there is none, the original is kept.
     *
     * @param original    the delegate's (default-logic) result
     * @param stackSource the resource manager used to enumerate the stack
     * @param id          the resource location being resolved
     * @param config      the active config
     * @return the resource to serve
     */
    public static Optional<class_3298> resolve(Optional<class_3298> original,
                                        class_3300 stackSource,
                                        class_2960 id,
                                        MusicSwitchConfig config) {
        // With no resource, or no manager to enumerate the stack, there is nothing to substitute
        // from.
        if (original.isEmpty() || stackSource == null) {
            return original;
        }
        if (!config.shouldRedirect(id.method_12832())) {
            return original;
        }
        if (!config.isPokemonPack(original.get().method_14480())) {
            return original;
        }
        List<class_3298> stack = stackSource.method_14489(id);
        // Walking from the end returns the last non-Pokemon entry. For example, in a two-entry
        // stack whose last entry is a Pokemon pack and whose first is not, the first is served.
        for (int i = stack.size() - 1; i >= 0; i--) {
            class_3298 candidate = stack.get(i);
            if (!config.isPokemonPack(candidate.method_14480())) {
                return Optional.of(candidate);
            }
        }
        // Every copy comes from a Pokemon pack, so the default pick stays; DecisionLog reports
        // this as KEPT-POKEMON.
        return original;
    }
}
