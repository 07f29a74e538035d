/*
 * Drives a conversation screen: the presenter resolves one check request id, either preset or
 * loaded once and cached, and hangs every DAO call off that single Maybe. From it, the presenter
 * loads the conversation status, streams the messages, saves new outgoing messages, records when
 * the participant viewed the conversation and acknowledges a completed review. Every view callback
 * runs directly when already on the handler's looper thread and is posted to it otherwise, and it
 * is skipped if no view is attached. `start` must run before any send, because it assigns the
 * lateinit Maybe; `stop` drops all subscriptions.
 */
package com.privario.remotecounselling.screen

import com.privario.cdm.CDMRecipientCheckRequest
import com.privario.cdm.CDMRootIdentifier
import com.privario.common.util.SLog
import com.privario.remotecounselling.data.RemoteCounsellingDao
import com.privario.remotecounselling.model.Message
import com.privario.remotecounselling.model.RecipientMessage
import com.privario.remotecounselling.model.ReviewCompleteMessage
import com.privario.sabretooth.screen.Screen
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import java.util.Date
import javax.inject.Inject

object Conversation {

    class Presenter @Inject constructor(private val dao: RemoteCounsellingDao) : Screen.Presenter<View>() {

        /**
         * Setting this before `start` makes the presenter use the given id through `Maybe.just`
         * instead of asking the DAO for the current one.
         */
        var checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>? = null
        /**
         * Assigned only in `start`, so calling `processSendMessage`, `acknowledgeReview` or
         * `saveMessageViewed` earlier throws `UninitializedPropertyAccessException`.
         */
        private lateinit var checkRequestIdMaybe: Maybe<CDMRootIdentifier<CDMRecipientCheckRequest>>
        /**
         * Epoch milliseconds of the last viewed-save request, 0 before the first one. A message
         * whose time is later triggers another save; for example, with timeViewed 1000, a message
         * at 1500 causes a save and timeViewed moves to the current clock.
         */
        private var timeViewed: Long = 0

        /**
         * Holds every subscription from `start` and the helpers. `stop` clears it rather than
         * disposing it, so the composite still accepts subscriptions on a later `start`.
         */
        private val disposables = CompositeDisposable()

        /**
         * Runs once per `ReviewCompleteMessage` emitted, so repeated emissions acknowledge again.
         * Only logging follows, hence no `observeOn`.
         */
        private fun acknowledgeReview() {
            val disposable = checkRequestIdMaybe
                    .flatMapCompletable { dao.acknowledgeReview(it) }
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { SLog.v("Review acknowledged") },
                            { SLog.e("Error acknowledging review") }
                    )
            disposables.plusAssign(disposable)
        }

