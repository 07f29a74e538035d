/*
 * Wraps one inflated text field as an answer view. Reading value turns the typed text into a
 * TextAnswer, and writing value puts its text into the field. A text watcher reports every edit
 * through onValueChange.
 */
package com.privario.remotecheck.questionnaire.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout

import com.privario.remotecheck.questionnaire.databinding.ViewAnswerTextBinding
import com.privario.remotecheck.questionnaire.model.TextAnswer
import com.privario.remotecheck.questionnaire.util.enableNestedScroll

class TextAnswerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), AnswerView<TextAnswer> {

    private val binding = ViewAnswerTextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Blank text yields an empty answer if a non-null value was last assigned, otherwise null, so
     * clearing a prefilled answer is told apart from never answering.
     */
    override var value: TextAnswer? = null
        get() {
            val text = editTextView.text?.toString()
            return when {
                !text.isNullOrBlank() -> TextAnswer(text)
                field != null -> TextAnswer("")
                else -> null
            }
        }
        set(value) {
            field = value
            // setText also fires the text watcher, so assigning a value notifies onValueChange.
            editTextView.setText(value?.value)
        }

    override var onValueChange: ((TextAnswer?) -> Unit)? = null

    val editTextView: EditText = binding.editTextAnswer

    init {
        editTextView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onValueChange?.invoke(value)
            }
        })
        editTextView.enableNestedScroll()
        // Lets the frame itself take focus, not only its text field.
        isFocusable = true
    }

}
