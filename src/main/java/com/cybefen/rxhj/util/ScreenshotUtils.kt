/*
 * Renders a dialog's window into a bitmap and saves a bitmap as a PNG in the shared image
 * collection under a name stamped with the current time.
 */
package com.cybefen.rxhj.util

import android.app.Activity
import android.app.Dialog
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore

object ScreenshotUtils {
    /**
     * The dialog must be showing and laid out: a zero width or height makes createBitmap throw,
     * and a dialog without a window fails at the assertion.
     */
    fun capture(dialog: Dialog): Bitmap {
        val view = dialog.window!!.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    fun saveToAlbum(activity: Activity, bitmap: Bitmap) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "account_${System.currentTimeMillis()}.png")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        val resolver = activity.contentResolver
        // insert can give null, and then nothing is saved and the caller gets no error.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return
        // Quality 100 has no effect for PNG, which is lossless; if no stream opens, the row stays
        // without data.
        resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