        private fun saveMessageViewed() {
            // Set before the asynchronous save, so messages arriving while it runs are compared
            // against the request time, not the completion time.
            timeViewed = System.currentTimeMillis()
            val disposable = checkRequestIdMaybe
                    .flatMapCompletable { dao.saveParticipantViewedNow(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { SLog.e("Error saving participant viewed now", it) })
            disposables.plusAssign(disposable)
        }

        /**
         * Only asks the view to confirm; no DAO work happens here.
         */
        fun processResendMessage(message: RecipientMessage) {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onConfirmResendMessage(message) }
            } else {
                handler.post { ifViewAttached { it.onConfirmResendMessage(message) } }
            }
        }

        /**
         * Only tells the view the message is being sent; this presenter does no resend work
         * itself.
         */
        fun processResendMessageConfirmed(messageId: String) {
            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onSendingMessage(messageId) }
            } else {
                handler.post { ifViewAttached { it.onSendingMessage(messageId) } }
            }
        }

        fun processSendMessage(text: String) {
            // Captured at call time, so the stored date is when the user sent the message, not
            // when the io thread ran the save.
            val date = Date()

            if (Thread.currentThread() == handler.looper.thread) {
                ifViewAttached { it.onSavingMessage() }
            } else {
                handler.post { ifViewAttached { it.onSavingMessage() } }
            }

            // If the Maybe is empty, `flatMapCompletable` completes without calling the DAO, so
            // `onMessageSaved` still fires.
            val disposable = checkRequestIdMaybe
                    .flatMapCompletable { dao.saveRecipientMessage(text, date, it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                // `observeOn` delivers on the main thread, and this check still
                                // routes the callback to the handler's thread if that differs.
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onMessageSaved() }
                                } else {
                                    handler.post { ifViewAttached { it.onMessageSaved() } }
                                }
                            },
                            {
                                SLog.e("Error saving recipient message", it)
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.showError(Error.SendMessageError) }
                                } else {
                                    handler.post { ifViewAttached { it.showError(Error.SendMessageError) } }
                                }
                            }
                    )

            disposables.plusAssign(disposable)
        }

        override fun start() {
            // Without a preset id, the current check request is loaded once and shared
            val currentCheckRequestId = this.checkRequestId?.let { Maybe.just(it) }
                    ?: dao.getCurrentCheckRequestId().cache().subscribeOn(Schedulers.io())

            // This first subscription starts the cached load. It has no `observeOn`, so the loaded
            // id arrives on an io thread and is posted to the handler. A preset id is emitted
            // synchronously on the caller's thread.
            val disposableCheckRequestId = currentCheckRequestId
                    .subscribe({
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { view -> view.onCheckRequestIdAvailable(it) }
                        } else {
                            handler.post { ifViewAttached { view -> view.onCheckRequestIdAvailable(it) } }
                        }
                    },
                            { SLog.e("Error getting current check request id", it) }
                    )

            disposables.plusAssign(disposableCheckRequestId)

            // Later subscribers reuse the cached result instead of loading again. This must be set
            // before the messages subscription and the final `saveMessageViewed` read it.
            checkRequestIdMaybe = currentCheckRequestId

            // The status provides the title date and whether the conversation is closed; a failure
            // is shown as `ReadMessagesError`.
            val disposableConversationStatus = currentCheckRequestId
                    .flatMap { dao.getConversationStatus(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe (
                            { status ->
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached {
                                        it.onSetTitleDate(status.timeCheckCompleted)
                                        it.onSetConversationClosed(status.isReviewCompleted)
                                    }
                                } else {
                                    handler.post {
                                        ifViewAttached {
                                            it.onSetTitleDate(status.timeCheckCompleted)
                                            it.onSetConversationClosed(status.isReviewCompleted)
                                        }
                                    }
                                }
                            },
                            {
                                SLog.e("Error getting conversation status", it)
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.showError(Error.ReadMessagesError) }
                                } else {
                                    handler.post { ifViewAttached { it.showError(Error.ReadMessagesError) } }
                                }
                            }
                    )

            disposables.plusAssign(disposableConversationStatus)

            // `getMessages` emits messages one at a time; each one is shown, and may close the
            // conversation and refresh the viewed time.
            val disposableMessages = checkRequestIdMaybe
                    .flatMapObservable { dao.getMessages(it) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { message ->
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.onShowMessage(message) }
                                } else {
                                    handler.post { ifViewAttached { it.onShowMessage(message) } }
                                }
                                // A review-complete message closes the conversation in the view
                                // even if the earlier status said it was open.
                                if (message is ReviewCompleteMessage) {
                                    if (Thread.currentThread() == handler.looper.thread) {
                                        ifViewAttached { it.onSetConversationClosed(true) }
                                    } else {
                                        handler.post { ifViewAttached { it.onSetConversationClosed(true) } }
                                    }
                                    acknowledgeReview()
                                }
                                // `Date.time` is in epoch milliseconds, matching `timeViewed`.
                                if (message.time.time > timeViewed) {
                                    saveMessageViewed()
                                }
                            },
                            {
                                SLog.e("Error getting messages", it)
                                if (Thread.currentThread() == handler.looper.thread) {
                                    ifViewAttached { it.showError(Error.ReadMessagesError) }
                                } else {
                                    handler.post { ifViewAttached { it.showError(Error.ReadMessagesError) } }
                                }
                            }
                    )

            disposables.plusAssign(disposableMessages)

            // Any emission is treated as a finished send, whatever changed.
            val disposableDataChanges = dao.dataChanged
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (Thread.currentThread() == handler.looper.thread) {
                            ifViewAttached { it.onFinishedMessageSend() }
                        } else {
                            handler.post { ifViewAttached { it.onFinishedMessageSend() } }
                        }
                    }

            disposables.plusAssign(disposableDataChanges)

            // Sets `timeViewed` to now synchronously, so messages delivered afterwards with
            // earlier times do not trigger another save.
            saveMessageViewed()
        }

        override fun stop() {
            // Ends the id, status, message and data-change streams, plus any pending save or
            // acknowledge. `checkRequestIdMaybe` stays assigned.
            disposables.clear()
        }
    }

    /**
     * Callbacks the presenter invokes only on the handler's thread and only while a view is
     * attached.
     */
    interface View : Screen.View<Error> {
        fun onCheckRequestIdAvailable(checkRequestId: CDMRootIdentifier<CDMRecipientCheckRequest>)
        fun onSetTitleDate(date: Date)
        fun onShowMessage(message: Message)
        fun onSetConversationClosed(closed: Boolean)
        fun onConfirmResendMessage(message: RecipientMessage)
        fun onSendingMessage(messageId: String)
        fun onMessageSaved()
        fun onSavingMessage()
        fun onFinishedMessageSend()
    }

    /**
     * `ReadMessagesError` covers failures to load the status or messages; `SendMessageError`
     * covers a failed save of an outgoing message.
     */
    sealed class Error : Screen.Error() {
        object ReadMessagesError : Error()
        object SendMessageError : Error()
    }
}
