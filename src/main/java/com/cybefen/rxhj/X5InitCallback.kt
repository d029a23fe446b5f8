/*
 * Logs at error level when the X5 web core and then its view finish initialising, under the splash
 * activity's log tag; it changes no state.
 */
package com.cybefen.rxhj

import android.util.Log
import com.tencent.smtt.sdk.QbSdk

class X5InitCallback(private val activity: SplashActivity) : QbSdk.PreInitCallback {
    override fun onCoreInitFinished() {
        Log.e(activity.getLogTag(), "onCoreInitFinished")
    }

    override fun onViewInitFinished(isX5Core: Boolean) {
        Log.e(activity.getLogTag(), "onViewInitFinished, x5 core: $isX5Core")
    }
}
