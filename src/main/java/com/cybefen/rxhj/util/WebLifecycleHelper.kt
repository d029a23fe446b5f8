/*
 * Remembers each activity's web view so pause and resume can be passed on to it; a boolean
 * resource says whether this forwarding is enabled.
 */
package com.cybefen.rxhj.util

import android.app.Activity
import android.content.Context
import com.jiuzhou.toutiaobxcb.R
import com.tencent.smtt.sdk.WebView
import java.util.WeakHashMap

object WebLifecycleHelper {
    /**
     * Weak keys let a destroyed activity drop out without an explicit remove.
     */
    private val webViews = WeakHashMap<Activity, WebView>()

    fun isEnabled(context: Context) = context.resources.getBoolean(R.bool.web_lifecycle_enabled)

    fun init(activity: Activity) {
        webViews[activity] = activity.findViewById(R.id.webView)
    }

    /**
     * Before init, or for an unknown activity, pause and resume do nothing and return null.
     */
    fun pause(activity: Activity) = webViews[activity]?.onPause()

    fun resume(activity: Activity) = webViews[activity]?.onResume()
}
