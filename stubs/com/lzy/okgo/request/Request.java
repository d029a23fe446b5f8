/* Stand-in for the OkGo HTTP library (not served by any registry): one request, sent through
 * OkHttp with the common headers, tried again on a network failure up to retryCount times. */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import java.io.IOException;
import java.util.Map;
import okhttp3.Call;
import okhttp3.RequestBody;

public class Request<T> {
    private final String method;
    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private int retryCount;

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
        headers.put(OkGo.getInstance().getCommonHeaders());
    }

    public Request<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public Request<T> headers(HttpHeaders more) {
        headers.put(more);
        return this;
    }

    public Request<T> retryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public void execute(Callback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url)
                .method(method, "POST".equals(method) ? RequestBody.create(new byte[0], null) : null);
        for (Map.Entry<String, String> header : headers.asMap().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        send(OkGo.getInstance().getOkHttpClient().newCall(builder.build()), 0, callback);
    }

    private void send(Call call, int tries, Callback<T> callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (tries < retryCount) {
                    send(failed.clone(), tries + 1, callback);
                } else {
                    deliver(callback, null, false);
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                try (okhttp3.Response answer = response) {
                    T body = callback.convertResponse(answer);
                    deliver(callback, body, answer.isSuccessful());
                } catch (IOException e) {
                    deliver(callback, null, false);
                }
            }
        });
    }

    private void deliver(Callback<T> callback, T body, boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(new Response<>(body));
            } else {
                // In this stub, onError gets a Response that holds only the body, which is null
                // after a network or conversion failure and the converted text after a non-2xx
                // status; the error has no exception or status code, unlike OkGo, whose error
                // Response carries the exception.
                callback.onError(new Response<>(body));
            }
        });
    }
}
