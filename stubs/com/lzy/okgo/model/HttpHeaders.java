/* Stand-in for the OkGo HTTP library (not served by any registry): an ordered header map. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    /**
     * This keeps a null key or value, which OkGo's own HttpHeaders skips.
     */
    public void put(String key, String value) {
        headers.put(key, value);
    }

    public void put(HttpHeaders other) {
        headers.putAll(other.headers);
    }

    public String get(String key) {
        return headers.get(key);
    }

    public Map<String, String> asMap() {
        return headers;
    }
}
