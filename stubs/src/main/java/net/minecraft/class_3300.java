/*
 * Stand-in for Minecraft's ResourceManager: a resource factory that also lists every copy of a
 * resource in the pack stack, lowest first.
 */
package net.minecraft;

import java.util.List;

public interface class_3300 extends class_5912 {
    List<class_3298> method_14489(class_2960 id);
}
