/*
 * Stand-in for MusicNotification's client entrypoint: registers its track metadata reload
 * listener.
 */
package net.kosmo.music;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.kosmo.music.resource.TrackDataManager;
import net.minecraft.class_3264;

public final class MusicNotificationClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(TrackDataManager.getInstance());
    }
}
