/*
 * A dialog built in code whose content follows state. RECORDING shows the elapsed time; the three
 * playback states show a TimeSeekBar with share and delete. A single primary button stops the
 * recording, pauses playback or plays it. The parent fragment drives the dialog through setState
 * and the three time setters, and it receives every click, seek and dismissal through Listener.
 * The side, laterality, audio source and initial state arrive as arguments from newInstance, and
 * only state is saved across recreation. Views exist only between onCreateView and onDestroyView:
 * time setters called outside that span are dropped, and setState only records the state.
 */
package com.privario.nucleussmart.soundcheck.ui.fragment

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.format.DateUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.ui.view.TimeSeekBar
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import java.util.concurrent.TimeUnit

/**
 * The window over sound check while a side records, and while one of its recordings plays: the
 * time recorded with a stop button, or the playback position with play or pause, share and delete.
 * The parent fragment is its [Listener].
 */
class SoundCheckDialogFragment : DialogFragment() {

    /**
     * Arguments and saved state store these as ordinals, so the order of the constants matters.
     */
    enum class State { RECORDING, PLAYBACK_LOADING, PLAYBACK_PLAYING, PLAYBACK_PAUSED }

    interface Listener {
        fun onStopRecordingClick(dialog: SoundCheckDialogFragment)
        fun onStartPlaybackClick(dialog: SoundCheckDialogFragment)
        fun onStopPlaybackClick(dialog: SoundCheckDialogFragment)
        fun onShareButtonClick(dialog: SoundCheckDialogFragment)
        fun onDeleteButtonClick(dialog: SoundCheckDialogFragment)
        fun onPlaybackSeek(dialog: SoundCheckDialogFragment, seekTime: Int)
        fun onDismiss(dialog: SoundCheckDialogFragment)
    }

    val locus: Locus
        get() = Locus.values()[requireArguments().getInt(ARG_LOCUS)]

    /**
     * The setter is private; outside code goes through setState so the views follow.
     */
    var state: State = State.RECORDING
        private set

    private val listener: Listener?
        get() = parentFragment as? Listener

    /**
     * Non-null only while the dialog has a view; all updates go through it.
     */
    private var views: Views? = null

