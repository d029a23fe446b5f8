/*
 * The nested shape Gson turns into the device-info JSON: device, then brand, model, the android
 * block and its optional androidQ ids.
 */
package com.cybefen.rxhj.bean

class DeviceInfo(val device: DeviceBean) {
    class DeviceBean(val brand: String?, val model: String?, val android: AndroidBean) {
        class AndroidBean(val version: String?, val androidId: String?, val androidQ: AndroidQ?) {
            class AndroidQ(val oaid: String?, val vaid: String?, val aaid: String?)
        }
    }
}
