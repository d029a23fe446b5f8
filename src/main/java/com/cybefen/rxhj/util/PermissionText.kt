/*
 * Builds one display string from permission names, each resolved as a string resource of the app's
 * package and joined by 和.
 */
package com.cybefen.rxhj.util

import android.content.Context

class PermissionText {
    companion object {
        fun joinResourceStrings(context: Context, permissions: List<String>): String {
            val sb = StringBuilder()
            for (permission in permissions) {
                val resId = context.resources.getIdentifier(permission, "string", context.packageName)
                sb.append(context.getString(resId))
                sb.append("和")
            }
            // Only the trailing 和 is removed, so an empty list gives an empty string.
            return sb.toString().removeSuffix("和")
        }
    }
}
