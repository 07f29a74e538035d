package com.privario.sabretooth.util.proximity

import io.reactivex.Single

/**
 * Pull-based source of one filtered RSSI value per subscription.
 */
interface RssiReader {
    /**
     * Returns Single<Float> with the filtered RSSI value
     */
    fun readRssi(): Single<Float>
}
