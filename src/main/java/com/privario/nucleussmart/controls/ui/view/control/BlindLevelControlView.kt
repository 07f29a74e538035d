/*
 * Shows the left and right level values of a level control in indicator views, using the blind
 * delegate's layout. Each side shows either its number as text or an unknown icon, and the text
 * size depends on whether the control is bilateral.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getDimenSize

/**
 * Implementation of [LevelControlView] that shows its values in [ControlIndicatorView]s.
 */
class BlindLevelControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LevelControlView<ControlIndicatorView>(BlindControlDelegate.Factory, context, attrs) {

    /**
     * The parameter is not read here: each side is looked up again from the inherited values
     * property by its locus.
     */
    override fun setTitleValues(values: BiPair.Nullable<LevelValue>) {
        showValue(delegate.valueLeft, Locus.LEFT)
        showValue(delegate.valueRight, Locus.RIGHT)
    }

    /**
     * A null indicator is skipped. A missing or unavailable value shows the unknown icon with an
     * empty content description.
     */
    private fun showValue(indicator: ControlIndicatorView?, locus: Locus) {
        val value = values[locus]
        indicator?.let { valueView ->
            if (value == null || !value.isAvailable) {
                valueView.showIcon(R.drawable.ic_unknown_control_indicator, "")
            } else {
                valueView.showText(value.value.toString())

                // A bilateral control has two values sharing the row, so it uses the bilateral
                // text size dimension.
                val textSizeDimen = if (isBilateral) {
                    R.dimen.control_value_bilateral_text_size
                } else {
                    R.dimen.control_value_unilateral_text_size
                }

                // The resolved pixel size becomes the indicator's maximum text size, so the
                // number's text is capped at it.
                val textSize = indicator.getDimenSize(textSizeDimen)
                indicator.valueMaxTextSize = textSize
            }
        }
    }
}
