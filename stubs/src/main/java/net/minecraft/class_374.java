/*
 * Stand-in for Minecraft's ToastManager: shows each toast as a printed line.
 */
package net.minecraft;

public class class_374 {
    public void show(class_2561 title, class_2561 description) {
        System.out.println("[toast] " + title.getString() + ": " + description.getString());
    }
}
