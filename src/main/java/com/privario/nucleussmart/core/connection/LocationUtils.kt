package com.privario.nucleussmart.core.connection

import com.privario.common.util.SLog
import com.privario.sabretooth.service.base.location.Location
import com.privario.sabretooth.service.base.location.LocationNotAvailableException
import com.privario.sabretooth.service.base.location.LocationProviderUtils
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * The device's location as a [Maybe] object.
 * It will first attempt to retrieve the device's current location within a 30-second timeout.
 * If the current location cannot be retrieved within this timeout, it will then attempt to retrieve the last known location.
 * If neither the current nor the last known location can be retrieved, it emits a [LocationNotAvailableException] as an error.
 */
val LocationProviderUtils.deviceLocation: Maybe<Location>
    get() = getLocationUpdate(30, TimeUnit.SECONDS).onErrorResumeNext { throwable: Throwable ->
        // if location updates time out try getting last known location instead
        val lastKnown: MaybeSource<Location> = if (throwable is TimeoutException) {
            // Only logs the fallback; the timeout error itself is dropped.
            SLog.d("Unable to get a location update. Getting last known location.")
            lastKnownLocation
        } else {
            // Any other error is passed through unchanged, so only a timeout falls back to the
            // last known location.
            Maybe.error(throwable)
        }
        // An empty result here, such as no last known location, falls through to switchIfEmpty and
        // becomes LocationNotAvailableException, so callers never receive an empty completion.
        lastKnown
    }.switchIfEmpty(Maybe.error(LocationNotAvailableException()))
