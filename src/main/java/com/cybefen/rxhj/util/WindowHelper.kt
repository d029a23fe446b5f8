/*
 * Sets window layout options for the game activity.
 */
package com.cybefen.rxhj.util

import android.app.Activity
import android.os.Build
import android.view.WindowManager

object WindowHelper {
    // lets the game page draw into the display cutout
    fun setup(activity: Activity) {
        // The cutout mode exists only from Android 9 (API 28); older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = activity.window.attributes
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            // Assigning the attributes back is what makes the window apply the new mode.
            activity.window.attributes = attributes
        }
    }
}
