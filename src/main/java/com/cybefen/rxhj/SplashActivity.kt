/*
 * Runs the launch screen: it gets the phone-state and storage permissions, then makes sure the X5
 * web engine is set up before opening WebActivity. Once both permissions are granted, initX5
 * either goes straight to goNext when the "x5_init" flag is set in Prefs, or starts X5 setup and
 * lets DelayHandler poll that flag. A refusal leads to a rationale dialog or to a dialog pointing
 * to app settings, and onActivityResult checks again when the user comes back from settings.
 * DelayHandler reads and changes the fields checkCount and delayMillis to pace its polling.
 */
package com.cybefen.rxhj

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log
import android.widget.ImageView
import com.cybefen.rxhj.util.PermissionText
import com.cybefen.rxhj.util.Prefs
import com.cybefen.rxhj.util.UiUtils
import com.jiuzhou.toutiaobxcb.R
import com.sh.loadingdialog.LoadingDialog
import com.tencent.smtt.sdk.QbSdk

class SplashActivity : BaseActivity() {

    /**
     * Assigned in onCreate before requestPermission runs, because that call can reach goNext,
     * which dismisses this dialog.
     */
    private lateinit var loadingDialog: LoadingDialog
    companion object {
        const val PERMISSIONS_REQUEST_CODE = 2333
    }

    private var retryCount = 0


    private var permissionDialog: AlertDialog? = null
    private val TAG = "QbSdk"
    private val logTag ="LOG_X5_DEBUG"

