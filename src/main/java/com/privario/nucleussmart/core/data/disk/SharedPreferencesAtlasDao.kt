/*
 * Stores byte arrays as Base64 strings in one private SharedPreferences file and publishes change
 * events on a PublishSubject. Plain keys hold single values, while per-device keys put four device
 * fields before the key, all joined by "|". Each operation is a deferred Rx source, so nothing is
 * read or written until it is subscribed. Every write uses commit(), which finishes before any
 * event is emitted. Bulk clears first take a snapshot of the matching keys, remove them with one
 * editor, then turn each removed key back into a change event.
 */
package com.privario.nucleussmart.core.data.disk

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.privario.atlas.AtlasDao
import com.privario.atlas.AtlasDaoChange
import com.privario.atlas.model.DeviceNumber_1_0
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * commit() is used inside the Rx callables, so the write is stored before the following onNext
 * runs; these suppressions silence the lint warnings about that.
 */
@SuppressLint("CommitPrefEdits", "ApplySharedPref")
public class SharedPreferencesAtlasDao(
    val context: Context
) : AtlasDao {

    /**
     * Lazy, so the file is first opened inside whichever Rx callable runs first, not in the
     * constructor.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCE_FILE_NAME, Context.MODE_PRIVATE)
    }

    override val changeObservable: Observable<AtlasDaoChange>
        get() = changeSubject

    /**
     * Hot and without replay: subscribers see only events emitted after they subscribe, on the
     * thread that ran the operation.
     */
    private val changeSubject = PublishSubject.create<AtlasDaoChange>()

    public companion object {
        private const val SHARED_PREFERENCE_FILE_NAME = "Atlas.preferences"
        private const val KEY_DELIMITER = "|"
    }

    override fun getValue(key: String): Maybe<ByteArray> {
        // A missing key makes the callable return null, which completes the Maybe empty rather
        // than with an error.
        return Maybe.fromCallable { prefs.getString(key, null)?.let { Base64.decode(it, Base64.DEFAULT) } }
    }

    override fun setValue(key: String, value: ByteArray): Completable {
        return Completable.fromAction {
            prefs.edit().putString(key, Base64.encodeToString(value, Base64.DEFAULT)).commit()
            changeSubject.onNext(AtlasDaoChange.ValueSet(key, value))
        }.subscribeOn(Schedulers.io())
    }

    override fun clearValue(key: String): Completable {
        return Completable.fromAction {
            prefs.edit().remove(key).commit()
            changeSubject.onNext(AtlasDaoChange.ValueCleared(key))
        }
    }

    override fun clearAllValues(): Completable {
        return Completable.fromAction {
            // Keys are captured before clear(), because prefs.all is empty afterwards; with no
            // value passed, each becomes a cleared event.
            val changes = prefs.all.keys.map { it.keyToDaoChange() }
            prefs.edit().clear().commit()
            changes.forEach { changeSubject.onNext(it) }
        }
    }

    override fun clearAllValuesForAllSps(): Completable {
        return Completable.fromAction {
            // Any key containing "|" counts as per-device, so plain keys without the delimiter
            // survive.
            val changes = prefs.all.keys.filter { it.contains(KEY_DELIMITER) }
            prefs.edit().let { editor ->
                changes.forEach { editor.remove(it) }
                editor.commit()
            }
            changes.map { it.keyToDaoChange() }.forEach { changeSubject.onNext(it) }
        }.subscribeOn(Schedulers.io())
    }

    override fun clearAllValuesForKey(key: String): Completable {
        return Completable.fromAction {
            // Substring match: key "id" also removes "device_id" and "1|2|3|4|id".
            val changes = prefs.all.keys.filter { it.contains(key) }
            prefs.edit().let { editor ->
                changes.forEach { editor.remove(it) }
                editor.commit()
            }
            changes.map { it.keyToDaoChange() }.forEach {
                changeSubject.onNext(it)
            }
        }
    }

    override fun getValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Maybe<ByteArray> {
        // Device 1/2/3/4 with key "x" reads the preference "1|2|3|4|x".
        return Maybe.fromCallable { prefs.getString(generateKey(spSerialNumber, key), null)
            ?.let { Base64.decode(it, Base64.DEFAULT) } }
    }

    override fun setValueForSp(spSerialNumber: DeviceNumber_1_0, key: String, value: ByteArray): Completable {
        return Completable.fromAction {
            prefs.edit().putString(generateKey(spSerialNumber, key), Base64.encodeToString(value, Base64.DEFAULT)).commit()
        }
    }

    override fun clearValueForSp(spSerialNumber: DeviceNumber_1_0, key: String): Completable {
        return Completable.fromAction {
            prefs.edit().remove(generateKey(spSerialNumber, key)).commit()
            changeSubject.onNext(AtlasDaoChange.ValueClearedForSp(spSerialNumber, key))
        }
    }

    override fun clearAllValuesForSp(spSerialNumber: DeviceNumber_1_0): Completable {
        return Completable.fromAction {
            // Matches the device prefix without a trailing delimiter, unlike
            // clearAllMatchingKeysForSp.
            val changes = prefs.all.keys.filter { it.startsWith(spSerialNumber.toKeyPart()) }
            prefs.edit().let { editor ->
                changes.forEach { editor.remove(it) }
                editor.commit()
            }
            changes.map { it.keyToDaoChange() }.forEach { changeSubject.onNext(it) }
        }
    }

    override fun getAllMatchingKeyValuePairs(predicate: (key: String) -> Boolean): Maybe<Map<String, ByteArray>> {
        // A stored value that is not valid Base64 makes decode throw, which the Maybe delivers as
        // an error; no matches gives an empty map, not an empty Maybe.
        return Maybe.fromCallable {
            prefs.all
                .filter { predicate.invoke(it.key) }
                .map { it.key to Base64.decode(it.value.toString(), Base64.DEFAULT) }
                .toMap()
        }
    }

    override fun clearAllMatchingKeysForSp(spSerialNumber: DeviceNumber_1_0, predicate: (key: String) -> Boolean): Completable {
        return Completable.fromAction {
            val changes = prefs.all.keys.filter {
                // The predicate sees only the text after the last "|", so for "1|2|3|4|a|b" it
                // gets "b".
                it.startsWith(spSerialNumber.toKeyPart() + KEY_DELIMITER) &&
                    predicate.invoke(it.split(KEY_DELIMITER).last())
            }
            prefs.edit().let { editor ->
                changes.forEach { editor.remove(it) }
                editor.commit()
            }
            changes.map { it.keyToDaoChange() }.forEach { changeSubject.onNext(it) }
        }
    }

    private fun generateKey(spSerialNumber: DeviceNumber_1_0, key: String) =
        "${spSerialNumber.toKeyPart()}$KEY_DELIMITER$key"

    private fun DeviceNumber_1_0.toKeyPart(): String {
        return "${companyIdentifier}$KEY_DELIMITER${productType}$KEY_DELIMITER${productModel}$KEY_DELIMITER$serialNumber"
    }

    // Maps a stored preference key back to the change event it represents.
    private fun String.keyToDaoChange(value: ByteArray? = null): AtlasDaoChange {
        // Plain keys split into 1 part and per-device keys into 5; "1|2|3|4|x" gives
        // ValueClearedForSp with key "x". Any other count gives Unknown, and a 5-part key with
        // non-numeric fields throws NumberFormatException inside the calling Completable.
        val parts = this.split(KEY_DELIMITER)
        return when {
            (parts.size == 1 && value == null) -> AtlasDaoChange.ValueCleared(
                parts[0]
            )
            (parts.size == 1 && value != null) -> AtlasDaoChange.ValueSet(
                parts[0],
                value
            )
            (parts.size == 5 && value == null) -> AtlasDaoChange.ValueClearedForSp(
                DeviceNumber_1_0(parts[3].last().toShort(), parts[0].toShort(),parts[1].toInt(), parts[2].toShort(), parts[3].toLong()),
                parts[4]
            )
            (parts.size == 5 && value != null) -> AtlasDaoChange.ValueSetForSp(
                DeviceNumber_1_0(parts[3].last().toShort(), parts[0].toShort(),parts[1].toInt(), parts[2].toShort(), parts[3].toLong()),
                parts[4],
                value
            )
            else -> AtlasDaoChange.Unknown
        }
    }
}
