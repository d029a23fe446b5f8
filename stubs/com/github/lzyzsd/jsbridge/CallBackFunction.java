/* Stand-in for the JsBridge library (not served by any registry): the reply of one bridge call. */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
