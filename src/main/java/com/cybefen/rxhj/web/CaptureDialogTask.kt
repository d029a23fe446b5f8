/*
 * Runs after the register dialog is shown: it screenshots the dialog and saves it to the album,
 * and on any failure, including a context that is not an Activity, shows a toast asking the player
 * to note the account by hand.
 */
package com.cybefen.rxhj.web

import android.app.Activity
import android.app.AlertDialog
import com.cybefen.rxhj.util.ScreenshotUtils
import com.cybefen.rxhj.util.UiUtils

internal class CaptureDialogTask(
    private val owner: RegisterHandler,
    private val dialog: AlertDialog
) : Runnable {

    override fun run() {
        try {
            val bitmap = ScreenshotUtils.capture(dialog)
            val activity = owner.context as Activity
            ScreenshotUtils.saveToAlbum(activity, bitmap)
        } catch (e: Exception) {
            e.printStackTrace()
            UiUtils.showToast(owner.context, "账号密码截图保存失败，请手动记下账号密码")
        }
    }
}
