/*
 * Shows the game page in a full-screen bridge web view and sends device details with OkGo
 * requests. onCreate first registers a device-info header with OkGo. Then, unless the device-ID
 * step returns early, it posts a one-time activation request. Last, it loads the page and sets up
 * the window and lifecycle helpers. The activation request copies its header value from OkGo's
 * common headers, so addDeviceHeaders must run before activateDevice.
 */
package com.cybefen.rxhj

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import com.bun.miitmdid.core.MdidSdkHelper
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.cybefen.rxhj.bean.DeviceInfo
import com.cybefen.rxhj.util.EncodeUtil
import com.cybefen.rxhj.util.Prefs
import com.cybefen.rxhj.util.UiUtils
import com.cybefen.rxhj.util.WebLifecycleHelper
import com.cybefen.rxhj.util.WindowHelper
import com.cybefen.rxhj.web.WebViewConfigurator
import com.jiuzhou.toutiaobxcb.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders

class WebActivity : BaseActivity() {


    private val url = "https://h5.play.example/#/play"

    /**
     * Builds the device-info JSON, encodes it with UTF-8 through EncodeUtil, and stores it as an
     * OkGo common header under AppConfig.headerKey(), so later OkGo requests carry it.
     */
    fun addDeviceHeaders(androidQ: DeviceInfo.DeviceBean.AndroidBean.AndroidQ?) {
        OkGo.getInstance().addCommonHeaders(
            HttpHeaders(
                AppConfig.headerKey(), EncodeUtil.encode(
                    EncodeUtil.deviceInfoJson(
                        this,
                        androidQ
                    ), "UTF-8"
                )
            )
        )
    }

    private fun initWebView() {
        val webView = findViewById<BridgeWebView>(R.id.webView)
        webView.setBackgroundColor(Color.TRANSPARENT)
        WebViewConfigurator.Builder()
            .setWebView(webView)
            .setUrl(url)
            .build()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initDeviceId(this)
        initWebView()
        WindowHelper.setup(this)
        if (WebLifecycleHelper.isEnabled(this)) {
            WebLifecycleHelper.init(this)
        }
    }


    override fun onPause() {
        super.onPause()
        if (WebLifecycleHelper.isEnabled(this)) {
            WebLifecycleHelper.pause(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (WebLifecycleHelper.isEnabled(this)) {
            WebLifecycleHelper.resume(this)
        }
    }


    /**
     * Applies full screen again on every focus change, so the window returns to full screen
     * whenever it gets focus back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        UiUtils.setFullScreen(window)
    }

    fun initDeviceId(context: Context) {
        // Registers the header with no AndroidQ data first, so requests carry it even if no
        // device-ID result arrives.
        addDeviceHeaders(null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val code = MdidSdkHelper.InitSdk(
                context,
                true, DeviceIdCallback(this)
            )
            // The four codes given messages are logged and then fall through to activateDevice;
            // 1008614 and any other code return early, so this call does not activate the device.
            val msg: String = when (code) {
                1008612 -> "不支持的设备"
                1008613 -> "加载配置文件出错"
                1008611 -> "不支持的设备厂商"
                1008614 -> {
                    Log.e(
                        "TAG_DEVICE_ID",
                        "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程"
                    )
                    return
                }

                1008615 -> "反射调用出错"
                else -> return
            }
            Log.e("TAG_DEVICE_ID", msg)
        }
        activateDevice()
    }

    fun activateDevice() {
        // Skipped once the activatedKey() flag is true in Prefs; otherwise the JSON post is sent
        // with a retry count of 10.
        if (!Prefs.getBoolean(this, activatedKey())) {
            OkGo.post<String>("https://api.play.example/v1/activation")
                .headers(contentType(), "application/json")
                .headers(AppConfig.headerKey(), OkGo.getInstance().commonHeaders.get(AppConfig.headerKey()))
                .retryCount(10)
                .execute(ActivateCallback(this))
        }
    }
}
