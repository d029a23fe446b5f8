/*
 * Small UI helpers: a short toast, and hiding a window's system bars with flags chosen by API
 * level.
 */
package com.cybefen.rxhj.util

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.Toast

object UiUtils {
    fun showToast(context: Context, toast: String) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    fun setFullScreen(window: Window?) {
        if (null == window) return
        // API 12 to 18 get hide-navigation plus fullscreen; 19 and above also get immersive
        // sticky, so the bars hide again after a swipe; below 12 nothing is set.
        if (Build.VERSION_CODES.HONEYCOMB_MR1 <= Build.VERSION.SDK_INT && Build.VERSION_CODES.JELLY_BEAN_MR2 >= Build.VERSION.SDK_INT) {
            //for older api versions.
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val decorView = window.decorView
                val uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
                decorView.systemUiVisibility = uiOptions
            }
        }
    }
}
