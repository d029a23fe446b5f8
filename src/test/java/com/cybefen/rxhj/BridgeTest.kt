/*
 * Robolectric tests of the device activation request and of the handlers the page calls through
 * the bridge. Each test opens WebActivity against a loopback server and calls handlers through the
 * NativeBridge interface, then reads the reply from the javascript: URL the bridge loads back into
 * the page. After each test the server is shut down and the device ID service goes back to
 * reporting no ids, so ids set in one test never reach another.
 */
package com.cybefen.rxhj

import android.os.Build
import android.provider.MediaStore
import com.bun.miitmdid.core.MdidSdkHelper
import com.cybefen.rxhj.util.AccountStore
import com.cybefen.rxhj.util.Prefs
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jiuzhou.toutiaobxcb.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.SocketPolicy
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BridgeTest {
    /**
     * JUnit makes a new instance per test, so each test has its own server, and loopback sends
     * every OkGo request to it.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val server = loopback()

    @After
    fun stop() {
        server.shutdown()
        // Null ids make the next launch see an unsupported device.
        MdidSdkHelper.setIds(null, null, null)
    }

    /**
     * setup() runs create, start and resume, so the ID lookup and activation start at once.
     */
    private fun open() = Robolectric.buildActivity(WebActivity::class.java).setup().get()

    private fun activated() = Prefs.getBoolean(app, activatedKey())

    /** Calls a handler the way the page does; returns the reply that reaches the page, if any. */
    private fun WebActivity.call(name: String, data: String): String? {
        // Blanking first means the last loaded URL can only be a reply this call produced; a
        // handler that sends no reply leaves about:blank and the helper returns null.
        page().loadUrl("about:blank")
        (shadowOf(page()).getJavascriptInterface("NativeBridge") as BridgeWebView.NativeSide).send(name, data, "js_1")
        // Runs the posted handler on the main looper.
        idle()
        val url = shadowOf(page()).lastLoadedUrl
        // The reply arrives as javascript:WebViewJavascriptBridge._reply("js_1","…"); wrapping the
        // quoted arguments in brackets parses them as a JSON array, and index 1 is the reply
        // string.
        return if (url.contains("_reply(")) JSONArray("[" + url.substringAfter("_reply(").dropLast(1) + "]").getString(1) else null
    }

    /**
     * The !! fails the test if the store returns null.
     */
    private fun accounts() = AccountStore.loadAccounts(app)!!.map { it.username }

    @Test
    fun deviceHeaderCarriesTheIdsAndActivationIsSentOnce() {
        // Set before the activity opens, so the ID lookup reports these three ids.
        MdidSdkHelper.setIds("oaid-1", "vaid-1", "aaid-1")
        // One empty 200 response for the single activation request expected.
        server.enqueue(MockResponse())
        open()
        // Waits up to 5 s; no request gives null and fails at the !!.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST /v1/activation", "${request.method} ${request.path}")
        // The header is URL-encoded JSON with a top-level device object.
        val device = JSONObject(URLDecoder.decode(request.getHeader(AppConfig.headerKey()), "UTF-8")).getJSONObject("device")
        assertEquals(Build.MODEL, device.getString("model"))
        assertEquals("oaid-1", device.getJSONObject("android").getJSONObject("androidQ").getString("oaid"))
        // The flag is written from the network callback, so the test polls for it.
        assertTrue(waitFor { activated() })

        // A second launch with the flag set must send nothing: after half a second and a drained
        // main looper, the server still counts one request.
        open()
        Thread.sleep(500)
        idle()
        assertEquals(1, server.requestCount)
    }

    @Test
    fun activationRetriesADroppedConnectionAndAFailureLeavesTheFlagUnset() {
        // The first attempt is cut at connect and the next one gets 500; loopback turns OkHttp's
        // own retry off, so a second request shows the app retried.
        server.enqueue(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        server.enqueue(MockResponse().setResponseCode(500))
        open()
        assertTrue(waitFor { server.requestCount == 2 })
        // Gives the 500 time to arrive; the flag must still be false afterwards.
        Thread.sleep(300)
        idle()
        assertFalse(activated())
    }

    @Test
    fun accountsAreRegisteredSavedAndLoggedIn() {
        val web = open()
        web.call("register", """{"username":"u1","password":"p1"}""")
        // The register reply shows a dialog naming the new account and its password.
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message.contains("游客账号为：u1，密码为p1"))
        // One second of main-looper time is enough for the album save to have run, which inserts
        // exactly one image row.
        idle(1)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(app.contentResolver).insertStatements.single().uri)
        assertEquals(listOf("u1"), accounts())

        // Saving puts the account first, [u2, u1]; saving u1 again moves it up to [u1, u2] without
        // a duplicate; logging in with u2 gives [u2, u1].
        web.call("saveAccount", """{"username":"u2","password":"p2"}""")
        assertEquals(listOf("u2", "u1"), accounts())
        web.call("saveAccount", """{"username":"u1","password":"p1"}""")
        assertEquals(listOf("u1", "u2"), accounts())
        web.call("login", """{"username":"u2","password":"p2"}""")
        assertEquals(listOf("u2", "u1"), accounts())

        // Text sent to receiveText comes back as a toast.
        web.call("receiveText", "欢迎回来")
        assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun signAndSignFormSignTheNonEmptyPrimitiveFields() {
        val web = open()
        // Only a, b and c are signed, in key order and as text (1, x, true); the empty e,
        // extend_data and the nested o are left out.
        val signed = "a=1&b=x&c=true" + app.getString(R.string.sign_key)
        val md5 = MessageDigest.getInstance("MD5").digest(signed.toByteArray()).joinToString("") { "%02x".format(it) }
        for (name in listOf("sign", "signForm")) {
            val data = """{"b":"x","a":1,"c":true,"e":"","extend_data":"z","o":{"k":1}}"""
            // Both handlers reply with the data JSON plus a sign field.
            val reply = JSONObject(web.call(name, data)!!)
            assertEquals(md5, reply.getString("sign"))
            // Numbers come back as strings: a is "1", not 1.
            assertEquals("1", reply.get("a"))
        }
    }

    @Test
    fun x5InitAnswersWithTheDeviceHeaderAndTheAccounts() {
        val web = open()
        // Empty data is enough for x5Init.
        val reply = JSONObject(web.call("x5Init", "")!!)
        // accountList is a JSON array held as a string, "[]" while nothing is saved.
        assertEquals("[]", reply.getString("accountList"))
        // The header is encoded twice, so it is decoded twice before parsing.
        val header = URLDecoder.decode(URLDecoder.decode(reply.getString("Header"), "UTF-8"), "UTF-8")
        assertEquals(Build.BRAND, JSONObject(header).getJSONObject("device").getString("brand"))
        // x5Init also stores the x5_init flag that lets the splash go straight on in SplashTest.
        assertTrue(Prefs.getBoolean(app, "x5_init"))

        web.call("saveAccount", """{"username":"u1","password":"p1"}""")
        // After one save the list holds u1 with its username field.
        val accounts = JSONArray(JSONObject(web.call("x5Init", "")!!).getString("accountList"))
        assertEquals("u1", accounts.getJSONObject(0).getString("username"))
    }
}
