/*
 * Stand-in for Minecraft's SystemToast: a title and a description handed to the toast manager.
 */
package net.minecraft;

public final class class_370 {
    private class_370() {
    }

    public static void method_27024(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        manager.show(title, description);
    }

    /** Stand-in for SystemToast.Type. */
    public static final class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
