/*
 * Applies the pill-button diff rules to audio inputs without changing them. Identity is
 * AudioInputVal equality. Contents differ when the sync state or the selection pair changes, or
 * when an item's selected status differs.
 */
package com.privario.nucleussmart.controls.util.adapter

import com.privario.sabretooth.model.BiPair
import com.privario.spapi.`val`.AudioInputVal

class AudioSourcesControlDiffsCallback(syncStateChanged: Boolean,
                                       oldSelectedItems: BiPair.Nullable<AudioInputVal>,
                                       newSelectedItems: BiPair.Nullable<AudioInputVal>,
                                       oldList: List<AudioInputVal>,
                                       newList: List<AudioInputVal>)
    : PillButtonsDiffsCallback<AudioInputVal>(syncStateChanged, oldSelectedItems, newSelectedItems, oldList, newList) {

}
