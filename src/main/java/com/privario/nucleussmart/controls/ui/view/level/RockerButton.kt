package com.privario.nucleussmart.controls.ui.view.level

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import com.privario.nucleussmart.controls.R

/**
 * A rocker with a positive and a negative half, inflated from [layoutRes], which holds the
 * `container` and the `img_positive` and `img_negative` buttons. A click reports the half: 1 for
 * the positive one, -1 for the negative one. Subclasses give the background of each pressed state.
 */
abstract class RockerButton(
    context: Context,
    attrs: AttributeSet?,
    @LayoutRes layoutRes: Int
) : FrameLayout(context, attrs) {

    /**
     * Which half is pressed: 1 when pressed, 0 when not.
     */
    data class State(val positive: Int, val negative: Int)

    private val container: View
    private val positiveButton: View
    private val negativeButton: View

    private var onClickListener: ((View, Int) -> Unit)? = null

    var isPositiveEnabled: Boolean = true
        set(value) {
            field = value
            positiveButton.isEnabled = value
        }

    var isNegativeEnabled: Boolean = true
        set(value) {
            field = value
            negativeButton.isEnabled = value
        }

    init {
        LayoutInflater.from(context).inflate(layoutRes, this, true)
        container = findViewById<View>(R.id.container)!!
        positiveButton = findViewById<View>(R.id.img_positive)!!
        negativeButton = findViewById<View>(R.id.img_negative)!!

        positiveButton.setOnClickListener { onClickListener?.invoke(this, 1) }
        negativeButton.setOnClickListener { onClickListener?.invoke(this, -1) }
        positiveButton.setOnTouchListener(PressedStateListener())
        negativeButton.setOnTouchListener(PressedStateListener())
        updateBackground()
    }

    /**
     * Sets the listener of clicks on either half; the action is 1 for the positive half and -1 for
     * the negative one.
     */
    fun setOnClickListener(listener: (view: View, action: Int) -> Unit) {
        onClickListener = listener
    }

    @DrawableRes
    protected abstract fun getRockerBackground(state: State): Int

    private fun updateBackground() {
        container.setBackgroundResource(
            getRockerBackground(
                State(
                    positive = if (positiveButton.isPressed) 1 else 0,
                    negative = if (negativeButton.isPressed) 1 else 0
                )
            )
        )
    }

    /**
     * Follows the pressed state of a half so the background shows it; the touch is left to the
     * button itself.
     */
    private inner class PressedStateListener : OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            post { updateBackground() }
            return false
        }
    }
}
