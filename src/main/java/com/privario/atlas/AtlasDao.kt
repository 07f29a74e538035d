package com.privario.atlas

import com.privario.atlas.model.DeviceNumber_1_0
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable

/**
 * Used to fetch and store data as Atlas requires it.
 */
interface AtlasDao {

    /**
     * Get an [Observable<AtlasDaoChange>] which can be used to listen for changes made to the
     * data store for this DAO. Emissions can be a number of different events which are listed in
     * [AtlasDaoChange].
     */
    val changeObservable: Observable<AtlasDaoChange>

    /**
     * Set the value for a specific key in the storage system.
     *
     * @param key The storage key to set the value for
     * @param value The value to set
     */
    fun setValue(key: String, value: ByteArray): Completable

    /**
     * Return the [Maybe] value for a specific key from the storage system. If the value exists, the value passed to
     * the success callback will be the [ByteArray] for the specified key in the storage system. Inability to retrieve the value
     * will result in an error from calling [Maybe.onError].
     *
     * @param key The storage key to retrieve
     */
    fun getValue(key: String): Maybe<ByteArray>

    /**
     * Clear the value for a specific key in the storage system.
     *
     * @param key The storage key clear the value for
     */
    fun clearValue(key: String): Completable

    /**
     * Clear all the values for a specific key in the storage system. This could be used to delete all 'certificates_ecsdo1234567'
     * keys for example.
     *
     * @param key The storage key to clear all the values for
     */
    fun clearAllValuesForKey(key: String) : Completable

    /**
     * Clear all the values from the storage system
     */
    fun clearAllValues(): Completable

    /**
     * Clear all the values associated with the provided [spSerialNumber].
     */
    fun clearAllValuesForSp(spSerialNumber: DeviceNumber_1_0): Completable

    /**
     * Clear all the values associated with the provided [spSerialNumber] and key [key].
     */
    fun clearValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Completable

    /**
     * Clear all the values associated with any SP.
     */
    fun clearAllValuesForAllSps(): Completable

    /**
     * Set the value for a specific [spSerialNumber] and key [key].
     */
    fun setValueForSp(spSerialNumber: DeviceNumber_1_0, key: String, value: ByteArray): Completable

    /**
     * Get the value for a specific [spSerialNumber] and key [key].
     */
    fun getValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Maybe<ByteArray>

    /**
     * Return the [Maybe] value for any key in the storage system that matches the specified predicate.
     * If the value exist, the value passed to the success callback will be a [Map] of key-value pairs
     * for the specified matching keys in the storage system. Inability to find the value will result in
     * a call to [Maybe.onError].
     * The key-value pairs might contain any sp serial number that matches the provided predicate, as
     * well as any general (i.e. not associated with any sp serial number) key-value pairs that match
     * the predicate.
     *
     * @param predicate a block of code that returns `true` if the key matches some condition
     */
    fun getAllMatchingKeyValuePairs(predicate: (String) -> Boolean): Maybe<Map<String, ByteArray>>

    /**
     * Clear all the values for a specific keys satisfying [predicate], and associated with specific [spSerialNumber], in the storage system.
     * This could be used to delete all sub-branch keys associated with a specific sp serial number, for example.
     *
     * @param spSerialNumber specific sp serial number used in the key. Any SP serial number keys for
     * other serial numbers are skipped
     * @param predicate a block of code that returns `true` if the key matches some condition
     */
    fun clearAllMatchingKeysForSp(spSerialNumber: DeviceNumber_1_0, predicate: (String) -> Boolean): Completable
}
