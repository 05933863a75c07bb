package com.syvonix.mop.plugins.modules.location

import android.location.Location

object LocationUtils  {

    /** Determines whether one Location reading is better than the current Location fix
     * @param location The new Location that you want to evaluate
     * @param currentBestLocation The current Location fix, to which you want to compare the new one
     */
    fun isBetterLocation(location: Location, currentBestLocation: Location?): Boolean {
        // 新的location更好
        var payload = true
        if (currentBestLocation != null) {
            // Check whether the new location fix is newer or older
            val timeDelta = location.time - currentBestLocation.time
            val isSignificentlyNewer = timeDelta > 60 * 2 * 1000
            val isSignificentlyOlder = timeDelta < -60 * 2 * 1000
            val isNewer = timeDelta > 0

            if (isSignificentlyNewer) {
                // new location is newer
            } else if (isSignificentlyOlder) {
                payload = false
            } else {
                // Check whether the new location fix is more or less accurate
                val accuracyDelta = (location.accuracy - currentBestLocation.accuracy).toInt()
                val isLessAccurate = accuracyDelta > 0
                val isMoreAccurate = accuracyDelta < 0
                // For example, 250 m against 40 m gives 210, which is too great a loss even from
                // the same provider.
                val isSignificantlyLessAccurate = accuracyDelta > 200

                // Determine location quality using a combination of timeliness and accuracy
                val isFromSameProvider = areProvidersEqual(location.provider, currentBestLocation.provider)

                if (isMoreAccurate) {
                    // new location more accurate
                } else if (isNewer && !isLessAccurate) {
                    // new location is newer and no less accurate
                } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
                    // new location is newer, no significantly less accurate and from the same provider
                } else {
                    payload = false
                }
            }
        }
        return payload
    }

    /** Checks whether two providers are the same */
    private fun areProvidersEqual(provider1: String?, provider2: String?): Boolean {
        // Two null providers count as equal.
        return if (provider1 == null) {
            provider2 == null
        } else provider1 == provider2
    }

}
