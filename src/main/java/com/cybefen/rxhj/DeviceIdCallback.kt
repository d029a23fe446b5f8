package com.cybefen.rxhj

import com.bun.miitmdid.core.MdidSdkHelper
import com.cybefen.rxhj.bean.DeviceInfo

class DeviceIdCallback(private val activity: WebActivity) : MdidSdkHelper.IdListener {
    // the service answers on a worker thread; the headers and the activation go on the main one
    override fun onIds(supported: Boolean, oaid: String?, vaid: String?, aaid: String?) {
        activity.runOnUiThread {
            // On unsupported devices no ids are added, yet activation below is still sent.
            if (supported) {
                activity.addDeviceHeaders(DeviceInfo.DeviceBean.AndroidBean.AndroidQ(oaid, vaid, aaid))
            }
            activity.activateDevice()
        }
    }
}
