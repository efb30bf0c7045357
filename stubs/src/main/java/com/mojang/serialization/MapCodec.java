// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a data-pack JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject json);
}
