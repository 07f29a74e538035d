/*
 * Presents a two-option answer as a pair of toggle buttons that act like a radio group, plus an
 * optional supplementary text field. One shared click listener checks the clicked button, unchecks
 * the other and reports the result through onValueChange. value is derived from which button is
 * checked. Setting value changes isChecked directly, so no click occurs and onValueChange is not
 * invoked.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.privario.remotecheck.questionnaire.databinding.ViewAnswerBinaryBinding
import com.privario.remotecheck.questionnaire.model.BinaryAnswer
import com.privario.remotecheck.questionnaire.util.enableNestedScroll

/**
 * An [AnswerView] for [BinaryAnswer] - a ToggleButton with two options.
 */
class BinaryAnswerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), AnswerView<BinaryAnswer> {

    override var onValueChange: ((BinaryAnswer?) -> Unit)? = null

    private val binding: ViewAnswerBinaryBinding =
        ViewAnswerBinaryBinding.inflate(LayoutInflater.from(context), this)

    private val buttons = arrayOf(binding.btnToggle1, binding.btnToggle2)

    private val onClickListener = View.OnClickListener { clickedView ->
        val clicked = clickedView as ToggleButton
        // Index 0 gives (0+1) mod 2 = 1, and index 1 gives 2 mod 2 = 0.
        val toBeUnchecked = buttons[opposite(buttons.indexOf(clicked))]

        // ToggleButton toggles itself before the listener runs, so clicking a checked button
        // unchecks it; forcing it back on keeps one option selected and makes value non-null for
        // the !! below.
        clicked.isChecked = true
        toBeUnchecked.isChecked = false
        onValueChange?.invoke(value!!)

    }

    private fun opposite(to: Int) = (to + 1).mod(buttons.size)

    /**
     * The editor allowing the user to write a supplementary answer.
     *
     * Redeclaration for type information.
     */
    override val supplementaryView: EditText
        get() = binding.editSupplementaryAnswer

    /**
     * If both buttons are checked, Value1 wins; assigning null unchecks both.
     */
    override var value: BinaryAnswer?
        get() = when {
            binding.btnToggle1.isChecked -> BinaryAnswer.Value1
            binding.btnToggle2.isChecked -> BinaryAnswer.Value2
            else -> null
        }
        set(value) {
            binding.btnToggle1.isChecked = (value == BinaryAnswer.Value1)
            binding.btnToggle2.isChecked = (value == BinaryAnswer.Value2)
        }

    fun setButtonText(forAnswer: BinaryAnswer, text: CharSequence?) {
        // BinaryAnswer.value indexes buttons and must be 0 or 1. textOn and textOff are set too
        // because ToggleButton swaps in those labels when its state changes.
        buttons[forAnswer.value].apply {
            setText(text)
            textOn = text
            textOff = text
        }
    }

    override fun setSupplementaryViewVisible(visible: Boolean): Boolean {
        val wasVisible = supplementaryView.isVisible
        supplementaryView.isVisible = visible
        binding.space.isVisible = true
        return wasVisible != visible
    }

    /**
     * Property initializers run in declaration order before this block, so buttons and
     * onClickListener are ready here.
     */
    init {
        for (button in buttons) {
            button.setOnClickListener(onClickListener)
        }

        supplementaryView.enableNestedScroll()
    }
}
