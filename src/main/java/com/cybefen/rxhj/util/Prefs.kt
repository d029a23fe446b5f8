/*
 * Reads and writes one private preferences file named app; a missing key reads as null, an empty
 * string or false depending on the getter, and both put overloads save with apply.
 */
package com.cybefen.rxhj.util

import android.content.Context
import android.content.SharedPreferences

object Prefs {
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences("app", Context.MODE_PRIVATE)

    fun get(context: Context, key: String): String? = prefs(context).getString(key, null)

    fun getString(context: Context, key: String): String = get(context, key) ?: ""

    fun getBoolean(context: Context, key: String): Boolean = prefs(context).getBoolean(key, false)

    /**
     * apply() updates the in-memory copy at once and writes to disk later, so a read straight
     * after sees the new value.
     */
    fun put(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    fun put(context: Context, key: String, value: Boolean) = prefs(context).edit().putBoolean(key, value).apply()
}
