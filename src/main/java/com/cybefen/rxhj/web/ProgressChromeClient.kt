package com.cybefen.rxhj.web

import android.app.Activity
import android.content.Context
import com.sh.loadingdialog.LoadingDialog
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class ProgressChromeClient(
    private val owner: WebGameActivity,
    private val context: Context
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (WebGameActivity.getLoadingDialog(owner) == null) {
            WebGameActivity.setLoadingDialog(owner, LoadingDialog(context, ""))
        }
        if (context is Activity && !context.isFinishing) {
            when {
                newProgress < 100 -> WebGameActivity.getLoadingDialog(owner)!!.ʻ("游戏加载中")
                newProgress == 100 -> WebGameActivity.getLoadingDialog(owner)!!.dismiss()
            }
        }
    }
}
