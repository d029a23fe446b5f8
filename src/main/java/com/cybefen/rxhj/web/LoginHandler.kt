/*
 * Parses the page's JSON into a LoginResult and passes it to
 * WebViewConfigurator.handleLoginResult; the page gets no reply through the callback.
 */
package com.cybefen.rxhj.web

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.cybefen.rxhj.bean.LoginResult

internal class LoginHandler(private val owner: WebViewConfigurator) : BridgeHandler {
    override fun handler(data: String, callback: CallBackFunction) {
        val result = Gson().fromJson(data, LoginResult::class.java)
        WebViewConfigurator.handleLoginResult(owner, result)
    }
}
