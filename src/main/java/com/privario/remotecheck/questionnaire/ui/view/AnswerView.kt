package com.privario.remotecheck.questionnaire.ui.view

import android.widget.EditText
import com.privario.remotecheck.questionnaire.model.Answer

/**
 * A [View] representing an answer to the Questionnaire model of type [T].
 */
interface AnswerView<T : Answer> {

    /**
     * The supplementary [EditText] to allow the user to input extra information along with an [Answer].
     */
    val supplementaryView: EditText?
        get() = null

    /**
     * Toggles whether the supplementary view is visible or not.
     *
     * @param visible [Boolean] for whether the supplementary view is visible or not.
     * @return false if the supplementary view doesn't exist or if its visibility didn't change,
     *         true otherwise.
     */
    fun setSupplementaryViewVisible(visible: Boolean): Boolean = false

    /**
     * The current value of this [AnswerView].
     */
    val value: T?

    /**
     * The callback invoked any time [value] changes.
     */
    var onValueChange: ((T?) -> Unit)?
}
