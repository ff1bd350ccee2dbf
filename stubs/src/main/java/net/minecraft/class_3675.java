/*
 * Stand-in for Minecraft's InputUtil: only the key type a binding is declared with.
 */
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** Stand-in for InputUtil.Type; field_1668 is KEYSYM. */
    public enum class_307 {
        field_1668
    }
}
