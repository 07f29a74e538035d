/*
 * Level control card that shows a left and a right level value as auto-sized text. The init block
 * caps both value views at the card dimension, and setTitleValues formats each side on its own, so
 * one side can show a placeholder while the other shows a number.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.util.getDimenSize

class CardLevelControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : LevelControlView<AppCompatTextView>(CardControlDelegate.Factory, context, attrs) {

    init {
        val maxSize = getDimenSize(R.dimen.control_card_value_text_size)

        delegate.valueLeft.setMaxSize(maxSize)
        delegate.valueRight.setMaxSize(maxSize)
    }

    /**
     * Turns on uniform auto-sizing with a step of 1 and the given upper bound, so long values
     * shrink to fit.
     */
    private fun AppCompatTextView.setMaxSize(maxSize: Int) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this,
                TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM, maxSize,
                1, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
    }

    private fun AppCompatTextView.updateTitleValue(value: LevelValue?) {
        // Missing, unavailable and blocked values all show the same placeholder. A positive value
        // on a scale that shows negatives uses the control_positive_value format: for example, 3
        // with minShown -5. Values of 0 or -2, or any value on a scale with minShown 0, print as
        // plain numbers.
        val titleText = when {
            value == null -> "\u2022"
            !value.isAvailable -> "\u2022"
            value.blockingState != null -> "\u2022"
            value.scale.minShown < 0 && value.value > 0 -> resources.getString(R.string.control_positive_value, value.value)
            else -> value.value.toString()
        }

        // Comparing first means a refresh with the same value does not trigger a text update.
        if (this.text != titleText) {
            this.text = titleText
        }
    }

    override fun setTitleValues(values: BiPair.Nullable<LevelValue>) {
        delegate.valueLeft.updateTitleValue(values.left)
        delegate.valueRight.updateTitleValue(values.right)
    }
}
