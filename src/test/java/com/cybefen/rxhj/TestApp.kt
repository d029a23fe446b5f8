package com.cybefen.rxhj

import android.Manifest
import android.os.Looper
import android.webkit.WebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.jiuzhou.toutiaobxcb.R
import com.lzy.okgo.OkGo
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Points OkGo at a loopback server, so that no request leaves this machine. */
fun loopback(server: MockWebServer = MockWebServer()): MockWebServer {
    // Client retries are off, so any retry the tests see comes from the app.
    OkGo.getInstance().okHttpClient = OkHttpClient.Builder().retryOnConnectionFailure(false).addInterceptor { chain ->
        val url = chain.request().url.newBuilder().scheme("http").host(server.hostName).port(server.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }.build()
    return server
}

/**
 * Advances the main looper's clock and runs what falls due; 0 runs only what is already due.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Lets other threads' posts to the main thread run until the check holds (5 s at most). */
fun waitFor(check: () -> Boolean) = (1..100).any { idle(); check() || run { Thread.sleep(50); false } }

fun startSplash(vararg granted: String): SplashActivity {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*granted)
    // The launcher intent from the manifest; null would mean no launcher activity.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    return Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
}

/** Starts the app as Android would, permissions granted, until the game page is up. */
fun startApp(): WebActivity {
    val splash = startSplash(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    idle(7)
    // Starts the game page with the exact intent the splash sent.
    return Robolectric.buildActivity(WebActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
}

fun WebActivity.page(): WebView = findViewById<BridgeWebView>(R.id.webView).view as WebView

/** Also the README's start command: mvn -B test -Dtest=AppStartTest */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startsAndLoadsTheGamePage() {
        // use shuts the server down after the test, even when it fails.
        loopback().use {
            val web = startApp()
            val url = shadowOf(web.page()).lastLoadedUrl
            println("activity: ${web.javaClass.name}, page: $url, dialogs: ${ShadowDialog.getShownDialogs().size}")
            assertTrue(web.application is App)
            assertEquals("https://h5.play.example/#/play", url)
        }
    }
}
