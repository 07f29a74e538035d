/*
 * Builds a vertical radio group with one inflated button per option and reports the checked
 * button's position; every change of the check fires onValueChange with the value worked out
 * again.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import com.privario.remotecheck.questionnaire.databinding.ViewAnswerSingleChoiceItemBinding
import com.privario.remotecheck.questionnaire.model.IntAnswer

/**
 * An [AnswerView] for a single-choice question: one radio button an option; the answer is the
 * index of the checked option.
 */
class SingleChoiceAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RadioGroup(context, attrs), AnswerView<IntAnswer> {

    override var onValueChange: ((IntAnswer?) -> Unit)? = null

    /**
     * Maps the checked id to its child position, e.g. checking the third button gives
     * IntAnswer(2); with nothing checked the id is -1, findViewById returns null, and so does
     * value.
     */
    override val value: IntAnswer?
        get() = findViewById<View>(checkedRadioButtonId)?.let { IntAnswer(indexOfChild(it)) }

    init {
        orientation = VERTICAL
        setOnCheckedChangeListener { _, _ -> onValueChange?.invoke(value) }
    }

    fun setOptions(options: List<CharSequence>) {
        // Clearing the check before removing the buttons keeps the old checked id from outliving
        // them; if a button was checked, this fires onValueChange with null.
        clearCheck()
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        options.forEach { option ->
            ViewAnswerSingleChoiceItemBinding.inflate(inflater, this, false).root.apply {
                // Each button needs its own id so that the group can track which one is checked.
                id = View.generateViewId()
                text = option
                addView(this)
            }
        }
    }
}
