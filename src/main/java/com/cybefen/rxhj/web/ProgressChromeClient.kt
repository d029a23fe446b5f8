/*
 * Ties page load progress to one LoadingDialog kept in WebViewConfigurator. The dialog is created
 * on the first progress event, even when the Activity check then skips it. Nothing else happens if
 * the context is not an Activity or is finishing. Below 100 the code calls ʻ with the loading
 * text, and at 100 it dismisses the dialog.
 */
package com.cybefen.rxhj.web

import android.app.Activity
import android.content.Context
import com.sh.loadingdialog.LoadingDialog
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class ProgressChromeClient(
    private val owner: WebViewConfigurator,
    private val context: Context
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (WebViewConfigurator.getLoadingDialog(owner) == null) {
            WebViewConfigurator.setLoadingDialog(owner, LoadingDialog(context, ""))
        }
        if (context is Activity && !context.isFinishing) {
            when {
                newProgress < 100 -> WebViewConfigurator.getLoadingDialog(owner)!!.ʻ("游戏加载中")
                newProgress == 100 -> WebViewConfigurator.getLoadingDialog(owner)!!.dismiss()
            }
        }
    }
}
