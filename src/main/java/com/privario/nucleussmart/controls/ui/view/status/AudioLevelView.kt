/*
 * Draws a level meter with an icon for the current audio input, and keeps an accessibility
 * description in step with it. The view holds the source, connection flag and clamped level, and
 * passes colours, bounds, drawing and animation to an AudioLevelDrawable. Before and during the
 * intro, which animates the meter from 0 to 1, level and icon changes are only stored. When the
 * intro ends, onIntroShown applies them. SavedState writes the level, connection flag and the
 * source's input type and device model to a Parcel, and reads them back in the same order.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.customview.view.AbsSavedState
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.readBooleanCompat
import com.privario.sabretooth.util.writeBooleanCompat
import com.privario.sabretooth.view.accessibility.AccessibilityDelegateCompat
import com.privario.spapi.`val`.AudioInputDeviceModelVal
import com.privario.spapi.`val`.AudioInputTypeVal
import com.privario.spapi.`val`.AudioInputVal
import kotlin.math.max
import kotlin.math.min

/**
 * View for displaying the audio level and audio type.
 * <b>This class is not thread-safe</b>
 */
class AudioLevelView(
    context: Context,
    attrs: AttributeSet?
) : StatusView(context, attrs) {

    private val audioLevel = AudioLevelDrawable(this)
    /**
     * Changing the source only swaps the drawable when the resolved icon differs, so a new object
     * with the same input type and model does nothing.
     */
    var source: AudioInputVal? = null
        set(value) {
            val oldVal = field
            field = value
            if (checkSourceChanged(oldVal, connected, value, connected)) {
                changeSoundSource()
            }
        }

    /**
     * Setting this to false also clears hasIntro, so a disconnected view skips the intro. The icon
     * check pairs the unchanged source with the old and new connection flags.
     */
    var connected: Boolean = true
        set(value) {
            val oldVal = field
            field = value
            hasIntro = hasIntro && connected
            if (checkSourceChanged(source, connected, source, oldVal)) {
                changeSoundSource()
            }
        }

    override var hasIntro: Boolean = true

    @Fraction
    private var currentValue = 0F
    private var introRunning = false

    /**
     * Runs when the intro animation finishes. It clears both intro flags first, because setState,
     * setGuidanceVisible and changeSoundSource ignore their input while either flag is set. Then
     * it applies the level, guidance and icon that were stored during the intro.
     */
    private val onIntroShown = {
        hasIntro = false
        introRunning = false
        setState(currentValue)
        setGuidanceVisible(connected)
        audioLevel.changeSource(getSourceDrawable(source, connected))
    }

    /**
     * Whenever the delegate invokes this block, the next description is built in full form with
     * laterality and locus.
     */
    private val accessibilityDelegate = AccessibilityDelegateCompat(this) {
        useFullContentDescription = true
        updateContentDescription()
    }.also {
        setAccessibilityDelegate(it)
    }

    /**
     * Once a full description is produced, this becomes !isFocused. While the view keeps focus,
     * later updates leave out laterality and locus; after focus is gone, the full form is used
     * again.
     */
    private var useFullContentDescription: Boolean = true

    /**
     * These colour properties have no backing field. They read and write the drawable directly, so
     * a colour set here takes effect on the next draw.
     */
    @get:ColorInt
    private var guidanceColor: Int
        get() = audioLevel.guidanceColor
        set(value) {
            audioLevel.guidanceColor = value
        }

    @get:ColorInt
    private var levelColor: Int
        get() = audioLevel.color
        set(value) {
            audioLevel.color = value
        }

    @get:ColorInt
    private var levelTrackColor: Int
        get() = audioLevel.trackColor
        set(value) {
            audioLevel.trackColor = value
        }

    @get:ColorInt
    private var levelBackgroundColor: Int
        get() = audioLevel.levelBackgroundColor
        set(value) {
            audioLevel.levelBackgroundColor = value
        }

    init {
        guidanceColor = ContextCompat.getColor(context, R.color.audio_level_guidance_unilateral)
        levelColor = ContextCompat.getColor(context, R.color.audio_level_unilateral)
        levelTrackColor = ContextCompat.getColor(context, R.color.audio_level_blank)
        levelBackgroundColor = Color.TRANSPARENT

        // Styled attributes override the resource defaults above. The array is recycled once it
        // has been read.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioLevelView)
            guidanceColor = typedArray.getColor(R.styleable.AudioLevelView_guidanceColor, guidanceColor)
            levelColor = typedArray.getColor(R.styleable.AudioLevelView_levelColor, levelColor)
            levelTrackColor = typedArray.getColor(R.styleable.AudioLevelView_levelTrackColor, levelTrackColor)
            levelBackgroundColor =
                typedArray.getColor(R.styleable.AudioLevelView_levelBackgroundColor, levelBackgroundColor)
            typedArray.recycle()
        }

        // Starts with no icon, level 0 and hidden guidance. While hasIntro is true, setState below
        // only stores the 0 and updates the description.
        audioLevel.changeSource(null, 0L)
        audioLevel.setValue(0F, false)
        audioLevel.guidanceAlpha = 0

        setState(0F, false)
    }

    private fun changeSoundSource() {
        if (!introRunning && !hasIntro) {
            // When the view is on screen, the icon swap waits 200 ms. When it is hidden, the swap
            // is immediate.
            val delay = if (isShown) 200L else 0L
            audioLevel.changeSource(getSourceDrawable(source, connected), delay)
            updateContentDescription()
        }
    }

    /**
     * Compares resource ids, not sources. For example, moving from BROADCAST_STREAM_SLOT_1 to
     * BROADCAST_STREAM_SLOT_2 with the same MINI_MIC_1 model resolves to the same icon, so this
     * returns false.
     */
    private fun checkSourceChanged(
        oldVal: AudioInputVal?,
        connected: Boolean,
        newVal: AudioInputVal?,
        newConnected: Boolean
    ): Boolean {
        return getStatusIcon(oldVal, connected) != getStatusIcon(newVal, newConnected)
    }

    /**
     * Returns null when there is no source, which clears the icon.
     */
    private fun getSourceDrawable(status: AudioInputVal?, connected: Boolean): Drawable? {
        return getStatusIcon(status, connected)?.let {
            DrawingUtils.getMutatedDrawable(context, it)
        }
    }

    @DrawableRes
    private fun getStatusDeviceModelIcon(
        deviceModel: AudioInputDeviceModelVal.Enum?,
        connected: Boolean
    ): Int {
        // MINI_MIC_2 and MINI_MIC_PRO share one icon pair. A null or unlisted model falls back to
        // the unknown-source icon.
        return when (deviceModel) {
            AudioInputDeviceModelVal.Enum.MINI_MIC_2,
            AudioInputDeviceModelVal.Enum.MINI_MIC_PRO -> {
                if (connected) R.drawable.miclevel_minimic2_on else R.drawable.miclevel_minimic2_off
            }
            AudioInputDeviceModelVal.Enum.TV_STREAMER_2 -> {
                if (connected) R.drawable.miclevel_tv_on else R.drawable.miclevel_tv_off
            }
            AudioInputDeviceModelVal.Enum.MINI_MIC_1 -> {
                if (connected) R.drawable.miclevel_minimic_on else R.drawable.miclevel_minimic_off
            }
            AudioInputDeviceModelVal.Enum.PHONE_CLIP_2 -> {
                if (connected) R.drawable.miclevel_phoneclip_on else R.drawable.miclevel_phoneclip_off
            }
            else -> {
                if (connected) R.drawable.miclevel_unknown_audiosource_on else R.drawable.miclevel_unknown_audiosource_off
            }
        }
    }

    @DrawableRes
    private fun getStatusIcon(status: AudioInputVal?, connected: Boolean): Int? {
        return status?.let {
            // The input type is force-unwrapped, so a source without a type throws here. This
            // happens during equality checks, drawing and saving alike.
            when (it.audioInputType!!.get()) {
                AudioInputTypeVal.Enum.MICS_ONLY -> {
                    if (connected) R.drawable.miclevel_mics_on else R.drawable.miclevel_mics_off
                }
                AudioInputTypeVal.Enum.WIRED_ACCESSORY -> {
                    if (connected) R.drawable.miclevel_roger20_on else R.drawable.miclevel_roger20_off
                }
                AudioInputTypeVal.Enum.TELECOIL -> {
                    if (connected) R.drawable.miclevel_telecoil_on else R.drawable.miclevel_telecoil_off
                }
                AudioInputTypeVal.Enum.AUTO_TELECOIL -> {
                    if (connected) R.drawable.miclevel_autotelecoil_on else R.drawable.miclevel_autotelecoil_off
                }
                // Broadcast slots and the Bluetooth bridge have no icon of their own, so the icon
                // is chosen from the device model.
                AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_1,
                AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_2,
                AudioInputTypeVal.Enum.BROADCAST_STREAM_SLOT_3,
                AudioInputTypeVal.Enum.BLUETOOTH_BRIDGE -> {
                    getStatusDeviceModelIcon(it.deviceModel?.get(), connected)
                }
                AudioInputTypeVal.Enum.BLUETOOTH_LOW_ENERGY_AUDIO -> {
                    if (connected) R.drawable.miclevel_streaming_on else R.drawable.miclevel_streaming_off
                }
            }
        }
    }

    /**
     * Set whether the audio level guidance icons should be shown.  Does not have any effect
     * while [hasIntro] is true or the intro is running.
     *
     * @param visible true to show the guidance icons, false to hide them.
     */
    fun setGuidanceVisible(visible: Boolean = true) {
        if (!hasIntro && !introRunning) {
            audioLevel.setGuidanceVisible(visible)
        }
    }

    /**
     *  Set the value of the audio level indicator.
     *  The drawable is not updated while [hasIntro] is true or the intro is running.
     *
     * @param value The value to set
     * @param animated if true the drawable will be animated to the new value
     */
    fun setState(@Fraction value: Float, animated: Boolean = true) {
        // Clamps to 0..1: for example, 1.3 becomes 1 and -0.2 becomes 0. The value is stored even
        // during the intro so that onIntroShown can apply it later.
        currentValue = max(0F, min(1F, value))
        updateContentDescription()
        if (!hasIntro && !introRunning) {
            audioLevel.setValue(currentValue, animated)
        }
    }

    private fun updateContentDescription() {
        with(accessibilityDelegate) {
            // Truncates rather than rounds: 0.567 gives 56.
            val percentage = (currentValue * 100F).toInt()
            contentDescription = if (useFullContentDescription) {
                ResourceUtils.getAudioSourceStatusContentDescription(
                    resources, connected, source, percentage, laterality, locus
                ).also {
                    useFullContentDescription = !isFocused
                }
            } else {
                ResourceUtils.getAudioSourceStatusContentDescription(
                    resources, connected, source, percentage, null, null
                )
            }
        }
    }

    override fun invalidateDrawable(drawable: Drawable) {
        // Redraws only the drawable's dirty rectangle, and does so on the next animation frame.
        drawable.dirtyBounds.run {
            postInvalidateOnAnimation(left, top, right, bottom)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateContentDescription()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops any running level or intro animation once the view leaves the window.
        audioLevel.endAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        audioLevel.draw(canvas)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Cleared first so that the setState call and the setters below act on the drawable
        // immediately, without waiting for an intro.
        hasIntro = false
        // Inside this block, source, connected and currentValue refer to the SavedState's fields.
        // A state of another type throws ClassCastException.
        with(state as SavedState) {
            // The drawable is updated directly, without delay or animation. The setters that
            // follow only swap the icon again if it differs from the one held in the view's old
            // fields.
            audioLevel.setGuidanceVisible(connected, false)
            audioLevel.changeSource(getSourceDrawable(source, connected), 0L)
            setState(currentValue, false)
            this@AudioLevelView.source = source
            this@AudioLevelView.connected = connected
            super.onRestoreInstanceState(superState!!)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        // Falls back to EMPTY_STATE because SavedState needs a non-null super state.
        return SavedState(super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE).apply {
            currentValue = this@AudioLevelView.currentValue
            connected = this@AudioLevelView.connected
            source = this@AudioLevelView.source
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The meter fills the view's area inside its padding.
        audioLevel.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    /**
     * The description includes laterality, so it is rebuilt when the side changes.
     */
    override fun sideUpdated() {
        updateContentDescription()
    }

    override fun startIntro() {
        // Runs at most once per view: onIntroShown clears hasIntro, and introRunning blocks a
        // restart while the animation runs.
        if (hasIntro && !introRunning) {
            introRunning = true
            with(audioLevel) {
                changeSource(null, 0L)
                setValue(0F, false)
                // Animates from an empty meter to full over 1000 ms, then calls onIntroShown.
                setValue(1F, true, 1_000L, onIntroShown)
            }
        }
    }

    /**
     * Only the input type and device model of the source are saved. Any other fields of
     * AudioInputVal come back unset after a restore.
     */
    class SavedState : AbsSavedState {

        @Fraction
        internal var currentValue: Float = 0F

        internal var connected: Boolean = true

        internal var source: AudioInputVal? = null

        constructor(superState: Parcelable) : super(superState)

        /**
         * Reads fields in exactly the order writeToParcel writes them. Enum ordinals index into
         * values(), so reordering either enum changes what a saved state restores to.
         */
        private constructor(parcel: Parcel, classLoader: ClassLoader?) : super(parcel, classLoader) {
            with(parcel) {
                currentValue = readFloat()
                connected = readBooleanCompat()
                if (readBooleanCompat()) {

                    source = AudioInputVal().apply {
                        setAudioInputType(
                            AudioInputTypeVal(
                                AudioInputTypeVal.Enum.values()[readInt()]
                            )
                        )

                        val model = readInt()
                        // NO_MODEL marks a source that had no device model, so it is restored
                        // without one.
                        if (model != NO_MODEL) {
                            setDeviceModel(
                                AudioInputDeviceModelVal(
                                    AudioInputDeviceModelVal.Enum.values()[model]
                                )
                            )
                        }
                    }
                }
            }
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            super.writeToParcel(parcel, flags)
            with(parcel) {
                writeFloat(currentValue)
                writeBooleanCompat(connected)
                val hasSource = source != null
                // A flag written before the source data tells the reader whether the type and
                // model integers follow.
                writeBooleanCompat(hasSource)
                if (hasSource) {
                    writeInt(source!!.audioInputType!!.get().ordinal)
                    writeInt(source!!.deviceModel?.get()?.ordinal ?: NO_MODEL)
                }
            }
        }

        /**
         * Parcelable requires a static field named CREATOR, which this companion object provides.
         * The class-loader variant passes the loader to AbsSavedState; the plain variant passes
         * null.
         */
        companion object CREATOR :
            Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(
                parcel: Parcel,
                loader: ClassLoader
            ): SavedState {
                return SavedState(parcel, loader)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel, null)
            }

            /**
             * Ordinals are never negative, so -1 cannot be confused with a real model.
             */
            private const val NO_MODEL = -1

        }
    }
}
