package com.cybefen.rxhj

object AppConfig {
    // the common header that carries the URL-encoded device-info JSON
    fun headerKey() = "Device-Info"
}

fun contentType() = "Content-Type"

/**
 * Prefs key of the flag set once activation succeeds.
 */
fun activatedKey() = "activated"
