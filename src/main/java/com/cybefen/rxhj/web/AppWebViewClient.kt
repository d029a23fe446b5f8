package com.cybefen.rxhj.web

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.google.gson.Gson
import com.cybefen.rxhj.bean.WebReceivedErrorBean
import com.cybefen.rxhj.util.Prefs
import com.cybefen.rxhj.util.UiUtils
import com.jiuzhou.toutiaobxcb.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.tencent.smtt.sdk.WebView

class AppWebViewClient(
    private val context: Context,
    private val extraHeaders: HashMap<String, String>?,
    private val gameUrl: String?,
    private val webView: BridgeWebView
) : BridgeWebViewClient(webView) {

    private val tag = "AppWebViewClient"

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        Log.e(tag, "errorCode:$errorCode description:$description failingUrl:$failingUrl")

        // The error is stored as JSON under web_error, overwriting any earlier one.
        val errorJson = Gson().toJson(WebReceivedErrorBean(errorCode, description, failingUrl))
        saveWebError(view.context, errorJson)
        // Loading about:blank clears the failed page's content before the error layout is shown.
        view.loadUrl("about:blank")

        // The WebView's parent must contain errorLayout with a retry view inside it; the listener
        // reloads failingUrl and hides the layout.
        val layout = view.parent as View
        val errorLayout = layout.findViewById<View>(R.id.errorLayout)
        val retry = errorLayout.findViewById<View>(R.id.retry)
        errorLayout.visibility = View.VISIBLE
        retry.setOnClickListener(RetryClickListener(view, failingUrl, errorLayout))
    }

    override fun shouldOverrideUrlLoading(view: WebView, webUrl: String): Boolean {
        when {
            webUrl.startsWith("https://wx.tenpay.com") ||
                    webUrl.startsWith("http://wx.tenpay.com") -> {
                // the pay page carries the weixin:// link that opens WeChat
                OkGo.get<String>(webUrl)
                    .headers("Referer", "https://pt.platform.example/mobile.php/?s=Game/open_game/game_id/")
                    .headers(buildHeaders(extraHeaders))
                    .execute(WxUrlCallback(this, "weixin://[\\w\\/\\?\\%\\&\\=]+"))
                // Returning true stops the WebView from loading the pay page itself; the response
                // is handled asynchronously by WxUrlCallback.
                return true
            }
            webUrl.startsWith("weixin://wap/pay?") -> {
                launchExternalIntent(webUrl)
                notifyFinishConnect()
                return true
            }
            // If no app takes the link, startActivity throws, the not-installed toast is shown and
            // finishConnect is not sent.
            webUrl.startsWith("alipays:") || webUrl.startsWith("alipay") -> {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
                    notifyFinishConnect()
                } catch (e: Exception) {
                    UiUtils.showToast(context, "未安装支付宝，请安装后尝试")
                }
                return true
            }
            else -> return super.shouldOverrideUrlLoading(view, webUrl)
        }
    }

    private fun notifyFinishConnect() {
        // Sends an empty payload to the page's finishConnect handler and ignores the reply.
        webView.callHandler("finishConnect", "", FinishConnectCallback)
    }

    private fun saveWebError(context: Context, json: String) {
        Prefs.put(context, "web_error", json)
    }

    private fun launchExternalIntent(url: String) {
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(url)
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            UiUtils.showToast(context, "未安装微信，请安装后尝试")
        }
    }

    /**
     * A null map yields empty headers, adding nothing beyond the Referer set before it.
     */
    private fun buildHeaders(headers: HashMap<String, String>?): HttpHeaders {
        val httpHeaders = HttpHeaders()
        headers?.forEach { (key, value) -> httpHeaders.put(key, value) }
        return httpHeaders
    }

    companion object {
        fun finishConnectNow(client: AppWebViewClient) = client.notifyFinishConnect()
        fun openExternalUrl(client: AppWebViewClient, url: String) = client.launchExternalIntent(url)
    }
}
