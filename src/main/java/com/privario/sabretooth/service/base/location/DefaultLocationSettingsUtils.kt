package com.privario.sabretooth.service.base.location

import android.content.Context
import android.location.LocationManager

import androidx.fragment.app.Fragment

import io.reactivex.Observable
import io.reactivex.Single

/**
 * The manager will be able to check the device location settings and indicate whether they
 * are ok to use permissions or if the user must take action to resolve this issue.
 */
class DefaultLocationSettingsUtils(
    private val context: Context,
    private val resolutionAction: (Fragment, Int) -> Unit,
) : LocationSettingsUtils {

    /**
     * Performing the current location settings status at the current time.
     */
    private fun getCurrentLocationStatus(): LocationSettingsStatus {
        // Any exception while reading the provider becomes an error status rather than failing the
        // stream.
        return try {
            // Check whether the GPS provider is enabled in the device settings.
            if (getLocationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                LocationSettingsOk
            } else {
                // Each call builds a new instance, so it is not equal to the previous one.
                LocationSettingsRequireResolution(resolutionAction)
            }
        } catch (e: Exception) {
            // If an exception is thrown it indicates that location cannot be obtained.
            LocationSettingsError(e)
        }
    }

    override fun getLocationSettingsStatus(): Single<LocationSettingsStatus> {
        // Deferred so the settings are read on every subscription, not when the Single is built.
        return Single.fromCallable { getCurrentLocationStatus() }
    }

    override fun getLocationSettingsStatusForBleScan(): Single<LocationSettingsStatus> {
        return Single.fromCallable {
            // Uses the scan-specific check instead of the GPS provider check.
            getCurrentLocationStatusForBleScan(context, resolutionAction)
        }
    }

    /**
     * The location settings status is an ongoing stream. Observing to any updates that occur.
     */
    override fun observeLocationSettingsStatus(): Observable<LocationSettingsStatus> {
        // concat keeps the current status ahead of any change events.
        return Observable.concat(
            // Grab the current status first.
            getLocationSettingsStatus().toObservable(),
            // Then add any changes to the state.
            context.observeLocationSettingChange().map {
                // Each change event triggers a fresh read instead of using the event contents.
                getCurrentLocationStatus()
            }
        ).distinctUntilChanged()
    }
}
