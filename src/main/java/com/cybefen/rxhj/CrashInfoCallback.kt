/*
 * Adds two extra entries to each crash report when a crash is handled: the X5 web engine's crash
 * message, and the text stored in Prefs under "web_error".
 */
package com.cybefen.rxhj

import com.cybefen.rxhj.util.Prefs
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.WebView

class CrashInfoCallback(private val app: App) : CrashReport.CrashHandleCallback() {
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String?,
        errorMessage: String?,
        stackTrace: String?
    ): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map["x5CrashInfo"] = WebView.getCrashExtraMessage(app)
        map["webErrorInfo"] = Prefs.getString(app, "web_error")

        return map
    }

}
