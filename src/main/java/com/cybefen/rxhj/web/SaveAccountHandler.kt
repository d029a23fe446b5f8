/*
 * Adds the page's account JSON to AccountStore; null data, or JSON that parses to null, is
 * dropped, and the page gets no reply.
 */
package com.cybefen.rxhj.web

import android.content.Context
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.cybefen.rxhj.bean.RegisterResult
import com.cybefen.rxhj.util.AccountStore

internal class SaveAccountHandler(private val context: Context) : BridgeHandler {
    override fun handler(data: String?, callback: CallBackFunction?) {
        val result = Gson().fromJson(data, RegisterResult::class.java) ?: return
        AccountStore.saveAccount(context, result)
    }
}
