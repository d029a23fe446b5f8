/*
 * Answers the page's init request with a JSON object holding the device header taken from OkGo's
 * common headers, encoded with EncodeUtil as UTF-8, and the saved accounts. The accounts go in as
 * a JSON string, "[]" when none are stored, not as a nested array. The x5_init flag is set only
 * after the reply is sent.
 */
package com.cybefen.rxhj.web

import android.content.Context
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cybefen.rxhj.AppConfig
import com.cybefen.rxhj.util.AccountStore
import com.cybefen.rxhj.util.Prefs
import com.cybefen.rxhj.util.EncodeUtil
import com.lzy.okgo.OkGo

internal class X5InitHandler(private val appContext: Context) : BridgeHandler {
    override fun handler(data: String?, callback: CallBackFunction) {
        val deviceHeader = OkGo.getInstance().commonHeaders[AppConfig.headerKey()]
        val json = JsonObject().apply {
            addProperty("Header", EncodeUtil.encode(deviceHeader, "UTF-8"))
            val accounts = AccountStore.loadAccounts(appContext)
            addProperty("accountList", accounts?.let { Gson().toJson(it) } ?: "[]")
        }
        callback.onCallBack(json.toString())
        Prefs.put(appContext, "x5_init", true)
    }
}
