/*
 * Reports an unread message to the home view, naming the author when the latest message came from
 * a clinician; the state must be Completed.
 */
package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.remotecounselling.model.ClinicianMessage
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class ProcessCheckStateAction19<V: MvpView>(
        private val state: RemoteCheckState
    ): MvpBasePresenter.ViewAction<V> {

    override fun run(view: V) {
        val homeView = view as RemoteCheckHome.View

        val completed = state as RemoteCheckState.Completed

        // Null when there is no conversation status, no last message, or a non-clinician last
        // message, because as? yields null instead of throwing.
        val authorName = (completed.conversationStatus?.lastMessage as? ClinicianMessage)?.authorName
        homeView.onHaveUnreadMessage(
            authorName
        )
    }
}
