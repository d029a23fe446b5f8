/*
 * Signs a JSON object sent by the page and replies with it. Non-empty primitive values other than
 * extend_data go into a key-sorted map for SignUtils.sign. They are also rewritten as strings in
 * the JSON, which then gets a sign field.
 */
package com.cybefen.rxhj.web

import android.content.Context
import android.text.TextUtils
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.cybefen.rxhj.util.SignUtils
import org.json.JSONObject
import java.util.TreeMap

internal class SignFormHandler(private val context: Context) : BridgeHandler {
    override fun handler(data: String, callback: CallBackFunction) {
        val params = TreeMap<String, String>()
        val json = JSONObject(data)
        json.keys().forEach { key ->
            val value = json[key]
            val isPrimitive = value is Float || value is Double || value is Short ||
                    value is Int || value is Long || value is String ||
                    value is CharSequence || value is Boolean
            // Example: {b:2, a:x, c:""} signs {a=x, b=2} and replies with b as "2", c left empty,
            // plus sign.
            if (key != "extend_data" && isPrimitive && !TextUtils.isEmpty(value.toString())) {
                params[key] = value.toString()
                json.putOpt(key, value.toString())
            }
        }
        json.put("sign", SignUtils.sign(context, params))
        callback.onCallBack(json.toString())
    }
}
