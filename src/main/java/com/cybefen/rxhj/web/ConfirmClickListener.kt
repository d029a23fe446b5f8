/*
 * Does nothing on click; the AlertDialog still dismisses itself when the button is tapped.
 */
package com.cybefen.rxhj.web

import android.content.DialogInterface

object ConfirmClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = Unit
}
