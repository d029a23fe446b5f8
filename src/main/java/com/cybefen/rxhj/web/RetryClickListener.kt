/*
 * Reloads the URL that failed and hides the error layout so the WebView shows again.
 */
package com.cybefen.rxhj.web

import android.view.View
import com.tencent.smtt.sdk.WebView

internal class RetryClickListener(
    private val webView: WebView,
    private val url: String,
    private val errorView: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        webView.loadUrl(url)
        errorView.visibility = View.GONE
    }
}
