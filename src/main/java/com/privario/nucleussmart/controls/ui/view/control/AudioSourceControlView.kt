/*
 * Shows a per-side pill-button picker of audio inputs, built from each side's AudioSourceValue,
 * with a phone clip title row and "no paired accessories" messages. The base class calls these
 * overrides to get the selectable inputs, the current selection, equality between inputs and the
 * updated value after a pick. Much of the logic reads the shared left/right `values` pair, so a
 * side's title, separator and column layout also depend on the other side. setControlValues passes
 * new values to the base first and only then works out which empty-list messages are shown.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewControlAudioSourcesBinding
import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.controls.model.compareWith
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.slot
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.setGone
import com.privario.spapi.`val`.AudioInputVal

abstract class AudioSourceControlView<V : View> constructor(
    delegateFactory: ControlView.DelegateFactory<out V>,
    context: Context,
    attrs: AttributeSet? = null
) : PillButtonsControlView<V, AudioSourceValue, AudioInputVal>(
    delegateFactory,
    context,
    attrs,
    R.layout.view_control_audio_sources
) {

    /**
     * Bound to the layout passed to the superclass; its unified "no paired devices" message is
     * toggled in setControlValues.
     */
    private val binding = ViewControlAudioSourcesBinding.bind(attachedView)

    init {
        val title = resources.getText(R.string.audio_source_phone_clip)
        val iconSize = resources.getDimensionPixelSize(R.dimen.control_pill_icon_dimensions)
        // Bounds are set by hand to the pill icon dimension because setTitle gets the drawable
        // itself, not a resource id.
        val icon = DrawingUtils.getMutatedDrawable(context, R.drawable.ic_audio_source_phoneclip_large).apply {
            setBounds(0, 0, iconSize, iconSize)
        }

        // Every column gets the same icon, title and empty-list text; whether they are shown is
        // decided later per value.
        controls.forEach { control ->
            control.emptyListMessage = control.resources.getText(R.string.control_no_paired_accessories)
            control.setTitle(icon, title)
        }
    }

    /**
     * Returns the phone clip title visibility: [View.VISIBLE] if this side has a phone clip,
     * [View.INVISIBLE] if this side has audio inputs and the other side has a phone clip, otherwise [View.GONE].
     */
    private fun getTitleVisibility(value: AudioSourceValue?): Int {
        // The own phone clip wins first; INVISIBLE, unlike GONE, keeps the title's space, e.g.
        // left has a phone clip and right only inputs gives left VISIBLE and right INVISIBLE.
        return when {
            value?.hasPhoneClip == true -> View.VISIBLE
            value?.availableAudioInputs?.isNotEmpty() == true &&
                    values.run { left?.hasPhoneClip == true || right?.hasPhoneClip == true } -> View.INVISIBLE
            else -> View.GONE
        }
    }

    private fun isEquivalentTo(list: List<AudioInputVal>, otherList: List<AudioInputVal>): Boolean {
        // Order-insensitive: sizes must match and every input in list needs some counterpart in
        // otherList by compareByValue.
        return list.size == otherList.size && list.all { audioInput ->
            otherList.any { compareByValue(audioInput, it) }
        }
    }

    override fun checkForceUpdate(oldValue: AudioSourceValue?, newValue: AudioSourceValue?): Boolean {
        // Only a change in sync state forces a redraw; a null and a non-null value count as a
        // change because null differs from false.
        return oldValue?.isSynced != newValue?.isSynced
    }

    override fun checkCanUnify(): Boolean {
        /*
         * Only unify view if there are values(connected accessories) to be displayed, laterality is bilateral,
         * unified, telecoil capability of the left and right values are same and their audio inputs are equivalent.
         */
        return ((laterality as? Laterality.Bilateral)?.split == false && values.isNotEmpty() &&
                values.left!!.isTelecoilAllowed == values.right!!.isTelecoilAllowed &&
                isEquivalentTo(values.left!!.audioInputs, values.right!!.audioInputs))
    }

    override fun compareByValue(value1: AudioInputVal?, value2: AudioInputVal?): Boolean {
        // Equality is delegated to the model's compareWith extension, and every list lookup in
        // this class uses it.
        return value1.compareWith(value2)
    }

    override fun getAvailableItems(value: AudioSourceValue): List<AudioInputVal> {
        return value.availableAudioInputs
    }

    override val columnsCount: Int get() {
        // A single column is used only when bilateral, with at most two buttons, both titles GONE
        // and the view not unified; any other case gives two.
        return if (isBilateral && maxButtonsCount <= 2 && getTitleVisibility(values.left) == View.GONE &&
            getTitleVisibility(values.right) == View.GONE && !canUnify) {
            1
        } else {
            2
        }
    }

    override fun getValueName(item: AudioInputVal?): String {
        // A null item has no label.
        if (item == null) {
            return ""
        }

        val index = item.audioInputType?.slot
        val name = resources.getString(ResourceUtils.getAudioSourceName(item))

        // When the input type has a slot, the slot and name are put into the pill format string;
        // otherwise the bare name is returned.
        return if (index != null) resources.getString(R.string.control_audio_source_pill_button_cd, index, name) else name
    }

    override fun getSelectedItem(locus: Locus): AudioInputVal? {
        val value = values[locus]!!
        // Returns the list entry equal to currentAudioInput, not currentAudioInput itself, or null
        // if none matches; the value at locus must not be null.
        return value.audioInputs.find { compareByValue(it, value.currentAudioInput) }
    }

    override fun isValueEnabled(value: AudioSourceValue?): Boolean {
        // A missing value counts as disabled, same as unsynced.
        return value?.isSynced ?: false
    }

    override fun setControlValues(values: BiPair.Nullable<AudioSourceValue>) {
        super.setControlValues(values)

        if (!isBilateral) {
            // In non-bilateral mode the per-column messages stay hidden and only the unified
            // message is used.
            controls.forEach { control ->
                control.isEmptyListMessageGone = true
            }
            // The unified message hides as soon as the first available value has inputs or a phone
            // clip.
            val value = values.firstOrNull { it.isAvailable }
            binding.unifiedNoPairedDevices.setGone(
                value != null && (value.availableAudioInputs.isNotEmpty() || value.hasPhoneClip)
            )
        } else {
            val isLeft = values.left?.availableAudioInputs?.isNotEmpty() == true || values.left?.hasPhoneClip == true
            val isRight = values.right?.availableAudioInputs?.isNotEmpty() == true || values.right?.hasPhoneClip == true
            // A side warns only when it has nothing while the other side has something, e.g. left
            // empty and right with inputs shows only the left message.
            val showLeftWarning = !isLeft && isRight
            val showRightWarning = !isRight && isLeft

            controls.left.isEmptyListMessageGone = !showLeftWarning
            controls.right.isEmptyListMessageGone = !showRightWarning
            // The unified message shows only when neither side has inputs or a phone clip.
            binding.unifiedNoPairedDevices.setGone(isRight || isLeft)
        }
    }

    override fun updateTitleVisibility(control: PillButtonsColumnView<AudioSourceValue, AudioInputVal>, value: AudioSourceValue?) {
        control.titleVisibility = getTitleVisibility(value)
        control.isSeparatorGone = isSeparatorGone(value)
    }

    /**
     * Returns true if the separator is to be gone: the title is gone, or neither side has available audio inputs.
     */
    private fun isSeparatorGone(value: AudioSourceValue?): Boolean {
        // Example: a visible title on a side whose inputs are empty, with the other side missing,
        // still hides the separator.
        return getTitleVisibility(value) == View.GONE ||
                (values.left?.availableAudioInputs?.isEmpty() != false &&
                        values.right?.availableAudioInputs?.isEmpty() != false)
    }

    override val syncedLoci: List<Locus> get() {
        // Keeps the order of Locus.values and drops each locus whose value is missing or unsynced.
        return Locus.values.mapNotNull { locus ->
            locus.takeIf { values[locus]?.isSynced == true }
        }
    }

    override fun getUpdatedValue(controlValue: AudioSourceValue, value: AudioInputVal): AudioSourceValue {
        // The picked input is matched by type against the control's own list and passed as the
        // first copy argument; with no match that argument is null.
        return controlValue.copy(controlValue.audioInputs.firstOrNull {
            it.audioInputType == value.audioInputType
        })
    }

    override fun getMappedValue(locus: Locus, value: AudioInputVal): AudioInputVal {
        // first throws if no input matches, and the value at locus must be present.
        return values[locus]!!.audioInputs.first { compareByValue(it, value) }
    }
}
