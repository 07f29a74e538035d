/*
 * Keeps Atlas values as byte arrays in one in-process map. Per-device entries live under composite
 * string keys and global entries under their plain key. Each operation is wrapped in a Completable
 * or Maybe, so the map is only touched on subscription.
 */
package com.privario.nucleussmart.core.data.memory

import com.privario.atlas.AtlasDao
import com.privario.atlas.model.DeviceNumber_1_0
import io.reactivex.Completable
import io.reactivex.Maybe

open class MemoryAtlasDao : AtlasDao {

    /**
     * Global and per-device entries share this map, and only the key format tells them apart.
     */
    private val values: MutableMap<String, ByteArray> = mutableMapOf()

    /**
     * For company 1, type 2, model 3 and serial 4 this gives "1|2|3|4".
     */
    private fun createKeyFromSpSerialNumber(spSerialNumber: DeviceNumber_1_0) =
            "${spSerialNumber.companyIdentifier}|${spSerialNumber.productType}|" +
                    "${spSerialNumber.productModel}|${spSerialNumber.serialNumber}"

    private fun createKeyFromSpSerialNumberAndKey(
        spSerialNumber: DeviceNumber_1_0,
        key: String
    ) =
            "${createKeyFromSpSerialNumber(spSerialNumber)}|$key"

    override fun clearAllValues(): Completable {
        return Completable.fromAction {
            values.clear()
        }
    }

    override fun clearAllValuesForAllSps(): Completable {
        return Completable.fromAction {
            // Any key containing '|' counts as per-device here. The filter copies matches into a
            // list before removal, so the key set is not changed while it is being iterated.
            values.keys.filter {
                it.contains("|")
            }.forEach {
                values.remove(it)
            }
        }
    }

    override fun clearAllValuesForKey(key: String): Completable {
        return Completable.fromAction {
            // Matches the text anywhere in a key, so both global and per-device entries can be
            // cleared.
            values.keys.filter {
                it.contains(key)
            }.forEach {
                values.remove(it)
            }
        }
    }

    override fun clearAllValuesForSp(spSerialNumber: DeviceNumber_1_0): Completable {
        return Completable.fromAction {
            val prefix = createKeyFromSpSerialNumber(spSerialNumber)
            values.keys.filter {
                // The trailing '|' stops serial 1 from matching serial 12, as with prefix
                // "1|2|3|1|" against the key "1|2|3|12|k".
                it.startsWith("$prefix|")
            }.forEach {
                values.remove(it)
            }
        }
    }

    override fun clearValue(key: String): Completable {
        return Completable.fromAction {
            values.remove(key)
        }
    }

    override fun clearValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Completable {
        return Completable.fromAction {
            values.remove(createKeyFromSpSerialNumberAndKey(spSerialNumber, key))
        }
    }

    override fun getValue(key: String): Maybe<ByteArray> {
        // A missing key yields null, which makes fromCallable complete empty.
        return Maybe.fromCallable {
            values[key]
        }
    }

    override fun getValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Maybe<ByteArray> {
        return Maybe.fromCallable {
            values[createKeyFromSpSerialNumberAndKey(spSerialNumber, key)]
        }
    }

    override fun setValue(key: String, value: ByteArray): Completable {
        return Completable.fromAction {
            values[key] = value
        }
    }

    override fun setValueForSp(
        spSerialNumber: DeviceNumber_1_0,
        key: String,
        value: ByteArray
    ): Completable {
        return Completable.fromAction {
            values[createKeyFromSpSerialNumberAndKey(spSerialNumber, key)] = value
        }
    }
}
