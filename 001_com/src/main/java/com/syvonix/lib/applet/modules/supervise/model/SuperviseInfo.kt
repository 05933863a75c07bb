package com.syvonix.lib.applet.modules.supervise.model

/** Device and app facts an applet may ask for through getSuperviseInfo (empty when unknown). */
data class SuperviseInfo(
    val osVersion: String,
    val imei: String,
    val appId: String,
    val appVersion: String,
    val macAddress: String,
    val phoneNumber: String,
    val phoneModel: String,
    val idfa: String,
    val packageName: String,
    val networkType: String,
    val ip: String,
    val deviceId: String,
    val bssid: String,
    val ssid: String,
    val bundleId: String
)
