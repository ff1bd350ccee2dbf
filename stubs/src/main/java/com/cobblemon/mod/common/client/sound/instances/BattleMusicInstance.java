/*
 * Stand-in for Cobblemon's battle music sound instance.
 */
package com.cobblemon.mod.common.client.sound.instances;

import net.minecraft.class_1113;
import net.minecraft.class_2960;

public class BattleMusicInstance extends class_1113 {
    public BattleMusicInstance(class_2960 id) {
        super(id);
    }
}