    private class Views(
        val txtRecordingTime: TextView,
        val seekBar: TimeSeekBar,
        val btnPrimary: Button,
        val btnShare: Button,
        val btnDelete: Button
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /**
         * Saved state takes priority over the initial argument, so a dialog recreated while paused
         * comes back as PLAYBACK_PAUSED, not in the state it was opened with.
         */
        state = State.values()[
            savedInstanceState?.getInt(STATE_STATE) ?: requireArguments().getInt(ARG_INITIAL_STATE)
        ]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val density = resources.displayMetrics.density
        val isUnilateral = args.getBoolean(ARG_IS_UNILATERAL)
        // Only the unilateral flag is kept, so laterality is rebuilt here and every bilateral side
        // uses Bilateral(false) for its colour.
        val locusColor = ContextCompat.getColor(
            context,
            ResourceUtils.getLocusColor(if (isUnilateral) Laterality.Unilateral() else Laterality.Bilateral(false), locus)
        )

        val title = TextView(context).apply {
            textSize = TITLE_TEXT_SIZE_SP
            gravity = Gravity.CENTER
            val sourceName = getString(sourceNameRes(args))
            // A unilateral title shows only the source name; a bilateral one puts the side name
            // before it, as "<side> – <source>".
            text = if (isUnilateral) sourceName else "${getString(ResourceUtils.getLocusName(locus))} – $sourceName"
        }
        val txtRecordingTime = TextView(context).apply {
            textSize = TIME_TEXT_SIZE_SP
            gravity = Gravity.CENTER
        }
        val seekBar = TimeSeekBar(context).apply {
            progressTintList = ColorStateList.valueOf(locusColor)
            thumbTintList = ColorStateList.valueOf(locusColor)
            // Seeks are passed straight to the listener; the dialog does not move the bar itself
            // and waits for setPlaybackTime.
            onSeekListener = { seekTime -> listener?.onPlaybackSeek(this@SoundCheckDialogFragment, seekTime) }
        }
        val btnPrimary = Button(context).apply {
            setOnClickListener {
                // state is read at click time, so one listener serves all states; LOADING does
                // nothing, and updateViews disables the button then anyway.
                when (state) {
                    State.RECORDING -> listener?.onStopRecordingClick(this@SoundCheckDialogFragment)
                    State.PLAYBACK_PLAYING -> listener?.onStopPlaybackClick(this@SoundCheckDialogFragment)
                    State.PLAYBACK_PAUSED -> listener?.onStartPlaybackClick(this@SoundCheckDialogFragment)
                    State.PLAYBACK_LOADING -> Unit
                }
            }
        }
        val btnShare = Button(context).apply {
            setText(R.string.sound_check_share)
            setOnClickListener { listener?.onShareButtonClick(this@SoundCheckDialogFragment) }
        }
        val btnDelete = Button(context).apply {
            setText(R.string.sound_check_delete)
            setOnClickListener { listener?.onDeleteButtonClick(this@SoundCheckDialogFragment) }
        }
        // Stored before the view is returned, so onViewCreated and the setters find the views.
        views = Views(txtRecordingTime, seekBar, btnPrimary, btnShare, btnDelete)

        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = (PADDING_DP * density).toInt()
            setPadding(padding, padding, padding, padding)
            addView(title)
            addView(txtRecordingTime)
            addView(seekBar)
            addView(btnPrimary)
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                // Zero width with equal weights splits the row evenly between share and delete.
                addView(btnShare, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                addView(btnDelete, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the time at zero ("00:00") before any update, then applies the current state,
        // which may be a restored one.
        setRecordingTime(0)
        updateViews()
    }

    override fun onDestroyView() {
        // Clearing views releases the old view tree and makes later setter calls no-ops until a
        // new view is created.
        views = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved as the ordinal, read back in onCreate.
        outState.putInt(STATE_STATE, state.ordinal)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Called on any dismissal, whether by the parent, back or a tap outside, so the parent can
        // end recording or playback.
        listener?.onDismiss(this)
    }

    fun setState(state: State) {
        this.state = state
        updateViews()
    }

    /**
     * Shows the time recorded so far, in milliseconds.
     */
    fun setRecordingTime(time: Long) {
        // toSeconds truncates before formatting: 75 500 ms gives 75 s and "01:15".
        views?.txtRecordingTime?.text = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(time))
    }

    fun setPlaybackTime(time: Int) {
        views?.seekBar?.time = time
    }

    fun setPlaybackEndTime(endTime: Int, timeUnit: TimeUnit) {
        // Unlike setPlaybackTime, the end time comes with its unit, which the seek bar receives
        // unchanged.
        views?.seekBar?.setEndTime(endTime, timeUnit)
    }

    private fun updateViews() {
        // Returns early while no views exist; onViewCreated calls this again once they do.
        val views = views ?: return
        val isRecording = state == State.RECORDING
        views.txtRecordingTime.isVisible = isRecording
        views.seekBar.isVisible = !isRecording
        views.seekBar.isPlaying = state == State.PLAYBACK_PLAYING
        views.btnShare.isVisible = !isRecording
        views.btnDelete.isVisible = !isRecording
        // The button is disabled while loading, so a touch cannot reach the click handler's
        // LOADING branch.
        views.btnPrimary.isEnabled = state != State.PLAYBACK_LOADING
        views.btnPrimary.setText(
            when (state) {
                State.RECORDING -> R.string.sound_check_stop
                State.PLAYBACK_PLAYING -> R.string.sound_check_pause
                // While loading the button already reads "play", disabled, which is the label it
                // keeps once playback is ready and paused.
                State.PLAYBACK_LOADING, State.PLAYBACK_PAUSED -> R.string.sound_check_play
            }
        )
    }

    private fun sourceNameRes(args: Bundle): Int = ResourceUtils.getAudioSourceName(
        AudioInputVal().also {
            // Enum values are rebuilt from the stored ordinals by indexing values() directly; an
            // ordinal out of range throws ArrayIndexOutOfBoundsException.
            it.setAudioInputType(AudioInputTypeVal(AudioInputTypeVal.Enum.values()[args.getInt(ARG_AUDIO_INPUT_TYPE)]))
            it.setDeviceModel(AudioInputDeviceModelVal(AudioInputDeviceModelVal.Enum.values()[args.getInt(ARG_AUDIO_INPUT_DEVICE_MODEL)]))
        }
    )

    companion object {
        private const val ARG_LOCUS = "LOCUS"
        private const val ARG_IS_UNILATERAL = "IS_UNILATERAL"
        private const val ARG_AUDIO_INPUT_TYPE = "AUDIO_INPUT_TYPE"
        private const val ARG_AUDIO_INPUT_DEVICE_MODEL = "AUDIO_INPUT_DEVICE_MODEL"
        private const val ARG_INITIAL_STATE = "INITIAL_STATE"
        private const val STATE_STATE = "STATE"

        private const val PADDING_DP = 24
        private const val TITLE_TEXT_SIZE_SP = 18f
        private const val TIME_TEXT_SIZE_SP = 32f

        fun newInstance(
            locus: Locus,
            laterality: Laterality,
            audioInputType: AudioInputTypeVal.Enum,
            audioInputDeviceModel: AudioInputDeviceModelVal.Enum,
            initialState: State
        ) = SoundCheckDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_LOCUS, locus.ordinal)
                // Only whether the laterality is Unilateral is stored; any other laterality counts
                // as bilateral.
                putBoolean(ARG_IS_UNILATERAL, laterality is Laterality.Unilateral)
                putInt(ARG_AUDIO_INPUT_TYPE, audioInputType.ordinal)
                putInt(ARG_AUDIO_INPUT_DEVICE_MODEL, audioInputDeviceModel.ordinal)
                putInt(ARG_INITIAL_STATE, initialState.ordinal)
            }
        }
    }
}
