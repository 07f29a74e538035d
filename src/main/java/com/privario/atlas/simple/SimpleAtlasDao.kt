package com.privario.atlas.simple

import android.content.Context
import android.util.Base64
import com.privario.atlas.AtlasDao
import com.privario.atlas.AtlasDaoChange
import com.privario.atlas.model.DeviceNumber_1_0
import com.privario.common.util.SLog
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * A simple implementation of [AtlasDao].
 *
 * Data is kept in memory and persisted to a file, where it remains until it is cleared.
 */
class SimpleAtlasDao(
    context: Context,
    fileName: String = "simple_atlas_dao.bin"
) : AtlasDao {

    /**
     * Map of key-value pairs, containing the raw data for the Atlas.
     *
     * Keys can be either plain as defined by the Atlas data model (ie. identifier of the data), or they can be prefixed with a
     * serial number of a speech processor to differentiate between data pertaining to different processors.
     *
     * Values are the byte array representation of the raw data.
     */
    private val values: MutableMap<String, ByteArray> = mutableMapOf()

    /**
     * Subject used to broadcast out any [AtlasDao] updates.
     */
    private val changeSubject: PublishSubject<AtlasDaoChange> = PublishSubject.create()

    /**
     * Subject to control and persist the map of Atlas data.
     */
    private val saveSubject: PublishSubject<Map<String, ByteArray>> = PublishSubject.create()

    /**
     * List of disposables for our internal subscribable subject streams.
     */
    private val disposables = CompositeDisposable()

    // Persistent File storage used to save the raw Atlas data between app sessions
    private val file: File = context.getFileStreamPath(fileName)

    /**
     * Loading runs in the constructor, before the save subscription exists, so nothing read from
     * disk is written back until the first change.
     */
    init {

        // Attempt to load any data we may have persisted
        synchronized(values) {
            loadMap()
        }

        /*
         * Subscribe to the persisted file writer so we only write data when we've change it.
         * Note that we do data writing on the IO thread to prevent blocking the UI
         */
        disposables += saveSubject
            .observeOn(Schedulers.io())
            .subscribe {
                try {
                    // Each save rewrites the whole file with the full snapshot. If writing fails,
                    // the error is only logged and the in-memory map keeps the new data.
                    ObjectOutputStream(FileOutputStream(file)).use { stream ->
                        stream.writeObject(it)
                    }
                } catch (e: Exception) {
                    SLog.e("Exception AtlasDao data...", e)
                }
            }
    }

    /**
     * If the key is absent, the callable returns null and the Maybe completes empty instead of
     * emitting.
     */
    override fun getValue(key: String): Maybe<ByteArray> = Maybe.fromCallable {

        // Returns the value for the provided key
        synchronized(values) {
            values[key]
        }
    }

    override fun getValueForSp(
        spSerialNumber: DeviceNumber_1_0,
        key: String
    ): Maybe<ByteArray> = Maybe.fromCallable {

        // Returns the value for the processor-specific key-value pair
        synchronized(values) {
            values[createKeyFromSpSerialNumberAndKey(spSerialNumber, key)]
        }
    }

    override fun getAllMatchingKeyValuePairs(predicate: (key: String) -> Boolean): Maybe<Map<String, ByteArray>> =
        Maybe.fromCallable {

            // Return all key-value pairs that match the provided predicate
            synchronized(values) {
                // The result is a separate copy, so callers never see changes made after this
                // call. The LinkedHashMap keeps the map's iteration order.
                LinkedHashMap<String, ByteArray>().apply {
                    this@SimpleAtlasDao.values.forEach {
                        if (predicate(it.key)) {
                            put(it.key, it.value)
                        }
                    }
                }
            }
        }

    /**
     * All writes hold the map lock while they mutate, queue the save and notify, so observers see
     * changes in the same order the map took them.
     */
    override fun setValue(key: String, value: ByteArray) = Completable.fromAction {
        synchronized(values) {

            // Put the key-value pair
            values[key] = value

            // Save the entire map
            saveMap()

            // Let any observers know we have updated this key
            changeSubject.onNext(AtlasDaoChange.ValueSet(key, value))
        }
    }

    override fun setValueForSp(
        spSerialNumber: DeviceNumber_1_0,
        key: String,
        value: ByteArray
    ) = Completable.fromAction {
        synchronized(values) {

            // Put the processor-specific key-value pair
            values[createKeyFromSpSerialNumberAndKey(
                spSerialNumber,
                key
            )] = value

            // Let any observers know we have updated this processor-specific key
            changeSubject.onNext(
                AtlasDaoChange.ValueSetForSp(
                    spSerialNumber,
                    key,
                    value
                )
            )

            // Save the entire map
            saveMap()
        }
    }

    /**
     * Removing a key that is not present still saves the map and sends a cleared change.
     */
    override fun clearValue(key: String) = Completable.fromAction {
        synchronized(values) {

            // Remove the key-value pair
            values.remove(key)

            // Save the entire map
            saveMap()

            // Let any observers know we have cleared this key
            changeSubject.onNext(AtlasDaoChange.ValueCleared(key))
        }
    }

    override fun clearValueForSp(spSerialNumber: DeviceNumber_1_0, key: String) =
        Completable.fromAction {
            synchronized(values) {

                // Remove the processor-specific key-value pair
                values.remove(createKeyFromSpSerialNumberAndKey(spSerialNumber, key))

                // Let any observers know we have cleared this processor-specific key
                changeSubject.onNext(
                    AtlasDaoChange.ValueClearedForSp(
                        spSerialNumber,
                        key
                    )
                )

                // Save the entire map
                saveMap()
            }
        }

    override fun clearAllValuesForSp(spSerialNumber: DeviceNumber_1_0) =
        Completable.fromAction {
            synchronized(values) {

                // Determine a common unique identifier from the processor we can use to remove key-value pairs based on
                val spKey = spSerialNumber.toKeyPart()

                // Remove all processor-specific key-value pairs and notify any observers of each key deleted
                removeAndNotifyIf(values.iterator()) { it.key.startsWith(spKey) }

                // Save the entire map
                saveMap()
            }
        }

    override fun clearAllValuesForAllSps() = Completable.fromAction {
        synchronized(values) {

            // Remove all processor-specific key-value pairs and notify any observers of each key deleted
            removeAndNotifyIf(values.iterator()) { it.key.contains(SP_KEY_DELIMITER) }

            // Save the entire map
            saveMap()
        }
    }

    override fun clearAllValues() = Completable.fromAction {

        // Every entry, plain or processor-specific, produces its own cleared change before the
        // single save.
        synchronized(values) {

            // Remove all key-value pairs and notify any observers of each key deleted
            removeAndNotifyIf(values.iterator()) { true }

            // Save the entire map
            saveMap()
        }
    }

    override fun clearAllValuesForKey(key: String) = Completable.fromAction {

        synchronized(values) {

            // Find the key-value pairs that contain the key and remove them
            removeAndNotifyIf(values.iterator()) { it.key.contains(key) }

            // Save the entire map
            saveMap()
        }
    }

    override fun clearAllMatchingKeysForSp(
        spSerialNumber: DeviceNumber_1_0,
        predicate: (keyPart: String) -> Boolean
    ) = Completable.fromAction {

        synchronized(values) {

            /*
             * Iterate over all the key-value pairs in our map and delete those whose key part after the last
             * delimiter passes the predicate
             */
            removeAndNotifyIf(values.iterator()) {
                // Plain keys have no delimiter, so split returns the whole key and the predicate
                // is tested on plain keys too, not only processor-specific ones.
                predicate(it.key.split(SP_KEY_DELIMITER).last())
            }

            // Save the entire map
            saveMap()
        }
    }

    /**
     * Changes are delivered on the IO scheduler. A PublishSubject replays nothing, so subscribers
     * only get changes made after they subscribe.
     */
    override val changeObservable: Observable<AtlasDaoChange>
        get() = changeSubject.observeOn(Schedulers.io())

    override fun toString() = "file=$file\n${values.map { "'${it.key}' -> '${Base64.encodeToString(it.value, 0)}'" }.joinToString("\n")}"

    /**
     * Helper method that will remove each key-value pair in the provided iterator that satisfies the provided predicate. If any deletions
     * are made, they will be broadcast out via the internal Atlas change subject.
     *
     * Note all updates must synchronise on the internal map to ensure thread safety and data integrity.
     *
     * @param iterator The iterator of the mutable map we wish to remove the key-value pairs from
     * @param predicate The predicate operation used to determine if a key-value pair is applicable for deletion
     */
    private fun removeAndNotifyIf(
        iterator: MutableIterator<MutableMap.MutableEntry<String, ByteArray>>,
        predicate: (value: Map.Entry<String, ByteArray>) -> Boolean
    ) {
        // Entries are removed through the iterator so the map can shrink while it is being walked
        // without a ConcurrentModificationException.
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (predicate(entry)) {
                iterator.remove()

                /*
                 * Broadcast a different Atlas change object based on the type of key that is removed from our map
                 */
                val change: AtlasDaoChange = if (entry.key.contains(SP_KEY_DELIMITER)) {
                    // Any key containing the delimiter is reported as processor-specific. The part
                    // before the first delimiter is parsed as the device number, and the part
                    // after the last delimiter becomes the key.
                    val split = entry.key.split("->")
                    AtlasDaoChange.ValueClearedForSp(deviceNumberFromKeyPart(split.first()), split.last())
                } else {
                    AtlasDaoChange.ValueCleared(entry.key)
                }

                changeSubject.onNext(change)
            }
        }
    }

    /**
     * Attempt to load the internal map with and persisted data we may have saved
     */
    private fun loadMap() {
        try {
            if (file.exists()) {
                // The map is cleared only once the stream has opened. If the file is missing or
                // cannot be opened, the current contents stay as they are.
                ObjectInputStream(FileInputStream(file)).use { stream ->
                    values.clear()

                    // Cast the deserialized map of data back to our expected format - on failure the map stays empty
                    @Suppress("UNCHECKED_CAST")
                    values.putAll(stream.readObject() as Map<String, ByteArray>)
                }
            }
        } catch (e: Exception) {
            // A file that is corrupt or of the wrong type is logged and skipped, so the DAO still
            // starts, possibly with an empty map.
            SLog.w("Exception loading remote session data...", e)
        }
    }

    /**
     * Saves the data map to disk by broadcasting on our [saveSubject]
     */
    private fun saveMap() {
        synchronized(values) {
            // The snapshot copies the map so the writer on the IO thread never iterates the live
            // map while later calls change it. The byte arrays themselves are shared, not copied.
            saveSubject.onNext(values.toMap())
        }
    }

    /**
     * Create the key we use to save the data internally for this processor. The general structure of the
     * key is the application serial number identifier, followed by the [SP_KEY_DELIMITER] then the [key]
     */
    private fun createKeyFromSpSerialNumberAndKey(spSerialNumber: DeviceNumber_1_0, key: String) =
        "${spSerialNumber.toKeyPart()}$SP_KEY_DELIMITER$key"

    /**
     * Generate the constituent parts of an Atlas application serial number based on the serial number object
     * containing the constituent parts. Useful for matching specific parts of the key, such as using this
     * key as a prefix.
     *
     * @return The Atlas application serial number key part, in the form of $companyId|$productType|$productModel|$serialNumber
     */
    private fun DeviceNumber_1_0.toKeyPart(): String {
        // The key part joins the values with '|'. For example, companyIdentifier 1, productType 2,
        // productModel 3 and serialNumber 4 give "1|2|3|4", and the full key for "k" is
        // "1|2|3|4->k".
        val companyIdAsInt = companyIdentifier.toInt()
        val productTypeAsInt = productType.toInt()

        return "$companyIdAsInt|$productTypeAsInt|$productModel|$serialNumber"
    }

    /**
     * The opposite process of what we do in [toKeyPart] - generate the Atlas application serial number
     * from the key part that is stored internally in our map. This will be useful for converting the
     * key into a serial number that can be broadcast in a [AtlasDaoChange]. Falls back to an all-zero
     * serial number if the key part cannot be parsed.
     */
    private fun deviceNumberFromKeyPart(keyPart: String): DeviceNumber_1_0 {
        // The parts are read by position in the order toKeyPart writes them: 0 company, 1 product
        // type, 2 model, 3 serial.
        val split = keyPart.split('|')
        return try {
            DeviceNumber_1_0(
                split[3].last().toShort(),
                split[0].toShort(),
                split[1].toInt(),
                split[2].toShort(),
                split[3].toLong()
            )
        } catch (ignored: Throwable) {
            // A missing part or a number that cannot be parsed lands here, so a cleared-change
            // event is still sent, with an all-zero device number.
            DeviceNumber_1_0(0, 0, 0, 0, 0)
        }
    }

    companion object {

        /**
         * Used to append onto the serial number to create a key used to identify object that
         * are specific to a known processor.
         */
        const val SP_KEY_DELIMITER = "->"
    }
}
