/*
 * Stand-in for Minecraft's KeyBinding: counts presses until the mod drains them.
 */
package net.minecraft;

public class class_304 {
    private final String translationKey;

    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
    }

    public String method_1431() {
        return translationKey;
    }

    public void press() {
        timesPressed++;
    }

    /** Takes one queued press, if any. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
