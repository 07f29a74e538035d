/*
 * Declares how location settings status is read, once as a Single or continuously as an
 * Observable. The default BLE-scan check reads the system location toggle directly and maps it to
 * an ok, needs-resolution or error status.
 */
package com.privario.sabretooth.service.base.location

import android.content.Context

import androidx.core.location.LocationManagerCompat
import androidx.fragment.app.Fragment

import io.reactivex.Observable
import io.reactivex.Single

interface LocationSettingsUtils {

    fun getLocationSettingsStatus(): Single<LocationSettingsStatus>

    fun getLocationSettingsStatusForBleScan(): Single<LocationSettingsStatus>

    fun observeLocationSettingsStatus(): Observable<LocationSettingsStatus>

    fun getCurrentLocationStatusForBleScan(
        context: Context,
        resolutionAction: (Fragment, Int) -> Unit
    ): LocationSettingsStatus {
      return try {
        if (LocationManagerCompat.isLocationEnabled(context.getLocationManager())) {
          LocationSettingsOk
        } else {
          LocationSettingsRequireResolution(resolutionAction)
        }
      } catch (exception: Exception) {
        // Any exception from the lookup becomes an error status and is not thrown.
        LocationSettingsError(exception)
      }
    }
}
