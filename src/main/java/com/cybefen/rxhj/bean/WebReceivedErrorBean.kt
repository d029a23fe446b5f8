/*
 * The three values of a web view load error, all non-null.
 */
package com.cybefen.rxhj.bean

data class WebReceivedErrorBean(val errorCode: Int, val description: String, val failingUrl: String)
