/*
 * URL-encodes text and builds the device-info JSON that the device header carries once encoded.
 */
package com.cybefen.rxhj.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.cybefen.rxhj.bean.DeviceInfo
import com.google.gson.Gson
import java.net.URLEncoder

object EncodeUtil {
    fun encode(s: String, charset: String): String = URLEncoder.encode(s, charset)

    /**
     * Gson leaves out null fields by default, so when no ids are passed the androidQ key is
     * missing from the JSON rather than set to null.
     */
    fun deviceInfoJson(context: Context, androidQ: DeviceInfo.DeviceBean.AndroidBean.AndroidQ?): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val android = DeviceInfo.DeviceBean.AndroidBean(Build.VERSION.RELEASE, androidId, androidQ)
        return Gson().toJson(DeviceInfo(DeviceInfo.DeviceBean(Build.BRAND, Build.MODEL, android)))
    }
}
