// Stand-in for the terminal SDK's com.pos.sdk.utils.PosParameters: a key=value map flattened to "k1=v1;k2=v2".
package com.pos.sdk.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class PosParameters {
    private final LinkedHashMap<String, String> mMap = new LinkedHashMap<>();

    public void set(String key, int value) {
        mMap.put(key, Integer.toString(value));
    }

    /** -1 when the key is absent, as Camera.Parameters does. */
    public int getInt(String key) {
        String v = mMap.get(key);
        return v == null ? -1 : Integer.parseInt(v);
    }

    public String flatten() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mMap.entrySet()) {
            if (sb.length() > 0) sb.append(';');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public void unflatten(String flattened) {
        mMap.clear();
        if (flattened == null) return;
        for (String kv : flattened.split(";")) {
            int i = kv.indexOf('=');
            if (i > 0) mMap.put(kv.substring(0, i), kv.substring(i + 1));
        }
    }
}
