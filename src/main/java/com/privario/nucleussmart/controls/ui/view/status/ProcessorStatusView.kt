package com.privario.nucleussmart.controls.ui.view.status

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet

import androidx.annotation.StyleRes
import androidx.customview.view.AbsSavedState

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.view.accessibility.AccessibilityDelegateCompat

/**
 * View that renders an Processor and information about each of its drawable parts.
 *
 * In order to set the [Laterality] of the view, look at
 * [StatusView.setSide][com.privario.nucleussmart.controls.ui.view.status.StatusView.setSide].
 *
 * To change whether an introduction is shown, see
 * [StatusView.getHasIntro][com.privario.nucleussmart.controls.ui.view.status.StatusView.getHasIntro] or
 * [StatusView.setHasIntro][com.privario.nucleussmart.controls.ui.view.status.StatusView.setHasIntro].
 */
internal abstract class ProcessorStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null

) : StatusView(context, attrs), ProcessorStatusItem {

    protected abstract val processor: BaseProcessorDrawable

    protected var state = ProcessorState()

    /** Whether the [BaseProcessorDrawable] should be drawn flipped. */
    private var isFlipped: Boolean = false

    /**
     * [android.annotation.StyleRes] that will be used to colour the [BaseProcessorDrawable].
     */
    @get:StyleRes
    private var tickStyle: Int = R.style.TickUnilateral

    protected var mode: BaseProcessorDrawable.LateralityMode = BaseProcessorDrawable.LateralityMode.UNILATERAL

    /**
     * Single instance of [AccessibilityDelegateCompat] that will handle
     * a11y for this view.
     */
    private val accessibilityDelegate: AccessibilityDelegateCompat

    init {
        @Suppress("LeakingThis")
        accessibilityDelegate = AccessibilityDelegateCompat(this).also(::setAccessibilityDelegate)

        @Suppress("LeakingThis") // only setting the values from the xml attributes
        setAttributeValues(attrs)
    }

    /**
     * Only the dirty region is redrawn, and posting it for the next animation frame allows calls
     * from any thread.
     */
    override fun invalidateDrawable(drawable: Drawable) {
        with(drawable.dirtyBounds) {
            postInvalidateOnAnimation(left, top, right, bottom)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Stops running animations when detached so they do not keep driving invalidations for a
        // view off screen.
        processor.endAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        processor.draw(canvas)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // A restored view doesn't play the intro.
        hasIntro = false
        super.onRestoreInstanceState(state)
    }

    override fun onSaveInstanceState(): Parcelable {
        // If the superclass saves nothing, EMPTY_STATE is used because the saved state needs a
        // non-null parent.
        val superState = super.onSaveInstanceState() ?: AbsSavedState.EMPTY_STATE
        val ss = SavedState(superState)
        // Only the processor state is saved; onRestoreInstanceState does not read it back here.
        ss.state = state

        return ss
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // The drawable fills the view minus padding, for example 100×60 with 8 padding on each
        // side gives bounds 8,8 to 92,52.
        processor.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun setState(state: ProcessorState, animated: Boolean) {
        // The animated flag is not used at this level; subclasses may override to animate.
        this.state = state

        updateContentDescription()
    }

    override fun sideUpdated() {
        updateContentDescription()
    }

    /**
     * Assign the values of a layout attribute to its equivalent property in the view.
     * A layout attribute can be one of the following:
     *     An style defined on the style.xml.
     *     An style defined on the layout.xml.
     * In this function the values are assigned only if they are defined for the current
     * AttributeSet. Otherwise, the property value will remain unchanged.
     */
    private fun assignAttributeValues(a: TypedArray?) {
        // A null array, when no style is referenced, leaves every property unchanged.
        a?.apply {
            for (i in 0 until indexCount) {
                val attr = getIndex(i)

                when (attr) {
                    R.styleable.ProcessorStatusView_flipped -> {
                        isFlipped = getBoolean(attr, isFlipped)
                    }
                    R.styleable.ProcessorStatusView_tickDrawableStyle -> {
                        tickStyle = getResourceId(attr, tickStyle)
                    }
                    R.styleable.ProcessorStatusView_lateralityMode -> {
                        // Any value other than 0 maps to BILATERAL.
                        mode = if (getInt(attr, 0) == 0) BaseProcessorDrawable.LateralityMode.UNILATERAL else BaseProcessorDrawable.LateralityMode.BILATERAL
                    }
                }
            }
        }
    }

    /**
     * Set the defined values as [AttributeSet] on the class property.
     * Sequence for values assignment is:
     *      the style referenced by the processorStatusViewStyle theme attribute.
     *      the style defined on the layout (overrides previous).
     */
    private fun setAttributeValues(attrs: AttributeSet?) {
        context.theme.apply {
            val styleReference = obtainStyledAttributes(attrs, R.styleable.ProcessorStatusViewStyle, 0, 0)
            // -1 marks that no processorStatusViewStyle is set, which skips the style lookup
            // below.
            val styleRes = styleReference.getResourceId(R.styleable.ProcessorStatusViewStyle_processorStatusViewStyle, -1)
            styleReference.recycle()

            // The referenced style is applied first so that attributes set in the layout override
            // it below.
            val styleValues = if (styleRes != -1) obtainStyledAttributes(styleRes, R.styleable.ProcessorStatusView) else null
            assignAttributeValues(styleValues)
            styleValues?.recycle()

            val attributeValues = obtainStyledAttributes(attrs, R.styleable.ProcessorStatusView, 0, 0)
            assignAttributeValues(attributeValues)
            attributeValues.recycle()
        }
    }

    /**
     * Update the contentDescription of the
     * [com.privario.sabretooth.view.accessibility.AccessibilityDelegateCompat].
     */
    private fun updateContentDescription() {
        // Without a laterality, unilateral is assumed for the description.
        accessibilityDelegate.setContentDescription(
            ResourceUtils.getProcessorStatusContentDescription(
                resources,
                state,
                laterality ?: Laterality.Unilateral(),
                locus
            ))
    }

    /**
     * Assign the default values to be able to use when the drawable is inflated from the layout.
     */
    protected fun assignDefaultValues() {
        // Reads tickStyle and isFlipped, so this must run after the attribute values are assigned.
        processor.setTickTheme(resources.newTheme().apply { applyStyle(tickStyle, true) })
        processor.isFlipped = isFlipped
    }

    class SavedState : AbsSavedState {

        internal lateinit var state: ProcessorState

        companion object CREATOR : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(parcel: Parcel, loader: ClassLoader) =
                SavedState(parcel, loader)

            override fun createFromParcel(parcel: Parcel) = SavedState(parcel, null)
            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }

        /* Called to create from parcel. */
        private constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {

            // The five ints are read in the same order writeToParcel writes them: coil, cable,
            // battery, acoustic, processor.
            state = ProcessorState(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /* Called to create the instance state. */
        constructor(superState: Parcelable) : super(superState)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)

            state.run {
                // The write order must match the read order in the parcel constructor.
                out.writeInt(coil)
                out.writeInt(cable)
                out.writeInt(battery)
                out.writeInt(acoustic)
                out.writeInt(processor)
            }
        }
    }
}
