/*
 * Builds and lays out a keypad of four rows by three columns. Digits 1 to 9 fill the first three
 * rows, and the last row holds backspace, 0 and the action key; backspace and action swap sides
 * under right-to-left configuration. Construction creates each button once, stores it in
 * allButtons by row-major index and wires clicks to onDigitPressed, onBackspace and onAction.
 * onMeasure gives every child one square size and onLayout spaces them evenly. Setting locus
 * rebuilds each background from a locus-specific theme.
 */
package com.privario.remotecheck.digittriplettest.ui.view

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat
import com.privario.remotecheck.digittriplettest.R
import com.privario.remotecheck.digittriplettest.util.Digit
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.isRtlConfig
import com.privario.sabretooth.util.spToPx
import com.privario.sabretooth.util.startVectorAnimation
import kotlin.math.min

/**
 * This [ViewGroup] represents the numpad keyboard for digit-triplet test. It provides digit keys
 * from `1` to `9` in addition to `0`, as well as action keys for `Backspace` and `Next`.
 *
 * A touched button is brought to the front of its siblings.
 */
class NumPadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Changing the locus replaces every button background, using the action background only at
     * actionIndex; the default null uses the unilateral theme without running this setter.
     */
    var locus: Locus? = null
        set(value) {
            field = value
            for ((index, view) in allButtons.withIndex()) {
                view!!.background = createBackground(view, value, index == actionIndex)
            }
        }

    var onDigitPressed: ((digit: Int) -> Unit)? = null
    var onBackspace: (() -> Unit)? = null
    var onAction: (() -> Unit)? = null

    var isActionEnabled: Boolean
        get() = actionButton.isEnabled
        set(value) {
            actionButton.isEnabled = value
        }

    var isBackspaceEnabled: Boolean
        get() = backspaceButton.isEnabled
        set(value) {
            backspaceButton.isEnabled = value
        }

    /**
     * Hiding uses GONE, but onMeasure and onLayout still size and place this button in its cell,
     * so the other keys keep their positions.
     */
    var isBackspaceVisible: Boolean
        get() = backspaceButton.visibility != View.GONE
        set(visible) {
            backspaceButton.visibility = if (visible) View.VISIBLE else View.GONE
        }

    /**
     * Under right-to-left the backspace column is the rightmost and the action column the
     * leftmost; both sit in the last row.
     */
    private val columnRemoveDigit = if (isRtlConfig) COLUMNS_COUNT - 1 else 0
    private val columnAction = if (isRtlConfig) 0 else COLUMNS_COUNT - 1
    /**
     * Row-major index of the action key in the last row: 2 + 3 * 3 = 11 left-to-right, 0 + 9 = 9
     * right-to-left.
     */
    private val actionIndex = columnAction + 3 * (ROWS_COUNT - 1)
    /**
     * Each icon is a single instance, so the animation started in isActionDone runs on the very
     * drawable that actionButton shows.
     */
    private val nextTickIcon = AppCompatResources.getDrawable(context, R.drawable.ic_numpad_next_tick)!!
    private val tickNextIcon = AppCompatResources.getDrawable(context, R.drawable.ic_numpad_tick_next)!!

    /**
     * Filled in row-major order by configureButtons: indexes 0 to 8 hold digits 1 to 9, index 10
     * holds 0, and 9 and 11 hold the two icon buttons.
     */
    private val allButtons = arrayOfNulls<View>(ROWS_COUNT * COLUMNS_COUNT)
    /**
     * Indexed by digit value, not by grid position.
     */
    private val digitsViews = arrayOfNulls<AppCompatTextView>(10)

    /**
     * Assigned inside createIconButton while init runs, before any public flag can read it.
     */
    private lateinit var actionButton: ImageButton
    private lateinit var backspaceButton: ImageButton

    private val minLabelSize = spToPx(10f).toInt()
    private val maxLabelSize = spToPx(50f).toInt()

    /**
     * Returns early on an unchanged value, so the vector animation starts only on a real change.
     */
    var isActionDone: Boolean = true
        set(done) {
            if (field == done) return
            field = done

            val drawable = getActionIcon(done)
            actionButton.setImageDrawable(getActionIcon(done))
            drawable.startVectorAnimation()
        }

    /**
     * Runs after all property initializers above, which configureButtons depends on; turning
     * clipping off lets a button draw outside its cell.
     */
    init {
        clipChildren = false
        clipToPadding = false
        configureButtons()
    }

    private fun configureButtons() {
        for (row in 0 until ROWS_COUNT) {
            for (column in 0 until COLUMNS_COUNT) {
                val index = row * COLUMNS_COUNT + column
                val isIconButton = isIconButton(row, column)
                val isActionButton = index == actionIndex

                val childView = if (isIconButton) {
                    createIconButton(isActionButton = column == columnAction)
                } else {
                    // The middle key of the last row is `0`
                    createLabelButton(((if (row == ROWS_COUNT - 1) 9 else index) + 1) % 10)
                }

                childView.background = createBackground(childView, locus, isActionButton)
                childView.stateListAnimator = AnimatorInflater.loadStateListAnimator(childView.context, R.animator.numpad_button)
                // Returning false leaves the touch unconsumed, so the click listener still fires;
                // bringing the view to front makes it draw over its siblings.
                childView.setOnTouchListener { _, _ ->
                    childView.bringToFront()
                    false
                }
                addView(childView)
                allButtons[index] = childView
            }
        }
    }

    /**
     * Builds a background that is not shared with any other button, themed by locus and already
     * showing the view's current state.
     */
    private fun createBackground(view: View, locus: Locus?, isActionButton: Boolean): Drawable {
        @StyleRes val locusTheme = getLocusTheme(locus)

        // A fresh theme carrying the locus colours
        val theme = resources.newTheme()
        theme.applyStyle(locusTheme, true)

        // Get the background drawable that will be used as the base
        val backgroundResId = getBackgroundResId(isActionButton)
        val backgroundDrawable = ResourcesCompat.getDrawable(resources, backgroundResId, theme)!!

        // Mutate a copy of our background and then use it
        val backgroundCopy = backgroundDrawable.constantState!!.newDrawable().mutate()
        // Matching the view's drawable state right away keeps a disabled or selected button from
        // first showing the default state.
        backgroundCopy.state = view.drawableState

        // Show the first layer in its current state without a transition
        (backgroundCopy as LayerDrawable).getDrawable(0).jumpToCurrentState()
        return backgroundCopy
    }

    private fun createLabelButton(@Digit digit: Int): AppCompatTextView {
        return AppCompatTextView(context).apply {
            text = digit.toString()

            setTextColor(AppCompatResources.getColorStateList(context, R.color.numpad_lable))
            gravity = Gravity.CENTER

            // Text size scales in 1 px steps between 10 sp and 50 sp to fit the button.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minLabelSize, maxLabelSize,
                1, TypedValue.COMPLEX_UNIT_PX)
            includeFontPadding = false
            // Each label passes its own digit, so 0 reports 0 rather than its grid index 10.
            setOnClickListener { onDigitPressed?.invoke(digit) }
            digitsViews[digit] = this
        }
    }

    private fun createIconButton(isActionButton: Boolean): ImageButton {
        return ImageButton(context).apply {
            val drawable = when {
                isActionButton -> getActionIcon(!isActionDone)
                else -> DrawingUtils.getMutatedDrawable(context, R.drawable.ic_numpad_backspace)
            }

            // Icon buttons start disabled until isActionEnabled or isBackspaceEnabled is set.
            isEnabled = false
            setImageDrawable(drawable)
            scaleType = ImageView.ScaleType.FIT_CENTER

            @ColorRes val iconTint = if (isActionButton) R.color.numpad_action_icon else R.color.numpad_backspace_icon
            imageTintList = AppCompatResources.getColorStateList(context, iconTint)
            if (isActionButton) {
                actionButton = this
            } else {
                backspaceButton = this
            }

            setOnClickListener { if (isActionButton) onAction?.invoke() else onBackspace?.invoke() }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        val acceptableWidth = width - (paddingTop + paddingBottom)
        val acceptableHeight = height - (paddingLeft + paddingRight)

        // Each column takes one button width and each of four gaps a quarter of one, so 360 px
        // gives 360 / 4 = 90.
        val buttonWidthByWidth = acceptableWidth / (COLUMNS_COUNT + (COLUMNS_COUNT + 1) * SPACING_SIZE_RATIO)
        // Four rows plus five quarter-size gaps: 480 px gives 480 / 5.25 ≈ 91.4, so the smaller 90
        // px is used and every button stays square.
        val buttonWidthByHeight = acceptableHeight / (
                (ROWS_COUNT + 1) * SPACING_SIZE_RATIO + ROWS_COUNT)
        val buttonSize = min(buttonWidthByHeight, buttonWidthByWidth).toInt()

        val measureSpec = MeasureSpec.makeMeasureSpec(buttonSize, MeasureSpec.EXACTLY)
        allButtons.forEach { it!!.measure(measureSpec, measureSpec) }

        // A quarter of the button on each side, 22 px for a 90 px button, leaves the icon about
        // half the button width.
        val iconPadding = buttonSize / 4
        actionButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        backspaceButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // All children are measured to one size, so the first one's measurements stand for all.
        val childWidth = allButtons[0]!!.measuredWidth
        val childHeight = allButtons[0]!!.measuredHeight

        // Leftover width is split into equal gaps before, between and after the columns: (360 -
        // 270) / 4 = 22 px.
        val horizontalPadding = (measuredWidth - childWidth * COLUMNS_COUNT) / (COLUMNS_COUNT + 1)
        val verticalPadding = (measuredHeight - childHeight * ROWS_COUNT) / (ROWS_COUNT + 1)

        for (row in 0 until ROWS_COUNT) {
            for (column in 0 until COLUMNS_COUNT) {
                val childView = allButtons[row * COLUMNS_COUNT + column]!!

                val childLeft = horizontalPadding + column * (childWidth + horizontalPadding)
                val childTop = verticalPadding + row * (childHeight + verticalPadding)

                childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
            }
        }
    }

    fun setDigitsEnabled(isEnabled: Boolean) {
        // Relies on every digit 0 to 9 having been created by configureButtons.
        digitsViews.forEach { it!!.isEnabled = isEnabled }
    }

    fun setDigitsSelected(@Digit digit: Int, selected: Boolean) {
        // Converts the digit to its grid cell, since allButtons is ordered by position, not by
        // digit.
        allButtons[digit.toIndex()]!!.isSelected = selected
    }

    private fun getActionIcon(isActionDone: Boolean): Drawable {
        return if (isActionDone) {
            nextTickIcon
        } else {
            tickNextIcon
        }
    }

    private fun getBackgroundResId(isActionButton: Boolean): Int {
        return if (isActionButton) {
            R.drawable.bg_numpad_action_button
        } else {
            R.drawable.bg_numpad_button
        }
    }

    /**
     * Digits 1 to 9 map to cells 0 to 8; any other value maps to 10, the cell of 0.
     */
    private fun Int.toIndex() = when (this) {
        in 1..9 -> this - 1
        else -> 10
    }

    private fun isIconButton(row: Int, column: Int): Boolean {
        // True only for the two outer cells of the last row.
        return row == ROWS_COUNT - 1 && (column == columnRemoveDigit || column == columnAction)
    }

    @StyleRes
    private fun getLocusTheme(locus: Locus?) = when (locus) {
        Locus.LEFT -> R.style.Sabretooth_Theme_LocusColor_Bilateral_Left
        Locus.RIGHT -> R.style.Sabretooth_Theme_LocusColor_Bilateral_Right
        else -> R.style.Sabretooth_Theme_LocusColor_Unilateral
    }

    private companion object {
        private const val ROWS_COUNT = 4
        private const val COLUMNS_COUNT = 3
        private const val SPACING_SIZE_RATIO = 0.25f
    }
}
