/*
 * A vertically laid-out rocker button that chooses its background by pressed half. Positive is
 * checked first and shows the up-pressed drawable, negative shows down-pressed, and otherwise the
 * active drawable is used.
 */
package com.privario.nucleussmart.controls.ui.view.level

import android.content.Context
import android.util.AttributeSet
import com.privario.nucleussmart.controls.R

class VerticalRockerButton(context: Context, attrs: AttributeSet? = null) :
    RockerButton(context, attrs, R.layout.view_vertical_rocker_button) {

    override fun getRockerBackground(state: State): Int {
        return when {
            state.positive == 1 -> R.drawable.btn_rocker_up_pressed
            state.negative == 1 -> R.drawable.btn_rocker_down_pressed
            else -> R.drawable.btn_rocker_active
        }
    }
}
