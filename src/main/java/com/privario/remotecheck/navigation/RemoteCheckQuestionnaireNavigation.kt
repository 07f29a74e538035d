package com.privario.remotecheck.navigation

import com.privario.remotecheck.questionnaire.navigation.QuestionnaireIntroNavigation
import com.privario.remotecheck.questionnaire.navigation.QuestionnaireNavigation

/**
 * A navigation interface providing actions to navigate to the
 * Questionnaire.
 */
internal interface RemoteCheckQuestionnaireNavigation :
    QuestionnaireIntroNavigation,
    QuestionnaireNavigation
