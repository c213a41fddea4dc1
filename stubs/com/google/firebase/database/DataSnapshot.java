// Stand-in for the Firebase Realtime Database client (stubs/): the value at one path of the tree.
package com.google.firebase.database;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(name) : null);
    }

    @Nullable
    public Object getValue() {
        return value;
    }
}
