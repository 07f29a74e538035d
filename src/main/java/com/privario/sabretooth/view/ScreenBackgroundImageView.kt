package com.privario.sabretooth.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The full-screen background image of a screen: it fills the view, cropping the image as needed,
 * and can be flipped horizontally in right-to-left layouts.
 */
class ScreenBackgroundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var mirrorWhenInRtlLayout = false

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    /**
     * When [mirror] is true, the image is shown flipped horizontally while the layout direction is
     * right-to-left.
     */
    fun setMirrorWhenInRtlLayout(mirror: Boolean) {
        mirrorWhenInRtlLayout = mirror
        updateMirroring()
    }

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)
        updateMirroring()
    }

    private fun updateMirroring() {
        scaleX = if (mirrorWhenInRtlLayout && layoutDirection == LAYOUT_DIRECTION_RTL) -1f else 1f
    }
}
