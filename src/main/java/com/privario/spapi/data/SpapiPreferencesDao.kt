package com.privario.spapi.data

import com.privario.spapi.err.SpapiErr
import com.privario.spapi.model.SpapiPreferences
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single

/**
 * Data Access Object for Atlas Device Settings stored in [SpapiPreferences].
 */
interface SpapiPreferencesDao {
    /**
     * Clears all data for all devices.
     *
     * @return [Completable] which completes when the data has all been cleared.
     */
    fun clearAll(): Completable

    /**
     * Deletes all data for this device.
     *
     * @param spapiPreferencesId the id of the device.
     * @return [Completable] which completes when the data has all been deleted.
     */
    fun deleteSpapiPreferences(spapiPreferencesId: String): Completable

    /**
     * Gets the Atlas Preferences for all devices.
     *
     * @return [Single] which returns all [SpapiPreferences].
     */
    fun getAllSpapiPreferences(): Single<List<SpapiPreferences>>

    /**
     * Gets the enabled SpapiErr for some Spapi ID if available. Otherwise, it will complete empty.
     */
    fun getEnabledSpapiErr(spapiPreferencesId: String, spapiId: Int): Maybe<SpapiErr>

    /**
     * Gets the Atlas Preferences for a single device.
     *
     * @param spapiPreferencesId the id of the device.
     *
     * @return [Single] which emits the [SpapiPreferences] for the given id, or a new
     * [SpapiPreferences] with the given id, if one was not found.
     */
    fun getSpapiPreferences(spapiPreferencesId: String): Single<SpapiPreferences>

    /**
     * Save the data for a given device.
     *
     * @param spapiPreferences The preferences to save for the given device.
     *
     * @return [Completable] which completes when the data has been saved for the device
     */
    fun saveSpapiPreferences(spapiPreferences: SpapiPreferences): Completable
}
