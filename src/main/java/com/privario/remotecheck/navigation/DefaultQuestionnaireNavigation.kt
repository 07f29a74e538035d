package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityType
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.questionnaire.model.QuestionnaireType
import com.privario.remotecheck.questionnaire.navigation.QuestionnaireNavigation

/**
 * Default implementation of [QuestionnaireNavigation].
 */
interface DefaultQuestionnaireNavigation : QuestionnaireNavigation {

    override fun Fragment.onQuestionnaireComplete(type: QuestionnaireType) {
        // Questionnaires are the simplest of activities.
        // Just display the simple completion message.
        val activityType = if (type == QuestionnaireType.QUESTIONNAIRE_1) {
            // Only QUESTIONNAIRE_1 maps to its own activity type; every other questionnaire type,
            // including any added later, shows the QUESTIONNAIRE_2 completion screen.
            ActivityType.QUESTIONNAIRE_1
        } else {
            ActivityType.QUESTIONNAIRE_2
        }
        navigateToFragment(createSimpleCompletedFragment(activityType))
    }

    /**
     * Closes the whole host activity rather than popping back, so no questionnaire screen remains
     * to return to.
     */
    override fun Fragment.onQuestionnaireExit() {
        // Questionnaires are the simplest of activities.
        // Just finish the host activity.
        requireActivity().finish()
    }

}
