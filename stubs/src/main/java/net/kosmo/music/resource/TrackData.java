/*
 * Stand-in for MusicNotification's TrackData: the title, album and author shown for a track, and
 * the codec that decodes a musics.json object of track id to those fields.
 */
package net.kosmo.music.resource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

public record TrackData(String title, String album, String author) {
    public static final Codec<Map<class_2960, TrackData>> MAP_CODEC = (ops, json) -> {
        if (!json.isJsonObject()) {
            return DataResult.error("Not a JSON object: " + json);
        }
        Map<class_2960, TrackData> tracks = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            if (!(entry.getValue() instanceof JsonObject track) || !(track.get("title") instanceof JsonPrimitive title)) {
                return DataResult.error("No title for track " + entry.getKey());
            }
            tracks.put(class_2960.method_60654(entry.getKey()),
                    new TrackData(title.getAsString(), text(track, "album"), text(track, "author")));
        }
        return DataResult.success(tracks);
    };

    private static String text(JsonObject track, String field) {
        return track.get(field) instanceof JsonPrimitive value ? value.getAsString() : "";
    }

    /** The stand-in draws no album art, so there is no cache to clear. */
    public static void clearAlbumCache() {
    }
}
