/*
 * Reports location settings status through the Play services settings client, turning the outcome
 * of the check task into an ok, resolvable or error status. The one-off Single runs the check
 * once. The observable form emits that first result and then runs the check again for each
 * settings change event. The BLE variant instead uses the interface's default system toggle check
 * with the Android resolution action.
 */
package com.privario.sabretooth.service.google.location

import android.content.Context

import androidx.fragment.app.Fragment

import com.privario.sabretooth.service.base.location.LocationSettingsError
import com.privario.sabretooth.service.base.location.LocationSettingsOk
import com.privario.sabretooth.service.base.location.LocationSettingsRequireResolution
import com.privario.sabretooth.service.base.location.LocationSettingsStatus
import com.privario.sabretooth.service.base.location.LocationSettingsUtils
import com.privario.sabretooth.service.base.location.observeLocationSettingChange
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient

import io.reactivex.Observable
import io.reactivex.Single

class GooglePlayLocationSettingsUtils(
    private val context: Context,
    private val settingsClient: SettingsClient,
    private val settingsRequest: LocationSettingsRequest,
    private val resolutionActionGooglePlay: (ResolvableApiException, Fragment, Int) -> Unit,
    private val resolutionActionAndroid: (Fragment, Int) -> Unit
) : LocationSettingsUtils {

  /**
   * A ResolvableApiException is captured in the resolution lambda, so the Play services dialog can
   * later be launched from a fragment with a request code. Other exceptions become error statuses.
   */
  private fun getLocationSettingsStatus(exception: Exception?): LocationSettingsStatus =
    if (exception == null) {
      LocationSettingsOk
    } else if (exception is ResolvableApiException) {
      LocationSettingsRequireResolution { fragment, requestCode ->
        resolutionActionGooglePlay(
            exception,
            fragment,
            requestCode
        )
      }
    } else {
      LocationSettingsError(exception)
    }

  override fun getLocationSettingsStatus(): Single<LocationSettingsStatus> =
    Single.create<LocationSettingsStatus> { emitter ->
      settingsClient.checkLocationSettings(settingsRequest).addOnCompleteListener {
        // Failures are delivered as successful statuses, so this Single never errors from the
        // check itself.
        emitter.onSuccess(getLocationSettingsStatus(it.exception))
      }
    }

  override fun getLocationSettingsStatusForBleScan(): Single<LocationSettingsStatus> =
    Single.fromCallable { getCurrentLocationStatusForBleScan(context, resolutionActionAndroid) }

  override fun observeLocationSettingsStatus(): Observable<LocationSettingsStatus> =
    Observable.concat(
        getLocationSettingsStatus().toObservable(),
        observeLocationSettingChange(context).flatMapSingle { getLocationSettingsStatus() }
    )
}
