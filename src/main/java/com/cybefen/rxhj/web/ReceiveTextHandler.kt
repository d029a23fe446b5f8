/*
 * Forwards the raw text from the page to WebViewConfigurator.handleReceivedText and never replies
 * to the page.
 */
package com.cybefen.rxhj.web

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class ReceiveTextHandler(private val owner: WebViewConfigurator) : BridgeHandler {
    override fun handler(data: String, callback: CallBackFunction) {
        WebViewConfigurator.handleReceivedText(owner, data)
    }
}
