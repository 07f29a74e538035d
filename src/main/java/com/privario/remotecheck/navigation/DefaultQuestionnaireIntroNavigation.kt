/*
 * Supplies default intro navigation that, when a questionnaire intro starts, opens the
 * questionnaire screen built from the given activity info and type.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.questionnaire.model.QuestionnaireType
import com.privario.remotecheck.questionnaire.navigation.QuestionnaireIntroNavigation
import com.privario.remotecheck.questionnaire.ui.fragment.QuestionnaireFragment

/**
 * Default implementation of [QuestionnaireIntroNavigation].
 */
interface DefaultQuestionnaireIntroNavigation : QuestionnaireIntroNavigation {

    /**
     * Declared as a Fragment extension, so the calling fragment is the receiver that
     * navigateToFragment acts on.
     */
    override fun Fragment.onQuestionnaireIntroStart(info: ActivityInfo, type: QuestionnaireType) {
        navigateToFragment(QuestionnaireFragment.newInstance(info, type))
    }

}
