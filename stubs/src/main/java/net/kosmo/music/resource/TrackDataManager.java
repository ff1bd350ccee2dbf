/*
 * Stand-in for MusicNotification's TrackDataManager: holds the track metadata shown for each
 * track, filled on each reload from every musics.json in the stack, later copies overriding.
 */
package net.kosmo.music.resource;

import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Each reload rebuilds the map from every musics.json copy in stack order, so a later copy
 * overrides an earlier one for the same id; a copy that fails to parse is skipped with a printed
 * line.
 */
public final class TrackDataManager implements SimpleSynchronousResourceReloadListener {
    private static final TrackDataManager INSTANCE = new TrackDataManager();

    private Map<class_2960, TrackData> tracks = Map.of();

    public static TrackDataManager getInstance() {
        return INSTANCE;
    }

    public void setTracks(Map<class_2960, TrackData> tracks) {
        this.tracks = tracks;
    }

    /** The tracks held now, sorted by id, for the host to print. */
    public Map<String, TrackData> getTracks() {
        Map<String, TrackData> sorted = new TreeMap<>();
        tracks.forEach((id, track) -> sorted.put(id.toString(), track));
        return sorted;
    }

    @Override
    public class_2960 getFabricId() {
        return class_2960.method_60655("musicnotification", "client_resources");
    }

    @Override
    public void method_14491(class_3300 manager) {
        Map<class_2960, TrackData> loaded = new HashMap<>();
        for (class_3298 resource : manager.method_14489(class_2960.method_60655("musicnotification", "musics.json"))) {
            try (Reader reader = resource.method_43039()) {
                loaded.putAll(TrackData.MAP_CODEC.parse(JsonOps.INSTANCE, JsonParser.parseReader(reader)).getOrThrow(JsonParseException::new));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (JsonParseException e) {
                System.out.println("[musicnotification] skipped musics.json of " + resource.method_14480() + ": " + e.getMessage());
            }
        }
        setTracks(loaded);
    }
}
