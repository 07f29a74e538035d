/*
 * Keeps byte-array values in memory, either under a plain key or under a key tied to a device
 * number, and reports every removal through a stream of change events. Per-device keys are stored
 * as text made by toKeyPart and generateKey; when an entry is removed, removeAndNotifyIf parses
 * that text back into a device number and key for the event. Each public operation returns a lazy
 * Completable or Maybe whose work runs only on subscription, inside a synchronized block. Most
 * blocks lock on the values map, while getAllMatchingKeyValuePairs locks on the DAO itself.
 */
package com.privario.sabretooth.data.memory

import com.privario.atlas.AtlasDao
import com.privario.atlas.AtlasDaoChange
import com.privario.atlas.model.DeviceNumber_1_0
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class MemoryAtlasDao : AtlasDao {

    companion object {
        private const val KEY_DELIMITER = "->"
        private const val DEVICE_NUMBER_DELIMITER = "|"
    }

    /**
     * Holds plain keys and composite keys together, so the clearing methods tell them apart by the
     * delimiters each key contains.
     */
    private val values = mutableMapOf<String, ByteArray>()
    /**
     * Removals publish here while the map lock is held; a PublishSubject delivers only to
     * observers subscribed at that moment.
     */
    private val changeSubject = PublishSubject.create<AtlasDaoChange>()

    /**
     * Splits the device text on "|" and builds a device number from the four parts; any exception,
     * such as too few parts or non-numeric text, falls back to a device number of zeros.
     */
    private fun deviceNumberFromKeyPart(keyPart: String): DeviceNumber_1_0 {
        val parts = keyPart.split(DEVICE_NUMBER_DELIMITER)
        return try {
            DeviceNumber_1_0(
                parts[3].last().toShort(),
                parts[0].toShort(),
                parts[1].toInt(),
                parts[2].toShort(),
                parts[3].toLong()
            )
        } catch (e: Throwable) {
            DeviceNumber_1_0(
                0.toShort(),
                0.toShort(),
                0,
                0.toShort(),
                0
            )
        }
    }

    /**
     * For example, companyIdentifier 1, productType 2, productModel 3, serialNumber 45 and key
     * "pin" give "1|2|3|45->pin".
     */
    private fun generateKey(spSerialNumber: DeviceNumber_1_0, key: String): String {
        return toKeyPart(spSerialNumber) + KEY_DELIMITER + key
    }

    /**
     * This is not threadsafe, so should be used when locked
     */
    private fun removeAndNotifyIf(
        iterator: MutableIterator<MutableMap.MutableEntry<String, ByteArray>>,
        predicate: (MutableMap.MutableEntry<String, ByteArray>) -> Boolean
    ) {
        // Removing through the iterator keeps the loop valid while the map shrinks, and each
        // removed entry emits one change event.
        iterator.apply {
            while (hasNext()) {
                val next = next()
                if (predicate(next)) {
                    remove()
                    // For a composite key, the device comes from the text before the first "->"
                    // and the key from the text after the last one.
                    val change = if (next.key.contains(KEY_DELIMITER)) {
                        val keyAndSerialNumber = next.key.split(KEY_DELIMITER)
                        AtlasDaoChange.ValueClearedForSp(
                            deviceNumberFromKeyPart(keyAndSerialNumber.first()),
                            keyAndSerialNumber.last()
                        )
                    } else {
                        AtlasDaoChange.ValueCleared(next.key)
                    }
                    changeSubject.onNext(change)
                }
            }
        }
    }

    private fun synchronizedCompletable(lock: Any, action: () -> Unit): Completable {
        return Completable.fromAction { synchronized(lock, action) }
    }

    /**
     * Maybe.fromCallable completes empty when the callable returns null, so a missing key gives an
     * empty Maybe instead of an error.
     */
    private fun <T: Any> synchronizedMaybe(lock: Any, callable: () -> T?): Maybe<T> {
        return Maybe.fromCallable { synchronized(lock, callable) }
    }

    private fun synchronizedRemoveAndNotifyIf(
        map: MutableMap<String, ByteArray>,
        predicate: (MutableMap.MutableEntry<String, ByteArray>) -> Boolean
    ): Completable {
        return synchronizedCompletable(map) { removeAndNotifyIf(map.iterator(), predicate) }
    }

    private fun toKeyPart(spSerialNumber: DeviceNumber_1_0): String {
        return spSerialNumber.companyIdentifier.toString() +
                DEVICE_NUMBER_DELIMITER +
                spSerialNumber.productType.toString() +
                DEVICE_NUMBER_DELIMITER +
                spSerialNumber.productModel.toString() +
                DEVICE_NUMBER_DELIMITER +
                spSerialNumber.serialNumber
    }

    override fun clearAllMatchingKeysForSp(
        spSerialNumber: DeviceNumber_1_0,
        predicate: (String) -> Boolean
    ): Completable {
        // The predicate sees only the text after the last "->", so for a plain key it sees the
        // whole key.
        return synchronizedRemoveAndNotifyIf(values) { predicate(it.key.split(KEY_DELIMITER).last()) }
    }

    override fun clearAllValues(): Completable {
        return synchronizedRemoveAndNotifyIf(values) { true }
    }

    override fun clearAllValuesForAllSps(): Completable {
        // Any key containing "|" counts as per-device, because only composite keys built by
        // toKeyPart contain that delimiter.
        return synchronizedRemoveAndNotifyIf(values) { it.key.contains(DEVICE_NUMBER_DELIMITER) }
    }

    override fun clearAllValuesForKey(key: String): Completable {
        // Uses substring matching, so "pin" also removes "1|2|3|45->pin" and any plain key that
        // contains "pin".
        return synchronizedRemoveAndNotifyIf(values) { it.key.contains(key) }
    }

    override fun clearAllValuesForSp(spSerialNumber: DeviceNumber_1_0): Completable {
        return synchronizedCompletable(values) {
            val keyPart = toKeyPart(spSerialNumber)
            removeAndNotifyIf(values.iterator()) { it.key.contains(keyPart) }
        }
    }

    override fun clearValue(key: String): Completable {
        return synchronizedRemoveAndNotifyIf(values) { it.key == key }
    }

    override fun clearValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Completable {
        return synchronizedCompletable(values) {
            val uniqueKey = generateKey(spSerialNumber, key)
            removeAndNotifyIf(values.iterator()) { it.key == uniqueKey }
        }
    }

    override fun getAllMatchingKeyValuePairs(predicate: (String) -> Boolean): Maybe<Map<String, ByteArray>> {
        return synchronizedMaybe(this) {values.filterKeys(predicate) }
    }

    override val changeObservable: Observable<AtlasDaoChange>
        get() = changeSubject.observeOn(Schedulers.io())

    override fun getValue(key: String): Maybe<ByteArray> {
        return synchronizedMaybe(values) { values [key] }
    }

    override fun getValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Maybe<ByteArray> {
        return synchronizedMaybe(values) { values [generateKey(spSerialNumber, key)] }
    }

    override fun setValue(key: String, value: ByteArray): Completable {
        return synchronizedCompletable(values) { values[key] = value }
    }

    override fun setValueForSp(
        spSerialNumber: DeviceNumber_1_0,
        key: String,
        value: ByteArray
    ): Completable {
        // An existing value under the same composite key is overwritten, with no change event.
        return synchronizedCompletable(values) { values[generateKey(spSerialNumber, key)] = value }
    }

}
