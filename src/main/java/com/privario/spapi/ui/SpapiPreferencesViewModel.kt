/*
 * Builds an editable list of catalog entities from the stored preferences of one client, grouped
 * under class and interface headers, and tracks which entity ids are mapped to forced error ids.
 * Loading starts in init and fills both the full list and the visible list. resolveResult and
 * clearError change the working map and the full list, while filterItems rebuilds the visible list
 * from that full list. savePreferences writes the working map with the chosen enabled flag and
 * reports the outcome through preferenceSaved, and onFinish disposes outstanding work.
 */
package com.privario.spapi.ui

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.privario.spapi.catalog.Catalog
import com.privario.spapi.data.SpapiPreferencesDao
import com.privario.spapi.err.SpapiErr
import com.privario.spapi.model.SpapiPreferences
import com.privario.spapi.util.plusAssign
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

/**
 * supportedSpapiIds decides each entry's isSupported flag, and the client id selects which stored
 * preferences are loaded and saved.
 */
class SpapiPreferencesViewModel(
    private val spapiPreferencesDao: SpapiPreferencesDao,
    private val spapiClientId: String,
    private val supportedSpapiIds: IntArray
) : ViewModel() {

    /**
     * Last loaded preferences, used only as the baseline for the no-change check in
     * savePreferences; it stays null until loading succeeds, so a save made before then always
     * writes.
     */
    private var savedSpapiPreferences: SpapiPreferences? = null

    // K: Spapi Id, V: Spapi Err Id
    private val spapiErrMap = mutableMapOf<Int, Int>()
    /**
     * Full, unfiltered list that edits are applied to; being a BehaviorSubject it keeps its latest
     * value, which filterItems, clearError and updateItem read through value.
     */
    private val _originalSpapiItems = BehaviorSubject.create<List<SupportedSpapiItem>>()
    /**
     * Visible list; it changes only on load and in filterItems, so an edit shows here only after
     * filterItems runs again.
     */
    private val _spapiItems = BehaviorSubject.create<List<SupportedSpapiItem>>()
    private val spapiItems: Observable<List<SupportedSpapiItem>> = _spapiItems
    /**
     * Emits the number of mapped errors after loading and after each change.
     */
    private val _errMapChanged = BehaviorSubject.create<Int>()
    private val errMapChanged: Observable<Int> = _errMapChanged
    private val _forceErrEnabled = BehaviorSubject.create<Boolean>()
    private val forceErrEnabled: Observable<Boolean> = _forceErrEnabled
    private val _preferenceSaved = BehaviorSubject.create<Boolean>()
    private val preferenceSaved: Observable<Boolean> = _preferenceSaved
    private val disposables = CompositeDisposable()

    init {
        getSpapiPreferences()
    }

    private fun getSpapiPreferences() {
        disposables += spapiPreferencesDao
            .getSpapiPreferences(spapiClientId)
            .subscribeOn(Schedulers.io())
            .subscribe({ spapiPreferences ->
                savedSpapiPreferences = spapiPreferences
                val forceErrEnabled = spapiPreferences.errMapEnabled
                val errMap = spapiPreferences.errMap
                // Copies the stored entries into the working map, so later edits change
                // spapiErrMap without touching errMap.
                spapiErrMap.putAll(errMap)
                _forceErrEnabled.onNext(forceErrEnabled)

                val list = mutableListOf<SupportedSpapiItem>()

                // Each class group adds a header followed by its entries; an entry's error id is
                // null when errMap has no key for it, and its error name is null when that id is
                // null or findByValue finds nothing.
                for ((cls, descriptions) in Catalog.getEntityDescriptionsByClass()) {
                    list += SpapiClassHeaderItem(
                        entityId = cls.id,
                        entityName = cls.name
                    )
                    for (description in descriptions) {
                        val spapiErrId = errMap[description.id]
                        val spapiErr = spapiErrId?.let { SpapiErr.findByValue(it) }
                        list += SpapiClassItem(
                            entityId = description.id,
                            entityName = description.name,
                            isSupported = description.id in supportedSpapiIds,
                            spapiErrId = spapiErrId,
                            spapiErrName = spapiErr?.name
                        )
                    }
                }

                // Interface groups are added after all class groups, so the list holds the class
                // sections first and then the interface sections.
                for ((iface, descriptions) in Catalog.getEntityDescriptionsByInterface()) {
                    list += SpapiInterfaceHeaderItem(
                        entityName = iface.name
                    )
                    for (description in descriptions) {
                        val spapiErrId = errMap[description.id]
                        val spapiErr = spapiErrId?.let { SpapiErr.findByValue(it) }
                        list += SpapiInterfaceItem(
                            entityId = description.id,
                            entityName = description.name,
                            spapiName = description.spapiName,
                            isSupported = description.id in supportedSpapiIds,
                            spapiErrId = spapiErrId,
                            spapiErrName = spapiErr?.name
                        )
                    }
                }

                // Both subjects start with the same list, so the view stays unfiltered until
                // filterItems is called.
                _originalSpapiItems.onNext(list)
                _spapiItems.onNext(list)
                _errMapChanged.onNext(errMap.size)
            }, {
            })
    }

    /**
     * Removes every mapping and resets each entry that had an error; the loop walks the list as it
     * was before the first update, and each updateItem call emits a new full list.
     */
    fun clearError() {
        spapiErrMap.clear()
        _originalSpapiItems.value
            ?.filterIsInstance<SpapiEntityItem>()
            ?.forEach { spapiEntityItem ->
                spapiEntityItem.spapiErrId?.let { spapiErrId ->
                    updateItem(spapiEntityItem.entityId, spapiErrId, false)
                }
            }
        _errMapChanged.onNext(spapiErrMap.size)
    }

    /**
     * Sets or removes the mapping for one entity, then replaces only the matching entries in the
     * full list; when disabling, spapiErrId is ignored.
     */
    private fun updateItem(spapiId: Int, spapiErrId: Int, spapiErrEnabled: Boolean) {
        val itemSpapiErrId: Int?
        val spapiErrName: String?

        if (spapiErrEnabled) {
            spapiErrMap[spapiId] = spapiErrId
            itemSpapiErrId = spapiErrId
            spapiErrName = SpapiErr.findByValue(spapiErrId)?.name

        } else {
            spapiErrMap.remove(spapiId)
            itemSpapiErrId = null
            spapiErrName = null
        }

        _originalSpapiItems.value?.map {
            if (it is SpapiEntityItem && it.entityId == spapiId) {
                it.copyWith(itemSpapiErrId, spapiErrName) as SupportedSpapiItem
            } else {
                it
            }
        }?.let(_originalSpapiItems::onNext)
    }

    /**
     * Entries must pass the supported and error switches and then the text match, while every
     * header passes this first step.
     */
    fun filterItems(supportedOnly: Boolean, errorOnly: Boolean, text: String) {
        val filteredItems = _originalSpapiItems.value?.filter {
            it is SpapiHeaderItem || (it is SpapiEntityItem && (when {
                supportedOnly && !it.isSupported -> false
                errorOnly && it.spapiErrId == null -> false
                else -> filterText(it, text)
            }))
        } ?: listOf()

        // Remove any header items that have no child entries to show
        val newFilteredItems = filteredItems.mapIndexed { index, spapiItem ->
            when {
                // A header stays only when the next kept item is an entry, so [H1, H2, E] becomes
                // [H2, E] and a trailing header is dropped.
                spapiItem is SpapiHeaderItem -> filteredItems.getOrNull(index + 1).let {
                    when {
                        it == null -> false
                        it is SpapiHeaderItem -> false
                        else -> true
                    }
                }
                else -> true
            } to spapiItem
        }.filter { (keep, _) ->
            keep
        }.map { (_, spapiItem) ->
            spapiItem
        }

        _spapiItems.onNext(newFilteredItems)
    }

    internal fun filterText(item: SpapiEntityItem, text: String): Boolean {
        // The id is matched as lowercase four-digit hex, so id 26 gives 0x001a and the text 1A
        // matches it; an empty text matches every entry.
        val hex = String.format("0x%04x", item.entityId)
        return hex.contains(text, ignoreCase = true) ||
                item.entityName.contains(text, ignoreCase = true) ||
                (item is SpapiInterfaceItem && item.spapiName.contains(text, ignoreCase = true))
    }

    /**
     * Only the requestSpapiErr key is handled, and any other key changes nothing.
     */
    fun resolveResult(spapiId: Int, requestKey: String, bundle: Bundle) {
        when (requestKey) {
            "requestSpapiErr" -> {
                // A missing id reads as -1; it matters only when the enabled flag is true, and
                // that flag defaults to false.
                val spapiErrId = bundle.getInt("extraSpapiErrId", -1)
                val spapiErrEnabled = bundle.getBoolean("extraSpapiErrEnabled", false)
                updateItem(spapiId, spapiErrId, spapiErrEnabled)
                _errMapChanged.onNext(spapiErrMap.size)
            }
        }
    }

    fun savePreferences(isEnabled: Boolean) {
        val spapiPreferences = SpapiPreferences(
            id = spapiClientId,
            description = "",
            errMapEnabled = isEnabled,
            errMap = spapiErrMap
        )

        // An unchanged state emits false and skips the write. The description passed is an empty
        // string, so equality with the loaded preferences holds only if they also carry an empty one.
        if (spapiPreferences == savedSpapiPreferences) {
            // Emits false so observers can tell an unchanged state from a completed write, which
            // emits true.
            _preferenceSaved.onNext(false)
            return
        }

        disposables += spapiPreferencesDao
            .saveSpapiPreferences(spapiPreferences)
            .subscribeOn(Schedulers.io())
            .subscribe({ _preferenceSaved.onNext(true) }, {})
    }

    fun getForceErrEnabled() = forceErrEnabled

    fun getSpapiItems() = spapiItems

    fun onFinish() {
        // clear disposes any pending load and save subscriptions but leaves the container usable.
        disposables.clear()
    }

    fun getErrMapChanged() = errMapChanged

    fun getPreferenceSaved() = preferenceSaved
}
