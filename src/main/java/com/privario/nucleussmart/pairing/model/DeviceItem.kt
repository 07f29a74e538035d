/*
 * Models a detected device in one of two forms: a single SpapiClientRecord (Unilateral), or a pair
 * of records with a timestamp and connectible flag for each side (Bilateral). Both forms answer
 * the same queries, delegating the unsupported and outdated checks to record extension functions.
 * The mutable rssi defaults to Int.MIN_VALUE until set.
 */
package com.privario.nucleussmart.pairing.model

import com.privario.sabretooth.model.BiPair
import com.privario.spapi.SpapiClientRecord

sealed class DeviceItem(var rssi: Int = Int.MIN_VALUE) {

    abstract fun first(): SpapiClientRecord?

    abstract fun allConnectible(): Boolean

    abstract fun numberConnectible(): Int

    abstract fun isUnsupported(): Boolean

    abstract fun isOutdated(): Boolean


    open class Unilateral(
            var only: SpapiClientRecord,
            var timestamp: Long? = null,
            var connectible: Boolean? = null
    ) : DeviceItem() {

        override fun first(): SpapiClientRecord = only

        override fun allConnectible(): Boolean = connectible == true

        /**
         * A null connectible flag counts as 0, the same as false.
         */
        override fun numberConnectible(): Int = if (connectible == true) {
            1
        } else {
            0
        }

        override fun isUnsupported(): Boolean {
            return only.isUnsupported()
        }

        override fun isOutdated(): Boolean {
            return only.isOutdated()
        }

    }


    class Bilateral(
            val pair: BiPair.Nullable<SpapiClientRecord> = BiPair.Nullable(),
            val timestampPair: BiPair.Nullable<Long> = BiPair.Nullable(),
            val connectiblePair: BiPair.Nullable<Boolean> = BiPair.Nullable()
        ) : DeviceItem() {

            override fun first(): SpapiClientRecord = pair.first()

            /**
             * A null flag fails the check, so the result is true only when every entry is exactly
             * true.
             */
            override fun allConnectible(): Boolean = connectiblePair.all { it == true }

            override fun numberConnectible(): Int = connectiblePair.count { it == true }

            /**
             * A single unsupported record marks the whole pair unsupported, while isOutdated below
             * needs every record to be outdated.
             */
            override fun isUnsupported(): Boolean {
                return pair.any { it.isUnsupported() }
            }

            override fun isOutdated(): Boolean {
                return pair.all { it.isOutdated() }
            }

            fun hasSupportedDevice(): Boolean {
                return pair.any { !it.isUnsupported() }
            }
        }

}
