package com.cybefen.rxhj.web

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import java.util.regex.Pattern

internal class WxUrlCallback(
    private val client: AppWebViewClient,
    private val patternStr: String
) : StringCallback() {

    override fun onSuccess(response: Response<String>?) {
        // A null response or body is ignored.
        val data = response?.body() ?: return
        // The pattern stops at the first character outside [\w/?%&=], such as a quote.
        val matcher = Pattern.compile(patternStr).matcher(data)
        // Only the first match is used. With no match, finishConnect is never sent.
        if (matcher.find()) {
            AppWebViewClient.openExternalUrl(client, matcher.group())
            AppWebViewClient.finishConnectNow(client)
        }
    }
}
