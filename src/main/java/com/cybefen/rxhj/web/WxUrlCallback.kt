package com.cybefen.rxhj.web

import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import java.util.regex.Pattern

internal class WxUrlCallback(
    private val client: AppWebViewClient,
    private val patternStr: String
) : StringCallback() {

    override fun onSuccess(response: Response<String>?) {
        val data = response?.body()?.toString() ?: return
        val pattern = Pattern.compile(patternStr)
        val matcher = pattern.matcher(data)
        if (matcher.find()) {
            val deepLink = matcher.group()
            AppWebViewClient.openExternalUrl(client, deepLink)
            AppWebViewClient.finishConnectNow(client)
        }
    }
}
