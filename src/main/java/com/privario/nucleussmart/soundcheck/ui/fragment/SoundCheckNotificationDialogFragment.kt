/*
 * Shows a notification dialog whose title, message and buttons depend on a Type enum stored by
 * ordinal in its arguments. Button clicks and dismissal are reported to the parent fragment, which
 * must implement Listener. Most types share one layout path: an optional title, a description and
 * a single OK button with the secondary button hidden. DISABLE_STREAMING builds its own two-button
 * content, with a message that varies with the unilateral flag.
 */
package com.privario.nucleussmart.soundcheck.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.databinding.DialogFragmentSoundCheckNotificationBinding
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.createSpannedStringWithIcon
import com.privario.sabretooth.util.streamingSettingsDrawable
import com.privario.sabretooth.util.setGone

/**
 * Notification dialog fragment
 */
class SoundCheckNotificationDialogFragment : DialogFragment() {

    /**
     * The ordinal is decoded once; a missing argument reads as 0, which is the first constant.
     * Reordering the enum changes which dialog an existing argument bundle shows.
     */
    val type: Type by lazy {
        Type.values()[requireArguments().getInt(ARG_TYPE)]
    }

    private val isUnilateral: Boolean by lazy {
        requireArguments().getBoolean(ARG_IS_UNILATERAL)
    }

    /**
     * Looked up on every access, so the dialog must be shown as a child of a fragment implementing
     * Listener, or callbacks throw TargetCastException.
     */
    private val listener: Listener
        get() = (parentFragment as? Listener)
                ?: throw TargetCastException(requireParentFragment(), Listener::class)

    enum class Type {
        RECORDING_STOPPED,
        RECORDING_INTERFERENCE,
        DISABLE_STREAMING,
        UNABLE_TO_START_RECORDING_GENERIC,
        UNABLE_TO_START_RECORDING_STORAGE_SPACE,
        UNABLE_TO_SHARE_RECORDING,
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_fragment_sound_check_notification, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The parent is told after the base class has handled the dismissal.
        listener.onDialogDismissed(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DialogFragmentSoundCheckNotificationBinding.bind(view)

        with(binding) {
            // Each branch sets the title and yields the description resource for the shared setup
            // below.
            val stringResourceId = when (type) {
                Type.RECORDING_STOPPED -> {
                    txtTitle.setGone(true)
                    R.string.sound_check_recording_stopped_message
                }
                Type.RECORDING_INTERFERENCE -> {
                    txtTitle.setTextOrGone(getText(R.string.sound_check_recording_interference_title))
                    R.string.sound_check_recording_interference_message
                }
                Type.DISABLE_STREAMING -> {
                    txtTitle.setTextOrGone(getText(R.string.sound_check_disable_audio_streaming_title))
                    // Builds the message with the streaming settings icon embedded. The text
                    // varies with isUnilateral: one message for the unilateral case, another for
                    // both sides.
                    txtDescription.setTextOrGone(with(requireContext()) {
                        createSpannedStringWithIcon(
                                this,
                                if (isUnilateral) {
                                    R.string.sound_check_disable_audio_streaming_message_one
                                } else {
                                    R.string.sound_check_disable_audio_streaming_message_both
                                },
                                streamingSettingsDrawable)
                    })
                    btnPrimary.setTextOrGone(getText(R.string.sound_check_disable_audio_streaming_positive))
                    btnSecondary.setTextOrGone(getText(R.string.sound_check_disable_audio_streaming_negative))
                    // Leaves the with block early so the shared OK-button setup below does not
                    // overwrite this type's two buttons.
                    return@with
                }
                Type.UNABLE_TO_START_RECORDING_GENERIC -> {
                    txtTitle.setTextOrGone(getText(R.string.sound_check_unable_to_start_recording_title))
                    R.string.sound_check_unable_to_start_recording_retry_message
                }
                Type.UNABLE_TO_START_RECORDING_STORAGE_SPACE -> {
                    txtTitle.setTextOrGone(getText(R.string.sound_check_unable_to_start_recording_title))
                    R.string.sound_check_unable_to_start_recording_storage_space_message
                }
                Type.UNABLE_TO_SHARE_RECORDING -> {
                    txtTitle.setTextOrGone(getText(R.string.sound_check_unable_to_share_recording_title))
                    R.string.sound_check_unable_to_share_recording_message
                }
                else -> return@with
            }

            // Shared path for every type except DISABLE_STREAMING: the message, a single OK button
            // and no secondary button.
            txtDescription.setTextOrGone(getText(stringResourceId))

            btnPrimary.setTextOrGone(getText(R.string.sound_check_notification_dialog_ok))
            btnSecondary.setGone(true)
        }

        // These listeners are attached for every type, including the early-return branch, so both
        // buttons report to the parent whenever they are visible.
        binding.btnPrimary.setOnClickListener { listener.onPrimaryClick(this) }
        binding.btnSecondary.setOnClickListener { listener.onSecondaryClick(this) }
    }

    /**
     * A null text hides the view. Otherwise the view takes the text and is made visible again,
     * undoing any earlier hiding.
     */
    private fun TextView.setTextOrGone(text: CharSequence?) {
        if (text == null) {
            setGone(true)
        } else {
            this.text = text
            setGone(false)
        }
    }

    interface Listener {
        fun onPrimaryClick(dialog: SoundCheckNotificationDialogFragment)

        fun onSecondaryClick(dialog: SoundCheckNotificationDialogFragment)

        fun onDialogDismissed(dialog: SoundCheckNotificationDialogFragment)
    }

    companion object {
        const val ARG_TYPE = "TYPE"
        const val ARG_IS_UNILATERAL = "IS_UNILATERAL"

        fun newInstance(type: Type, isUnilateral: Boolean) = SoundCheckNotificationDialogFragment().apply {
            arguments = Bundle(2).apply {
                // The ordinal written here is decoded by the lazy type property.
                putInt(ARG_TYPE, type.ordinal)
                putBoolean(ARG_IS_UNILATERAL, isUnilateral)
            }
        }
    }
}
