package com.privario.remotecheck.questionnaire.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.questionnaire.model.QuestionnaireType

/**
 * Navigation class that navigates away from [QuestionnaireFragment].
 */
interface QuestionnaireNavigation {
    /**
     * Called when the questionnaire is exited.
     */
    fun Fragment.onQuestionnaireExit()

    /**
     * Called when the questionnaire is completed.
     */
    fun Fragment.onQuestionnaireComplete(type: QuestionnaireType)
}
