package com.privario.nucleussmart.soundcheck.ui.view

import android.widget.ImageButton
import androidx.annotation.ColorInt

/**
 * Tints the icon of the record button, in the colour of its side.
 */
internal fun ImageButton.setIconColor(@ColorInt color: Int) {
    drawable?.mutate()?.setTint(color)
}
