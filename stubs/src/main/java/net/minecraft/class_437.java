/*
 * Stand-in for Minecraft's Screen: holds the buttons added to it.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    public final List<class_4185> buttons = new ArrayList<>();
}