    /**
     * Starts with both required permissions; onRequestPermissionsResult narrows it to the ones
     * still refused, and onActivityResult checks only that narrowed list.
     */
    private var permissions: Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Goes on to initX5 only when both are already granted; otherwise the system prompt answers in
     * onRequestPermissionsResult under PERMISSIONS_REQUEST_CODE.
     */
    fun requestPermission() {
        if (ContextCompat.checkSelfPermission(this, permissions[0])
            == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, permissions[1]) == PackageManager.PERMISSION_GRANTED

        ) {
            initX5()
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE)
        }
    }


    /**
     * Not cancelable, so the user must choose between GoToSettingsListener and ExitAppListener;
     * the message names the missing permissions.
     */
    private fun showPermissionDialog(context: Context, text: String) {
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        builder.setTitle("提示")
        builder.setMessage("为了能够正常的进入游戏，请您在设置中打开${text}权限")
        builder.setPositiveButton(android.R.string.yes, GoToSettingsListener(this))
        builder.setNegativeButton(android.R.string.no, ExitAppListener(this))
        builder.show()
    }

    /**
     * Lazy, so it is built on first use, in initX5 or onDestroy, and it binds to the looper of
     * that thread.
     */
    private val handler: DelayHandler by lazy {
        DelayHandler(
            this
        )
    }


    /**
     * Poll state shared with DelayHandler: checkCount counts ticks from 1, and delayMillis is the
     * wait before the next tick and shrinks by 1000 each time.
     */
    private var checkCount = 1

    private var delayMillis = 3000L

    fun getLogTag(): String {
        return logTag
    }

    /**
     * Starts WebActivity with no transition and closes the splash; the loading dialog is dismissed
     * last, so it must already be assigned.
     */
    private fun goNext() {
        Log.e(logTag, "go next called")
        startActivity(Intent(this, WebActivity::class.java))
        overridePendingTransition(0, 0)
        finish()
        loadingDialog.dismiss()
    }

    /**
     * With no stored flag, the first poll runs 3000 ms after this call, and the splash then waits
     * at most about 6 s in all.
     */
    private fun initX5() {
        if (Prefs.getBoolean(this, "x5_init")) {
            goNext()
            return
        }
        loadingDialog.show()
        Log.e(logTag, "initX5 called")
        QbSdk.setDownloadWithoutWifi(true)
        QbSdk.initX5Environment(
            applicationContext,
            X5InitCallback(this@SplashActivity)
        )

        handler.sendEmptyMessageDelayed(0, delayMillis)
    }



    // 启动应用的设置
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        startActivityForResult(intent, REQUEST_ACTIVITY_SETTING)
    }

    private val REQUEST_ACTIVITY_SETTING: Int = 1100


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_ACTIVITY_SETTING) {
            // Queries each remaining permission directly, because the settings screen returns no
            // grant data; resultCode is only logged.
            val permissionStatus: MutableMap<String, Int> = HashMap()
            for (permission in permissions) {
                permissionStatus[permission] =
                    if (ContextCompat.checkSelfPermission(
                            this@SplashActivity,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) PackageManager.PERMISSION_DENIED
                    else PackageManager.PERMISSION_GRANTED

            }
            // permissions still denied after returning from the settings screen
            val stillDenied =
                permissionStatus.filter { p -> p.value == PackageManager.PERMISSION_DENIED }
            // If none is still denied, goNext runs directly; otherwise the settings dialog opens
            // again and names those still missing.
            if (stillDenied.isEmpty()) {
                permissionDialog?.dismiss()
                goNext()
            } else {
                showPermissionDialog(this, PermissionText.joinResourceStrings(this, stillDenied.keys.toList()))
            }

            Log.e(TAG, "onActivityResult $resultCode")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        loadingDialog = LoadingDialog(this, "加载中")
        UiUtils.setFullScreen(window)
        requestPermission()
        val ivSplash = findViewById<ImageView>(R.id.iv_splash)
        // Only exactly SCREEN_ORIENTATION_LANDSCAPE picks the landscape image; any other value,
        // such as unspecified, shows the portrait one.
        if( requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            ivSplash.setImageResource(R.mipmap.jiuzhou_splash_land)
        } else {
            ivSplash.setImageResource(R.mipmap.jiuzhou_splash_portrait)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops a pending poll so DelayHandler cannot call goNext after the activity is destroyed.
        handler.removeMessages(0)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Pairs each requested name with its result by index, so the two arrays must have the
            // same length.
            val status: MutableMap<String, Int> = HashMap()
            for ((index, value) in permissions.withIndex()) {
                status[value] = grantResults[index]
            }
            val withoutPermissions =
                status.filter { it.value != PackageManager.PERMISSION_GRANTED }
            if (withoutPermissions.isNotEmpty()) {
                // Narrows the stored list so that later checks and requests cover only the refused
                // permissions.
                this.permissions = withoutPermissions.keys.toTypedArray()
                // Only the first refused entry picks the dialog; HashMap order is not defined, so
                // with two refused permissions either one may decide.
                val entry = withoutPermissions.entries.first()

                val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    entry.key
                )
                // True means the user can still be asked again; false after a refusal means the
                // system prompt will not show, so the user is sent to settings.
                if (shouldShowRationale) {
                    Log.d("permission", "${entry.key} rationale true")
                    val builder = AlertDialog.Builder(this)
                    builder.setCancelable(false)
                    builder.setTitle("提示")
                    builder.setMessage("为了能够正常的进入游戏，请您允许${getString(R.string.app_name)}获取必要权限")
                    builder.setPositiveButton(android.R.string.yes, RequestPermissionListener(this))
                    builder.setNegativeButton(android.R.string.no, RationaleDeniedListener(this))
                    builder.show()
                } else {
                    Log.d("permission", "${entry.key} rationale false")
                    showPermissionDialog(this, text = PermissionText.joinResourceStrings(this, withoutPermissions.keys.toList()))
                }
            } else {
                initX5()
            }
        }
    }


    /**
     * Holds a strong reference to the activity; each message is one poll tick.
     */
    class DelayHandler(private val activity: SplashActivity) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val x5Ready = Prefs.getBoolean(activity, "x5_init")

            Log.e(activity.getLogTag(), "handleMessage called,x5 init :${x5Ready}")
            // Each tick checks whether "x5_init" has been stored; after the third tick goNext is
            // forced even if X5 never reported ready.
            if (x5Ready || activity.checkCount >= 3) {
                // goNext ends the ticking, so WebActivity is started once.
                activity.goNext()
                return
            }
            // Example: the tick at 3 s sets checkCount to 2 and waits 2000 ms, the tick at 5 s
            // sets it to 3 and waits 1000 ms, and the tick at 6 s forces goNext.
            activity.checkCount++
            activity.delayMillis -= 1000
            if (activity.delayMillis >= 0) {
                activity.handler.sendEmptyMessageDelayed(0, activity.delayMillis)
            }
        }

    }
}
