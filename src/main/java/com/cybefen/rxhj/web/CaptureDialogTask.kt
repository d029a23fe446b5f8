package com.cybefen.rxhj.web

import android.app.Activity
import android.app.AlertDialog
import com.cybefen.rxhj.util.ScreenshotUtils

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
        }
    }
}
