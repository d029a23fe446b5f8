package com.cybefen.rxhj.web

import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction

internal class ReceiveTextHandler(private val owner: WebGameActivity) : BridgeHandler {
    override fun handler(data: String, callback: CallBackFunction) {
        WebGameActivity.handleReceivedText(owner, data)
    }
}
