/*
 * Robolectric tests of WebActivity's game page: window setup, web view lifecycle, loading dialog,
 * load error screen and pay link handling. The fields build and resume the activity for each test,
 * so every test starts with the page already loading the game URL and the activation request
 * already pointed at the loopback server. Client methods are called directly on the shadow web
 * view, and the last URL it loaded shows what the activity did in response.
 */
package com.cybefen.rxhj

import android.view.View
import android.view.WindowManager.LayoutParams
import com.jiuzhou.toutiaobxcb.R
import okhttp3.mockwebserver.MockResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class GamePageTest {
    /**
     * Created before the activity, so the activation request goes to this server.
     */
    private val server = loopback()
    private val controller = Robolectric.buildActivity(WebActivity::class.java).setup()
    private val web = controller.get()
    private val page = web.page()
    private val gameUrl = "https://h5.play.example/#/play"

    @After
    fun stop() = server.shutdown()

    private fun lastUrl() = shadowOf(page).lastLoadedUrl

    /**
     * Blanking first means finishConnectSent sees only what this call loaded; the result tells
     * whether the client took the URL away from the web view.
     */
    private fun overrides(url: String): Boolean {
        page.loadUrl("about:blank")
        return shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
    }

    /**
     * True when the last load is a native call to the page's finishConnect handler.
     */
    private fun finishConnectSent() = lastUrl().startsWith("javascript:WebViewJavascriptBridge._receive(\"finishConnect\"")

    @Test
    fun gamePageIsSetUpAndFollowsTheActivity() {
        assertTrue(web.window.attributes.flags and LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, web.window.attributes.layoutInDisplayCutoutMode)
        // The fullscreen flags are checked only after window focus is given.
        controller.windowFocusChanged(true)
        assertTrue(web.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0)
        assertTrue(page.settings.javaScriptEnabled && page.settings.domStorageEnabled)
        assertEquals(gameUrl, lastUrl())
        // The web view is resumed with the activity and paused only once the activity pauses.
        assertTrue(shadowOf(page).wasOnResumeCalled())
        assertFalse(shadowOf(page).wasOnPauseCalled())
        controller.pause()
        assertTrue(shadowOf(page).wasOnPauseCalled())
    }

    @Test
    fun loadingDialogShowsBelowFullProgress() {
        // At 40 percent the loading dialog shows its loading text; at 100 it is hidden.
        shadowOf(page).webChromeClient.onProgressChanged(page, 40)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && shadowOf(dialog.window!!.decorView).innerText().contains("游戏加载中"))
        shadowOf(page).webChromeClient.onProgressChanged(page, 100)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun loadErrorIsStoredForCrashReportsAndRetryReloads() {
        // -2 is WebViewClient's host lookup error code.
        shadowOf(page).webViewClient.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", gameUrl)
        // The failed page is replaced by a blank one while the error layout shows.
        assertEquals("about:blank", lastUrl())
        val errorLayout = web.findViewById<View>(R.id.errorLayout)!!
        assertEquals(View.VISIBLE, errorLayout.visibility)
        // Calls the crash callback directly; its map must carry the stored error as JSON and an
        // x5CrashInfo key.
        val crash = CrashInfoCallback(web.application as App).onCrashHandleStart(0, null, null, null)
        assertEquals(gameUrl, JSONObject(crash["webErrorInfo"]!!).getString("failingUrl"))
        assertTrue(crash.containsKey("x5CrashInfo"))

        // Retry reloads the game URL and hides the error layout.
        web.findViewById<View>(R.id.retry)!!.performClick()
        assertEquals(gameUrl, lastUrl())
        assertEquals(View.GONE, errorLayout.visibility)
    }

    @Test
    fun payLinksOpenTheirAppsAndFinishTheConnection() {
        // the activation request shares the server
        repeat(2) { server.enqueue(MockResponse().setBody("<script>location.href='weixin://wap/pay?prepayid%3D42&package=7';</script>")) }
        assertTrue(overrides("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=42"))
        // Skips the activation POST and takes the first GET, the checkout fetch.
        val fetched = generateSequence { server.takeRequest(5, TimeUnit.SECONDS) }.first { it.method == "GET" }
        assertEquals("/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=42", fetched.path)
        // The fetch carries a fixed Referer header.
        assertEquals("https://pt.platform.example/mobile.php/?s=Game/open_game/game_id/", fetched.getHeader("Referer"))
        // The fetch runs off the main thread, so the test polls for the started activity.
        assertTrue(waitFor { shadowOf(web).peekNextStartedActivity() != null })
        // The link is opened exactly as the page wrote it, %3D included.
        assertEquals("weixin://wap/pay?prepayid%3D42&package=7", shadowOf(web).nextStartedActivity.dataString)
        assertTrue(finishConnectSent())

        for (link in listOf("weixin://wap/pay?prepayid=7", "alipays://platformapi/startApp?appId=1")) {
            assertTrue(overrides(link))
            assertEquals(link, shadowOf(web).nextStartedActivity.dataString)
            assertTrue(finishConnectSent())
        }
        // The game URL itself stays with the web view.
        assertFalse(overrides(gameUrl))
    }

    @Test
    fun missingPayAppsShowAToast() {
        // With checkActivities on, starting an activity nobody handles throws, as on a device
        // without those apps.
        shadowOf(web.application).checkActivities(true)
        overrides("weixin://wap/pay?prepayid=7")
        // Each missing app gives its own toast, and no finishConnect is sent.
        assertEquals("未安装微信，请安装后尝试", ShadowToast.getTextOfLatestToast())
        overrides("alipays://platformapi/startApp?appId=1")
        assertEquals("未安装支付宝，请安装后尝试", ShadowToast.getTextOfLatestToast())
        assertFalse(finishConnectSent())
    }
}
