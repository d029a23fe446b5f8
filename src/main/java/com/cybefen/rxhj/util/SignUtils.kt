package com.cybefen.rxhj.util

import android.content.Context
import com.jiuzhou.toutiaobxcb.R
import java.security.MessageDigest
import java.util.TreeMap

object SignUtils {
    // the sorted k=v pairs joined by &, the app's signing key appended, as lower-case MD5 hex
    fun sign(context: Context, params: TreeMap<String, String>): String {
        // Example: {a=1, b=x} gives "a=1&b=x" with the key appended directly, with no & before it;
        // toByteArray uses UTF-8.
        val text = params.entries.joinToString("&") { "${it.key}=${it.value}" } + context.getString(R.string.sign_key)
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
