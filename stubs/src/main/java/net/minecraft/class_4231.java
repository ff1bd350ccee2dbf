/*
 * Stand-in for Minecraft's StaticSound: a loaded sound file, here its bytes and the pack that
 * served them.
 */
package net.minecraft;

public record class_4231(class_2960 id, String pack, byte[] data) {
    /** Releases the sound; the stand-in holds no audio buffer, so it only says so. */
    public void method_19687() {
        System.out.println("[sound] released " + id + " from " + pack);
    }
}
