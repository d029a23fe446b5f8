/* Stand-in for the OkGo HTTP library (not served by any registry): what a callback is handed. */
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
