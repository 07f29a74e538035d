/*
 * Supplies device locations from the fused location provider in three forms: the last known fix,
 * one fresh fix bounded by a timeout, and a continuous stream. Each entry point first runs the
 * same settings check, so a missing fine-location permission or unavailable Play services ends the
 * stream with an error before any request is made. Updates arrive on the main looper through a
 * callback and are wrapped in the module's Location type. The callback is removed when the
 * subscriber disposes.
 */
package com.privario.sabretooth.service.google.location

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper

import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.LocationApiNotAvailableException
import com.privario.sabretooth.service.base.location.LocationPermissionException
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import com.privario.sabretooth.service.base.location.LocationServicesStatus
import com.privario.sabretooth.service.base.location.isFineLocationPermissionGranted
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

import io.reactivex.Maybe
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

class GooglePlayLocationProviderUtils(
    private val context: Context,
    private val googleApiAvailability: GoogleApiAvailability,
    private val fusedLocationProviderClient: FusedLocationProviderClient,
    private val locationUpdatesRequest: LocationRequest,
    private val locationUpdateRequest: LocationRequest
) : LocationProviderUtils {

  /**
   * Permission is checked before Play services availability, so when both fail the caller sees
   * only the permission error. Null means both checks passed.
   */
  private fun checkSystemSettings(): Exception? =
    when {
      !context.isFineLocationPermissionGranted -> LocationPermissionException()
      googleApiAvailability.getPlayServicesStatus(
          context
      ) != LocationServicesStatus.AVAILABLE -> LocationApiNotAvailableException()
      else -> null
    }

  @SuppressLint("MissingPermission")
  override fun getLastKnownLocation(): Maybe<Location> = Maybe.create<Location> { emitter ->
    val exception = checkSystemSettings()

    if (exception != null) {
      // If the subscriber has already disposed, tryOnError drops the error instead of passing it
      // to the global RxJava error handler.
      emitter.tryOnError(exception)
    } else {

      fusedLocationProviderClient.lastLocation.addOnCompleteListener {
        if (emitter.isDisposed) {
          return@addOnCompleteListener
        }

        // A failed task and a task with no cached location both end the Maybe empty, not with an
        // error.
        val result = if (it.isSuccessful) it.result else null

        if (result != null) {
          emitter.onSuccess(Location(result))
        } else {
          emitter.onComplete()
        }
      }
    }
  }

  @SuppressLint("MissingPermission")
  override fun getLocationUpdate(timeout: Long, timeUnit: TimeUnit): Maybe<Location> =
    Maybe.create<Location> { emitter ->
      val exception = checkSystemSettings()

      if (exception != null) {
        emitter.tryOnError(exception)
      } else {
        val locationCallback = object : LocationCallback() {
          override fun onLocationResult(result: LocationResult) {
            val location = result.lastLocation

            if (location == null) {
              emitter.onComplete()
            } else {
              if (!emitter.isDisposed) {
                emitter.onSuccess(Location(location))
              }
            }
          }
        }

        // This request object is a field shared across calls and is changed here, so the
        // provider's own expiry matches the Rx timeout applied below.
        locationUpdateRequest.setExpirationDuration(timeUnit.toMillis(timeout))

        fusedLocationProviderClient.requestLocationUpdates(
            locationUpdateRequest,
            locationCallback,
            Looper.getMainLooper()
        )

        // Runs on dispose, including when the timeout fires, so the callback stops receiving
        // updates.
        emitter.setCancellable {
          fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        }
      }
    }.timeout(timeout, timeUnit)

  @SuppressLint("MissingPermission")
  override fun observeLocationUpdates(): Observable<Location> = Observable.create { emitter ->
    val exception = checkSystemSettings()

    if (exception != null) {
      emitter.tryOnError(exception)
    } else {
      val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult) {
          // Results without a location are skipped, so the stream emits only real fixes and never
          // completes on its own.
          val location = result.lastLocation ?: return

          if (!emitter.isDisposed) {
            emitter.onNext(Location(location))
          }

        }
      }

      fusedLocationProviderClient.requestLocationUpdates(
          locationUpdatesRequest,
          locationCallback,
          Looper.getMainLooper()
      )

      emitter.setCancellable {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
      }
    }
  }
}
