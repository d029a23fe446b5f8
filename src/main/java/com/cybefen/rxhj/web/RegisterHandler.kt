/*
 * On a register message from the page, stores the parsed RegisterResult in WebViewConfigurator and
 * shows the new guest account and password in a dialog. Half a second later CaptureDialogTask
 * screenshots that dialog to the album.
 */
package com.cybefen.rxhj.web

import android.content.Context
import android.os.Handler
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.cybefen.rxhj.bean.RegisterResult

internal class RegisterHandler(
    private val owner: WebViewConfigurator,
    val context: Context
) : BridgeHandler {

    override fun handler(data: String, callback: CallBackFunction) {
        val result = Gson().fromJson(data, RegisterResult::class.java)
        WebViewConfigurator.handleRegisterResult(owner, result)

        val message = buildString {
            append("亲爱的玩家，您的游客账号为：")
            // Reads back the result just stored by handleRegisterResult rather than the local
            // value.
            append(WebViewConfigurator.getRegisterResult(owner).username)
            append("，密码为")
            append(WebViewConfigurator.getRegisterResult(owner).password)
            append("\n\n请妥善保存账号，账号密码截图已为您保存至相册。\n\n游客模式下无法保障数据安全，删除游戏、更换设备都可能导致游戏数据被清除，强烈建议您在个人中心绑定手机。")
        }

        // The page never gets a reply through the callback; the dialog reference is handed to the
        // capture task.
        val dialog = android.app.AlertDialog.Builder(context)
            .setTitle("温馨提示")
            .setMessage(message)
            .setNegativeButton("确定", ConfirmClickListener)
            .show()

        // give the dialog time to draw before it is captured
        Handler().postDelayed(CaptureDialogTask(this, dialog), 500)
    }
}
