package com.privario.sabretooth.util.proximity

import android.os.SystemClock
import com.privario.sabretooth.util.Filter
import com.privario.spapi.SpapiClient
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * Default PULL_TIME_WINDOW_MS value to [FilteredRssiReader.readRssi] with average value in a period
 */
private const val PULL_TIME_WINDOW_MS = 1000

/**
 * Default PULL_REQUEST_DELAY_MS value to [FilteredRssiReader.readRssi] how often it should requests RSSI value
 */
private const val PULL_REQUEST_DELAY_MS = 50L

/**
 * Default DEFAULT_ZERO_TIMEOUT value to [FilteredRssiReader.readRssi] used when signal has an error response
 */
private const val DEFAULT_ZERO_TIMEOUT = 0L

/**
 * 'Read' or 'pull' method for [RssiReader].
 *
 * @param [filter] Filter instance that should be used for filtering
 * @property [readRssi] Returns Single<Float> with resulting filtered value
 */
internal class FilteredRssiReader(
    private val client: SpapiClient,
    private val filter: Filter,
    private val timeWindow: Int = PULL_TIME_WINDOW_MS,
    private val requestDelay: Long = PULL_REQUEST_DELAY_MS,
) : RssiReader {

    /**
     * Returns Single<Int> with a negative RSSI value.
     * In a case of error response recursive retry flow started
     */
    private fun readRssi(requestDelay: Long): Single<Int> {
        // Non-negative readings recurse with no delay, so only the first request in a chain waits
        // requestDelay; a device that keeps returning non-negative values keeps this chain
        // looping.
        return client.readRemoteRssi()
            .flatMap { rssi ->
                // Non-negative values are treated as error responses
                if (rssi >= 0) {
                    readRssi(DEFAULT_ZERO_TIMEOUT)
                } else {
                    Single.just(rssi)
                }
            }.delaySubscription(requestDelay, TimeUnit.MILLISECONDS)
    }

    /**
     * Returns Single<Float> with filtered value from [readRssi] flow
     */
    override fun readRssi(): Single<Float> {
        // The current time that sustained runtime since the device started
        val currentMs = SystemClock.elapsedRealtime()
        // retry() resubscribes on errors only while the time window is open; after that the
        // failure reaches the caller.
        return readRssi(requestDelay)
            .retry { _: Throwable -> SystemClock.elapsedRealtime() - currentMs <= timeWindow }
            .map { rssi -> filter.filter(rssi.toFloat()) }
            .repeatUntil { SystemClock.elapsedRealtime() - currentMs > timeWindow }
            .lastOrError()
    }
}
