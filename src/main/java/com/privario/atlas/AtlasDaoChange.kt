/*
 * Events that AtlasDao emits on changeObservable: a value set or cleared under a key, optionally
 * for one SP serial number, or Unknown.
 */
package com.privario.atlas

import com.privario.atlas.model.DeviceNumber_1_0

sealed class AtlasDaoChange {

    object Unknown : AtlasDaoChange()
    class ValueSet(val key: String, val value: ByteArray) : AtlasDaoChange()
    class ValueCleared(val key: String) : AtlasDaoChange()
    class ValueSetForSp(
        val spSerialNumber: DeviceNumber_1_0,
        val key: String,
        val value: ByteArray
    ) : AtlasDaoChange()
    class ValueClearedForSp(
        val spSerialNumber: DeviceNumber_1_0,
        val key: String
    ) : AtlasDaoChange()
}
