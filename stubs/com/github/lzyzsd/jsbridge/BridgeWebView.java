/* Stand-in for the JsBridge library (not served by any registry): an X5 WebView with a small
 * working bridge. The page calls native handlers through window.WebViewJavascriptBridge.callHandler
 * (reaching the Java object "NativeBridge"); native code calls page handlers with callHandler. */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import com.tencent.smtt.sdk.WebView;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class BridgeWebView extends WebView {
    static final String PAGE_SIDE = "window.WebViewJavascriptBridge||(function(){var h={},c={},n=0;"
            + "window.WebViewJavascriptBridge={registerHandler:function(k,f){h[k]=f},"
            + "callHandler:function(k,d,f){var i='js_'+(++n);c[i]=f;"
            + "NativeBridge.send(k,typeof d=='string'?d:JSON.stringify(d),i)},"
            + "_reply:function(i,d){var f=c[i];delete c[i];f&&f(d)},"
            + "_receive:function(k,d,i){var f=h[k];f&&f(d,function(r){NativeBridge.reply(i,r)})}}})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private int lastId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new NativeSide(), "NativeBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "native_" + (++lastId);
        callbacks.put(id, callback);
        callPage("_receive", name, data, id);
    }

    private void callPage(String function, String... args) {
        StringBuilder js = new StringBuilder("javascript:WebViewJavascriptBridge.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        loadUrl(js.append(')').toString());
    }

    /** What the page reaches as NativeBridge; its calls arrive off the main thread. */
    public class NativeSide {
        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            post(() -> {
                BridgeHandler handler = handlers.get(name);
                // An unregistered name gets no reply in this stub, unlike JsBridge, which passes
                // it to its default handler.
                if (handler != null) {
                    handler.handler(data, reply -> callPage("_reply", callbackId, reply));
                }
            });
        }

        @JavascriptInterface
        public void reply(final String callbackId, final String data) {
            post(() -> {
                CallBackFunction callback = callbacks.remove(callbackId);
                if (callback != null) {
                    callback.onCallBack(data);
                }
            });
        }
    }
}
