/*
 * Sets the activated preference flag once the activation request succeeds; a failed request leaves
 * it unset.
 */
package com.cybefen.rxhj

import com.cybefen.rxhj.util.Prefs
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response

class ActivateCallback(private val activity: WebActivity) : StringCallback() {
    override fun onSuccess(response: Response<String>?) {
        Prefs.put(activity, activatedKey(), true)
    }
}
