/*
 * Dialog button listener that has the splash activity ask again for the permissions still missing.
 */
package com.cybefen.rxhj

import android.content.DialogInterface

class RequestPermissionListener(private val activity: SplashActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = activity.requestPermission()
}
