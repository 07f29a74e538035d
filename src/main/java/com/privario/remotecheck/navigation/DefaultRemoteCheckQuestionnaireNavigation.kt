/*
 * Combines the questionnaire intro and questionnaire default navigations for
 * RemoteCheckQuestionnaireNavigation.
 */
package com.privario.remotecheck.navigation

internal interface DefaultRemoteCheckQuestionnaireNavigation :
    RemoteCheckQuestionnaireNavigation, DefaultQuestionnaireIntroNavigation, DefaultQuestionnaireNavigation
