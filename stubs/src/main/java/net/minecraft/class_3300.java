/*
 * Stand-in for Minecraft's ResourceManager: a resource factory that also lists every copy of a
 * resource in the pack stack, lowest first; the copy on top wins.
 */
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_3300 extends class_5912 {
    List<class_3298> method_14489(class_2960 id);

    @Override
    default Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> copies = method_14489(id);
        return copies.isEmpty() ? Optional.empty() : Optional.of(copies.get(copies.size() - 1));
    }
}
