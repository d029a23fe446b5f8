/*
 * Robolectric tests of SplashActivity's permission flow: both phone-state and storage permissions
 * granted, refused with a rationale, and refused for good. When both are granted the splash shows
 * a loading dialog during X5 setup and opens WebActivity once, while a stored x5_init flag skips
 * that wait. A refusal leads to a dialog whose buttons ask again, open the app's settings or
 * finish the splash, and coming back from settings checks the permissions again.
 */
package com.cybefen.rxhj

import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.provider.Settings
import android.support.v7.app.AlertDialog
import com.cybefen.rxhj.util.Prefs
import com.jiuzhou.toutiaobxcb.R
import com.sh.loadingdialog.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The two permissions, in the order the splash requests them.
     */
    private val both = arrayOf(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE)

    /**
     * Which drawable resource the splash image was created from.
     */
    private fun splashImage(splash: SplashActivity) =
        shadowOf(splash.findViewById<android.widget.ImageView>(R.id.iv_splash)!!.drawable).createdFromResId

    /**
     * Each call removes one started activity from the queue, so a second call gives null when only
     * one was started.
     */
    private fun opened(splash: SplashActivity) = shadowOf(splash).nextStartedActivity?.component?.className

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Clicks, then drains the main looper so the button's work runs.
     */
    private fun click(which: Int) = dialog().getButton(which).performClick().also { idle() }

    /**
     * Answers the request as the system would: phone state denied, storage as given; rationale
     * fixes what shouldShowRequestPermissionRationale returns for both.
     */
    private fun refuse(splash: SplashActivity, rationale: Boolean, storage: Int = PackageManager.PERMISSION_DENIED) {
        both.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, rationale) }
        splash.onRequestPermissionsResult(SplashActivity.PERMISSIONS_REQUEST_CODE, both,
            intArrayOf(PackageManager.PERMISSION_DENIED, storage))
    }

    private fun message() = shadowOf(dialog().window!!.decorView).innerText()

    @Test
    fun grantedSetsUpX5AndOpensTheGamePageOnce() {
        // Both granted, so the loading dialog is up while X5 is set up.
        val splash = startSplash(*both)
        assertEquals(R.mipmap.jiuzhou_splash_portrait, splashImage(splash))
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog && ShadowDialog.getLatestDialog().isShowing)
        // Seven seconds of main-looper time lets the splash move on; the second read being null
        // shows WebActivity was started once.
        idle(7)
        assertEquals(WebActivity::class.java.name, opened(splash))
        assertNull(opened(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun storedX5FlagGoesStraightOnAndLandscapeShowsItsImage() {
        // A stored flag and both permissions: WebActivity opens during setup, with no loading
        // dialog.
        Prefs.put(app, "x5_init", true)
        shadowOf(app).grantPermissions(*both)
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        // Set before setup, so onCreate already sees landscape and picks the landscape image.
        controller.get().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val splash = controller.setup().get()
        assertEquals(WebActivity::class.java.name, opened(splash))
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(R.mipmap.jiuzhou_splash_land, splashImage(splash))
    }

    @Test
    fun refusedWithRationaleAsksAgainOrEnds() {
        val splash = startSplash()
        // With nothing granted, the first request asks for both permissions.
        assertEquals(both.toList(), shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        // Storage granted, phone state denied with a rationale, so the rationale dialog shows.
        refuse(splash, true, PackageManager.PERMISSION_GRANTED)
        assertTrue(message().contains("请您允许九州获取必要权限"))
        click(DialogInterface.BUTTON_POSITIVE)
        // Asking again covers only phone state, the one still denied.
        assertEquals(listOf(READ_PHONE_STATE), shadowOf(splash).lastRequestedPermission.requestedPermissions.toList())
        refuse(splash, true)
        // After a second refusal, the negative button finishes the splash.
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun refusedForGoodLeadsToSettingsAndRechecksOnReturn() {
        val splash = startSplash()
        // No rationale means refused for good, so the dialog points to the settings.
        refuse(splash, false)
        assertTrue(message().contains("在设置中打开读取手机状态和存储权限"))
        click(DialogInterface.BUTTON_POSITIVE)
        // The settings screen is started for a result, so its return reaches the splash.
        val settings = shadowOf(splash).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)

        // Returning with only phone state granted brings a dialog for storage alone and opens
        // nothing; once storage is granted too, the next return opens the game page.
        shadowOf(app).grantPermissions(READ_PHONE_STATE)
        shadowOf(splash).receiveResult(settings, 0, null)
        assertTrue(message().contains("打开存储权限"))
        assertNull(opened(splash))
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        shadowOf(splash).receiveResult(settings, 0, null)
        assertEquals(WebActivity::class.java.name, opened(splash))

        val exitAt = startSplash()
        refuse(exitAt, false)
        // The negative button on the settings dialog finishes only that splash; the earlier one is
        // still alive.
        click(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(exitAt.isFinishing)
        assertFalse(splash.isDestroyed)
    }
}
