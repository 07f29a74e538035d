package com.privario.remotecheck.questionnaire.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.questionnaire.model.QuestionnaireType

/**
 * Navigation away from the questionnaire intro screen.
 */
interface QuestionnaireIntroNavigation {
    /**
     * Called when the questionnaire should start.
     */
    fun Fragment.onQuestionnaireIntroStart(
        info: ActivityInfo, type: QuestionnaireType
    )
}
