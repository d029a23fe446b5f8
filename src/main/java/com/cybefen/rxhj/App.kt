/*
 * Starts Bugly crash reporting when the process starts, with debug mode off, the app id from
 * resources and a CrashInfoCallback that supplies extra report fields.
 */
package com.cybefen.rxhj

import android.app.Application
import com.jiuzhou.toutiaobxcb.R
import com.tencent.bugly.crashreport.CrashReport

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        val strategy = CrashReport.UserStrategy(this)
        strategy.setCrashHandleCallback(CrashInfoCallback(this))
        CrashReport.initCrashReport(this, getString(R.string.bugly_app_id), false, strategy)
    }
}
