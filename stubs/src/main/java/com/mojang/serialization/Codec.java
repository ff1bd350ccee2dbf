/*
 * Stand-in for DataFixerUpper's Codec, reduced to decoding a Gson JSON tree.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    DataResult<A> parse(JsonOps ops, JsonElement input);
}
