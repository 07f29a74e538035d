package com.privario.sabretooth.service.base.location

import io.reactivex.Maybe
import io.reactivex.Observable

import java.util.concurrent.TimeUnit

/**
 * The location provider utils helper class provides access to the device location directly.
 */
interface LocationProviderUtils {

    /**
     * On a best effort occasion the location provider utils will access the last known location on
     * the device.
     */
    fun getLastKnownLocation(): Maybe<Location>

    /**
     * Attempts to update the location within the specified [timeout]. If the device fails to update
     * the location within the specified time, the result will be empty.
     */
    fun getLocationUpdate(timeout: Long, timeUnit: TimeUnit): Maybe<Location>

    /**
     * Provides the ability to observe any and all locations that the device provides.
     */
    fun observeLocationUpdates(): Observable<Location>
}
