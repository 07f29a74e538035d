/*
 * Exposes the questionnaire presenter as this graph's only entry point.
 */
package com.privario.remotecheck.photos.di

import com.privario.remotecheck.questionnaire.screen.Questionnaire

interface RemoteCheckQuestionnaireComponent {

    fun questionnairePresenter(): Questionnaire.Presenter
}
