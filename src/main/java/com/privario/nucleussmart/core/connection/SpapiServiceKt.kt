@file:JvmName("SpapiServiceKt")

package com.privario.nucleussmart.core.connection

import com.privario.common.util.SLog
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.LocationNotAvailableException
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Provides a time-bound location fetch utilising a location update if available.
 * Falls back to the last known location if the location update times out.
 * Other errors are propagated and can be handled by the caller.
 *
 * @return [Location], or an error with [LocationNotAvailableException] if the provider was
 * unable to provide a location.
 */
fun LocationProviderUtils.getDeviceLocation(): Maybe<Location> {
    // Waits at most 5 seconds for a fresh update; only a timeout falls back to the last known
    // location, any other error is passed on unchanged.
    return getLocationUpdate(5, TimeUnit.SECONDS)
            .timeout(5, TimeUnit.SECONDS)
            .onErrorResumeNext(Function<Throwable, MaybeSource<out Location>> { throwable ->
                if (throwable is TimeoutException) {
                    SLog.d("Unable to get a location update. Getting last known location.")
                    getLastKnownLocation()
                } else {
                    Maybe.error(throwable)
                }
            })
            .switchIfEmpty(Maybe.error(LocationNotAvailableException()))
}
