/*
 * Stand-in for Minecraft's MusicTracker: the stand-in plays no background music, so stopping it
 * only says so.
 */
package net.minecraft;

public class class_1142 {
    public void method_4859() {
        System.out.println("[music] stopped");
    }
}
