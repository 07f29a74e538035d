package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.controls.model.compareWith
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.adapter.AudioSourcesControlDiffsCallback
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.slot
import com.privario.spapi.`val`.AudioInputVal
import com.privario.nucleussmart.sharedresources.util.ResourceUtils as SharedResourceUtils

/**
 * A column of pill buttons, one per audio input of one side (or of both sides when unified).
 */
class AudioSourceColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PillButtonsColumnView<AudioSourceValue, AudioInputVal>(context, attrs) {

    /**
     * The badge shows the slot of the input, when it has one.
     */
    override fun getBadgeText(item: AudioInputVal) = item.audioInputType?.slot?.toString()

    override fun getIcon(item: AudioInputVal) = ResourceUtils.getAudioSourceIcon(
        item.audioInputType!!.get(),
        item.deviceModel?.get(),
        true
    )

    override fun getText(item: AudioInputVal): String = context.getString(SharedResourceUtils.getAudioSourceName(item))

    /**
     * Buttons can only be selected once the current value reports it is synced.
     */
    override fun isSelectable(value: AudioInputVal) = this.value?.isSynced == true

    override fun compareItem(item1: AudioInputVal?, item2: AudioInputVal?) = item1.compareWith(item2)

    override fun createDiffCallback(
        oldValue: AudioSourceValue?,
        newValue: AudioSourceValue,
        forceUpdate: Boolean,
        oldItems: List<AudioInputVal>,
        newItems: List<AudioInputVal>,
        oldSelectedItems: BiPair.Nullable<AudioInputVal>,
        selectedItems: BiPair.Nullable<AudioInputVal>
    ) = AudioSourcesControlDiffsCallback(forceUpdate, oldSelectedItems, selectedItems, oldItems, newItems)
}
