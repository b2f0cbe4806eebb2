/*
 * Holds process-wide device and upgrade state as mutable companion fields: server endpoints, the
 * current Bluetooth device and upgrade flag, battery, identity and version strings, cache counters
 * and retry bookkeeping. OTAOver ends an upgrade by clearing only the flag and the device, while
 * cleardata resets readings, counters and retry fields but leaves the endpoints, BLEMTU,
 * noFeedbackFailure, the device and the upgrade flag untouched.
 */
package com.bratara.ota.flutter_ota.sdk

import android.bluetooth.BluetoothDevice

import java.util.ArrayList

class MMParameter {
    companion object {
        var Maninlandip: String = "device-server.example"
        var Maninlandport: String = "10003"
        var overseaip: String = "203.0.113.7"
        var overseaport: String = "10003"

        var isUpgradeIng: Boolean = false // 判断当前升级状态

        var bleDevices: BluetoothDevice? = null

        var batteryCapacity: String = ""

        var battery: Int = 0// 电量

        var SN: String = ""

        var imei: String = ""

        var versionNumber: String = ""

        var bleVersion: String = ""

        var logo: String = ""

        var cacheSMS: Int = 0

        var cacheSMSMax: Int = 0

        var cacheGPRS: Int = 0

        var cacheGPRSMax: Int = 0
        var cacheGPSLog: Int = 0
        var cacheGPSLogMax: Int = 0

        var noFeedbackFailure: Boolean = false

        var DeBug: Boolean = false

        var BLEMTU: Int = 240

        var lastdata: ByteArray? = null

        var repeatcount: Int = 0

        var isRepeat: Boolean = false
        var wifilist: ArrayList<String>? = ArrayList()

        fun OTAOver() {
            isUpgradeIng = false
            bleDevices = null
        }

        fun cleardata() {
            // A new empty list replaces the old one rather than clearing it, so any code still
            // holding the previous list keeps its contents.
            wifilist = ArrayList()
            DeBug = false
            lastdata = null
            isRepeat = false
            repeatcount = 0
            batteryCapacity = ""
            battery = 0 // 电量
            SN = ""
            imei = ""
            versionNumber = ""
            bleVersion = ""
            logo = ""
            cacheSMS = 0
            cacheSMSMax = 0
            cacheGPRS = 0
            cacheGPRSMax = 0
            cacheGPSLog = 0
            cacheGPSLogMax = 0
        }
    }
}
