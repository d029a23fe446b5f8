/*
 * Ignores whatever the page returns from its finishConnect handler.
 */
package com.cybefen.rxhj.web

import com.github.lzyzsd.jsbridge.CallBackFunction

object FinishConnectCallback : CallBackFunction {
    override fun onCallBack(data: String?) = Unit
}
