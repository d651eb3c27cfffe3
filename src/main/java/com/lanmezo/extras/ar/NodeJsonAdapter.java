/*
 * Write-only Moshi adapter that serializes a Node as an object holding its world x, y and z. get
 * returns a list adapter from a Moshi instance with this adapter registered, so a list of nodes
 * becomes a JSON array of such objects. Reading is not supported.
 */
package com.lanmezo.extras.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

@Keep
public class NodeJsonAdapter extends JsonAdapter<Node> {
    private static final Moshi MOSHI = new Moshi.Builder().add(Node.class, new NodeJsonAdapter()).build();
    /**
     * Built in static initialization after MOSHI, which must already hold this adapter.
     */
    private static final JsonAdapter<List<? extends Node>> JSON_ADAPTER = MOSHI.adapter(Types.newParameterizedType(List.class, Node.class));

    public static JsonAdapter<List<? extends Node>> get() {
        return JSON_ADAPTER;
    }

    @Nullable
    @Override
    public Node fromJson(@NonNull JsonReader reader) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void toJson(@NonNull JsonWriter writer, @Nullable Node value) throws IOException {
        // A null element is written as JSON null, keeping list positions intact.
        if (null == value) {
            writer.nullValue();
            return;
        }
        final Vector3 position = value.getWorldPosition();
        writer.beginObject();
        writer.name("x");
        writer.value(Float.valueOf(position.x));
        writer.name("y");
        writer.value(Float.valueOf(position.y));
        writer.name("z");
        writer.value(Float.valueOf(position.z));
        writer.endObject();
    }
}
