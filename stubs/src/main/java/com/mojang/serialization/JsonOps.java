/*
 * Stand-in for DataFixerUpper's JsonOps: names Gson's JSON tree as the format a codec decodes.
 */
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
