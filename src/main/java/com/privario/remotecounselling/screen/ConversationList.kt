/*
 * Shows the list of conversation statuses and opens the one the user picks. In start, the
 * presenter subscribes to the DAO's statuses on an IO thread and observes them on the main thread.
 * It hands each emitted list to the view if one is attached. stop clears the subscription so that
 * start can run again. Clicks return to the view as an open request with the check request id and
 * completion time. Errors from the status stream are only logged.
 */
package com.privario.remotecounselling.screen

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.remotecounselling.model.ConversationStatus
import com.privario.sabretooth.screen.Screen
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

object ConversationList {

    interface View : Screen.View<Error> {

        fun onShowConversations(conversations: List<ConversationStatus>)

        fun onOpenConversation(checkRequestId: CDMRootIdentifier<out CDMRecipientCheckRequest>, timeCheckCompleted: Long)
    }

    sealed class Error : Screen.Error()

    class Presenter @Inject constructor(
            private val dao: RemoteCounsellingDao
    ) : Screen.Presenter<View>() {

        private val disposables = CompositeDisposable()

        override fun start() {
            // Each emission replaces the whole list shown. The subscription is kept here so that
            // stop can cancel it.
            disposables += dao.conversationStatuses
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { conversations ->
                                if (Thread.currentThread() == handler.looper.thread) {
                                    // This runs already on the handler's thread, so the view is
                                    // updated directly; any other thread posts to the handler
                                    // instead.
                                    ifViewAttached { it.onShowConversations(conversations) }
                                } else {
                                    handler.post {
                                        ifViewAttached { it.onShowConversations(conversations) }
                                    }
                                }
                            },
                            { error -> SLog.e("Error getting conversation statuses", error) }
                    )
        }

        override fun stop() {
            // Unlike dispose, clear leaves the container usable, so a later start can add a new
            // subscription.
            disposables.clear()
        }

        fun processConversationClick(conversation: ConversationStatus) {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onOpenConversation(conversation.checkRequestId, conversation.timeCheckCompleted.time) }
            } else {
                handler.post {
                    ifViewAttached { it.onOpenConversation(conversation.checkRequestId, conversation.timeCheckCompleted.time) }
                }
            }
        }
    }
}
