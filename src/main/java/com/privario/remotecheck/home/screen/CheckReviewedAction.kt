package com.privario.remotecheck.home.screen

import com.privario.remotecheck.home.model.RemoteCheckState
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

internal class CheckReviewedAction<V : MvpView>(
    private val presenter: RemoteCheckHome.Presenter,
    private val state: RemoteCheckState
) : MvpBasePresenter.ViewAction<V> {

    /**
     * The state must be Reviewed or the first cast throws. hasUnreadMessages is true for one or
     * more unread messages. Notes that are null or blank count as
     * unavailable. clinicianName is null unless the last message is a ReviewCompleteMessage.
     */
    override fun run(view: V) {
        (view as RemoteCheckHome.View).onCheckReviewed(
            daysAgoReviewComplete = presenter.daysToNow((state as RemoteCheckState.Reviewed).date),
            assessment = (state as RemoteCheckState.Reviewed).assessment,
            hasUnreadMessages = (state as RemoteCheckState.Reviewed).conversationStatus.unreadMessagesCount > 0,
            carerNotesAvailable = !(state as RemoteCheckState.Reviewed).notes.isNullOrBlank(),
            clinicianName = ((state as RemoteCheckState.Reviewed).conversationStatus.lastMessage as? ReviewCompleteMessage)?.authorName
        )
    }
}
