/*
 * The Builder needs both a web view and a URL, and build() configures the view and starts loading
 * the URL before it returns. The page reaches handlers registered by name, and they call back into
 * the companion functions to save accounts, keep the last registered result, show toasts and share
 * one loading dialog. Those functions take the owning configurator as an argument and read or
 * write its private fields, so the state lives per configurator, not in the companion.
 */
package com.cybefen.rxhj.web

import android.content.Context
import com.cybefen.rxhj.bean.LoginResult
import com.cybefen.rxhj.bean.RegisterResult
import com.cybefen.rxhj.util.AccountStore
import com.cybefen.rxhj.util.UiUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.sh.loadingdialog.LoadingDialog

// Sets up the game's web view and holds the state that its handlers and clients share.
class WebViewConfigurator private constructor(private val webView: BridgeWebView, private val url: String) {
    /**
     * The view's own context; only X5InitHandler gets the application context instead.
     */
    private val context: Context = webView.context
    /**
     * Null until setLoadingDialog stores one, and getLoadingDialog returns it as it is.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * Last registered account of this configurator; null until a registration arrives.
     */
    private var registerResult: RegisterResult? = null

    class Builder {
        private var webView: BridgeWebView? = null
        private var url: String? = null

        fun setWebView(webView: BridgeWebView) = apply { this.webView = webView }

        fun setUrl(url: String) = apply { this.url = url }

        /**
         * Throws NullPointerException if setWebView or setUrl was skipped.
         */
        fun build() = WebViewConfigurator(webView!!, url!!).apply { configure() }
    }

    /**
     * Handlers are registered before loadUrl, so a call the page makes while loading already finds
     * its handler.
     */
    private fun configure() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = AppWebViewClient(context, null, url, webView)
        webView.webChromeClient = ProgressChromeClient(this, context)
        webView.registerHandler("login", LoginHandler(this))
        webView.registerHandler("register", RegisterHandler(this, context))
        webView.registerHandler("receiveText", ReceiveTextHandler(this))
        webView.registerHandler("saveAccount", SaveAccountHandler(context))
        webView.registerHandler("sign", SignHandler(context))
        webView.registerHandler("signForm", SignFormHandler(context))
        webView.registerHandler("x5Init", X5InitHandler(context.applicationContext))
        webView.loadUrl(url)
    }

    companion object {
        // the account logged in with heads the saved list
        fun handleLoginResult(owner: WebViewConfigurator, result: LoginResult) =
            AccountStore.saveAccount(owner.context, RegisterResult(result.username, result.password))

        /**
         * The result is kept for getRegisterResult and also saved; saving a username already
         * listed moves it to the front without duplicating it.
         */
        fun handleRegisterResult(owner: WebViewConfigurator, result: RegisterResult) {
            owner.registerResult = result
            AccountStore.saveAccount(owner.context, result)
        }

        /**
         * The !! throws if no registration has reached this configurator yet.
         */
        fun getRegisterResult(owner: WebViewConfigurator) = owner.registerResult!!

        /**
         * The page's text is shown as-is in a toast.
         */
        fun handleReceivedText(owner: WebViewConfigurator, text: String) = UiUtils.showToast(owner.context, text)

        fun getLoadingDialog(owner: WebViewConfigurator) = owner.loadingDialog

        fun setLoadingDialog(owner: WebViewConfigurator, dialog: LoadingDialog) {
            owner.loadingDialog = dialog
        }
    }
}
