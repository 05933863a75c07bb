package com.syvonix.mop.bluetooth

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.syvonix.lib.applet.modules.common.broadcastPermission
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.altbeacon.beacon.BeaconParser
import org.altbeacon.beacon.RangeNotifier
import org.altbeacon.beacon.Region

/**
 * Ranges iBeacons for BluetoothPlugin. Action "startBeaconDiscovery" with a "region" extra starts
 * ranging that region, "stopBeaconDiscovery" stops it and the service. Every ranging result is
 * broadcast as "ACTION_BEACON_UPDATE" with the beacons in the "beacons" extra, to receivers
 * holding the SDK's broadcast permission.
 */
class BeaconService : Service() {

    private val beaconManager: BeaconManager by lazy {
        BeaconManager.getInstanceForApplication(this).apply {
            if (beaconParsers.none { it.layout == IBEACON_LAYOUT }) {
                beaconParsers.add(BeaconParser().setBeaconLayout(IBEACON_LAYOUT))
            }
        }
    }

    private var region: Region? = null

    private val rangeNotifier = RangeNotifier { beacons, _ ->
        val intent = Intent("ACTION_BEACON_UPDATE")
            .setPackage(packageName)
            .putParcelableArrayListExtra("beacons", ArrayList<Beacon>(beacons.orEmpty()))
        sendBroadcast(intent, broadcastPermission())
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            "startBeaconDiscovery" -> {
                @Suppress("DEPRECATION")
                val newRegion = intent.getParcelableExtra<Region>("region")
                if (newRegion != null) {
                    region?.let { beaconManager.stopRangingBeacons(it) }
                    region = newRegion
                    beaconManager.removeRangeNotifier(rangeNotifier)
                    beaconManager.addRangeNotifier(rangeNotifier)
                    beaconManager.startRangingBeacons(newRegion)
                }
            }
            "stopBeaconDiscovery" -> {
                stopRanging()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun stopRanging() {
        region?.let { beaconManager.stopRangingBeacons(it) }
        region = null
        beaconManager.removeRangeNotifier(rangeNotifier)
    }

    override fun onDestroy() {
        stopRanging()
        super.onDestroy()
    }

    companion object {
        private const val IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"
    }
}
