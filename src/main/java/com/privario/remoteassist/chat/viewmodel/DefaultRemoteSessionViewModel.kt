/*
 * Backs the live remote-assistance call screen by exposing Rx streams for the video session,
 * publisher, microphone, clinician video, chat messages, unread badges, rotation and dialogs, and
 * by forwarding user actions to the video session manager, messenger server, call participant
 * manager and navigation. Construction attaches every long-lived subscription to one
 * CompositeDisposable and then creates the session. onCleared stops the session and disposes those
 * subscriptions. The chat-window-open flag is switchMapped into many streams, so what they emit
 * depends on whether chat is open. Every dialog change goes through one vetoable property, and
 * dismissals match dialogs by exact class.
 */
package com.privario.remoteassist.chat.viewmodel

import com.privario.common.util.SLog
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.RotationObserver
import com.privario.remoteassist.chat.av.SessionRole
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.av.VideoScaleStyle.FIT
import com.privario.remoteassist.chat.av.VideoSessionManager
import com.privario.remoteassist.chat.av.hasSessionActivated
import com.privario.remoteassist.chat.av.models.LocalVideoState
import com.privario.remoteassist.chat.context.RemoteAssistContext
import com.privario.remoteassist.chat.manager.notifications.SessionNotificationServer
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.messenger.MessengerDao.Message
import com.privario.remoteassist.chat.messenger.MessengerDao.Message.Sent
import com.privario.remoteassist.chat.messenger.MessengerServer
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.model.StatusNotification
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.CallParticipantManager
import com.privario.remoteassist.chat.usecase.RecipientWaitingState
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.CallFailedDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.ChatNotAvailableDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.ClinicianLeftCallDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.EndCallDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.NetworkUnreachableDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.RecipientAboutToLeaveDialog
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog.ResendMessageDialog
import com.privario.sabretooth.analytics.AvControlToggledEvent
import com.privario.sabretooth.analytics.RemoteAssistScreen.REMOTE_SESSION_SCREEN
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger
import com.privario.sabretooth.connection.BaseSpapiConnected
import com.privario.sabretooth.connection.BaseSpapiService
import com.privario.sabretooth.rx.mapNotNull
import com.privario.sabretooth.rx.observeOnMain
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable
import com.privario.sabretooth.util.toOption
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

/**
 * messengerDao is not stored as a field; it is only used to build the savedMessages query.
 */
internal class DefaultRemoteSessionViewModel(
    private val rotationObserver: RotationObserver,
    private val chatNavigation: RemoteAssistChatNavigation,
    private val remoteAssistContext: RemoteAssistContext,
    override val serviceConnector: BaseSpapiService.Connector<BaseSpapiService>,
    private val messengerServer: MessengerServer,
    private val notificationServer: SessionNotificationServer,
    private val callParticipantManager: CallParticipantManager,
    private val analyticsLogger: RemoteAssistAnalyticsLogger,
    messengerDao: MessengerDao
) : RemoteSessionViewModel(), BaseSpapiConnected<BaseSpapiService, BaseSpapiService.Connector<BaseSpapiService>> {

    // region Properties

    private val videoSessionManager: VideoSessionManager
        get() = remoteAssistContext.videoSessionManager

    /**
     * Read from the video session manager on each access; it seeds subscriberVideoScaleStyle,
     * which init then overwrites with FIT.
     */
    override val defaultSubscriberVideoScale: VideoScaleStyle
        get() = videoSessionManager.defaultSubscriberVideoScale

    /**
     * Subscribed three separate times in init, once for each field of the participant state that
     * drives a dialog or navigation.
     */
    private val callParticipantState = callParticipantManager.stateObservable

    /**
     * Starts false, so streams built with whenChatWindowClosed are active as soon as they are
     * subscribed.
     */
    private val _isChatWindowOpened = BehaviorSubject.createDefault<Boolean>(false)
    override val isChatWindowOpened: Observable<Boolean> = _isChatWindowOpened

    override val subscriberVideoScaleStyle = BehaviorSubject.createDefault(defaultSubscriberVideoScale)

    private val dialogStateSubject = BehaviorSubject.create<TypedDialogState<RemoteAssistDialog>>()
    override val dialogStateObservable: Observable<TypedDialogState<RemoteAssistDialog>> = dialogStateSubject

    /**
     * A Dismissed value is always accepted. A Shown value replaces Dismissed, or replaces a shown
     * dialog only when its priority number is not greater; with a priority 3 dialog shown, a
     * priority 1 or 3 dialog replaces it and a priority 5 one is refused. A refused value leaves
     * the property unchanged.
     */
    private var dialogState: TypedDialogState<RemoteAssistDialog> by Delegates.vetoable(TypedDialogState.Dismissed) { _, oldValue, newValue ->
        val isAllowed = when (newValue) {
            TypedDialogState.Dismissed -> true
            is TypedDialogState.Shown -> when (oldValue) {
                TypedDialogState.Dismissed -> true
                is TypedDialogState.Shown -> newValue.value.priority <= oldValue.value.priority
            }
        }

        if (isAllowed) {
            // Only accepted values reach observers, so the UI never sees a vetoed dialog;
            // dismissing while already dismissed still emits Dismissed again.
            dialogStateSubject.onNext(newValue)
        }

        isAllowed
    }

    override val sessionState = videoSessionManager.sessionStateObservable

    /**
     * switchMap re-evaluates on every session state, emitting Destroyed while no session is active
     * instead of the manager's publisher stream, and dropping the previous inner stream on each
     * change.
     */
    override val publisherState =
        videoSessionManager.sessionStateObservable.switchMap { sessionState ->
            if (sessionState.hasSessionActivated) {
                videoSessionManager.publisherStateObservable
            } else {
                Observable.just(PublisherState.Destroyed)
            }
        }

    /**
     * Seeded from the manager once at construction; afterwards only toggleAudioEnabledState
     * updates it, and createSession reads it.
     */
    private val _microphoneState = BehaviorSubject.createDefault<ControlState>(
        getControlState(videoSessionManager.isMicrophoneOn)
    )
    override val microphoneState = _microphoneState.hide()

    /**
     * combineLatest emits nothing until remote video state, audio levels and subscriber state have
     * each emitted at least once, then emits on any change.
     */
    private val cliniciansVideoState: Observable<Option<ClinicianVideoState>> =
        Observable.combineLatest(
            videoSessionManager.remoteVideoStateObservable,
            videoSessionManager.audioLevelsObservable,
            videoSessionManager.subscriberStateObservable
        ) { cliniciansMainVideoState, cliniciansAudioLevel, subscriberState ->
            ClinicianVideoState(
                cliniciansAudioLevel,
                cliniciansMainVideoState,
                subscriberState
            ).toOption()
        }

    /**
     * Carries the clinician video only while the chat window is closed; while it is open this
     * emits Empty.
     */
    override val cliniciansMainVideoState: Observable<Option<ClinicianVideoState>> =
        observeCliniciansVideoState(false)

    /**
     * Mirror of the main stream: carries the clinician video only while chat is open, Empty
     * otherwise.
     */
    override val cliniciansTextChatVideoState: Observable<Option<ClinicianVideoState>> =
        observeCliniciansVideoState(true)

    /**
     * Seeded with the manager's local video state; only toggleVideoEnabledState updates it, and
     * createSession passes its value when starting a session.
     */
    private val _recipientsVideoState = BehaviorSubject.createDefault(videoSessionManager.localVideoState)
    override val recipientsVideoState: Observable<ControlState> =
        _recipientsVideoState.map { it.controlState }

    override val statusNotifications = notificationServer.notifications.observeOnMain()

    /**
     * A cold query on the io scheduler, so every subscription reads the stored messages again.
     */
    private val savedMessages =
        messengerDao.getAllMessages()
            .subscribeOn(Schedulers.io())

    override val canSendTextMessages =
        remoteAssistContext.connectionStateObservable
            .map { connectionState -> connectionState.isConnectedWithClinician }

    /**
     * Emits the stored list once at start, then re-reads it after each messenger state that
     * changes stored messages. switchMapSingle drops an in-flight read when a newer event arrives.
     * replay(1).refCount shares the latest list among subscribers, and init subscribes once so it
     * stays connected for the view model's lifetime.
     */
    override val messages = messengerServer
        .outputMessage
        // Reload the stored messages only for states that change them
        .filter { message ->
            when (message.state) {
                // States in this first group cause no reload; the group after the false branch
                // triggers one. Because the when has no else branch, every state is listed, so
                // each state type must be placed in a group.
                MessengerServer.State.Created,
                is MessengerServer.State.InternalError,
                is MessengerServer.State.Reset.FailedToReset,
                is MessengerServer.State.MessageReceived.UnhandledRequest,
                is MessengerServer.State.ConnectionStateChanged.FailedToResendMessages,
                is MessengerServer.State.ProcessedResponse.ErrorResponseHandled,
                MessengerServer.State.ScheduledMessageResend.WaitingForConnection,
                is MessengerServer.State.ProcessedResponse.UnhandledResponse,
                is MessengerServer.State.ProcessedResponse.FailedToProcessResponse,
                is MessengerServer.State.ScheduledMessageResend.MessagesHasBeenSent,
                is MessengerServer.State.ScheduledMessageResend.FailedToResendMessage,
                is MessengerServer.State.ProcessedResponse.RequestDoesNotExist -> false
                is MessengerServer.State.Reset.MessagesCleared,
                is MessengerServer.State.ScheduledMessageResend.ResendMessage,
                MessengerServer.State.ConnectionStateChanged.WaitingForConnection,
                is MessengerServer.State.ConnectionStateChanged.ReSendMessages,
                is MessengerServer.State.AcknowledgeReceivedMessages.FailedToAcknowledge,
                is MessengerServer.State.AcknowledgeReceivedMessages.SeenMessages,
                is MessengerServer.State.ProcessedResponse.MessageSent,
                is MessengerServer.State.MessageReceived.TextMessage,
                is MessengerServer.State.MessageReceived.FailedToProcessReceivedRequest,
                MessengerServer.State.ResendMessage.WaitingForConnection,
                is MessengerServer.State.ResendMessage.FailedToResendMessages,
                is MessengerServer.State.ResendMessage.ReSendMessages,
                is MessengerServer.State.SendMessage.QueuedMessageForSending,
                MessengerServer.State.SendMessage.WaitingForConnection,
                is MessengerServer.State.SendMessage.FailedToQueueMessageForSending -> true
            }
        }
        .switchMapSingle {
            savedMessages
        }
        .startWith(savedMessages.toObservable())
        .observeOnMain()
        .replay(1)
        .refCount()

    /**
     * Filters unread received messages off the main thread and shares the latest result between
     * the badge, last-message and mark-as-read streams.
     */
    private val newReceivedMessage: Observable<List<Message.Received>> = messages
        .observeOn(Schedulers.computation())
        .map { it.getNotReadMessages() }
        .replay(1)
        .refCount()

    /**
     * Only while chat is closed, emits the text of the newest unread message and then Empty. The
     * first distinctUntilChanged compares request ids, so a reload that keeps the same newest
     * message does not restart the timer; with unread messages A (request 1) and B (request 2),
     * B's text is emitted once, and an identical reload is ignored.
     */
    override val lastNewMessage: Observable<Option<String>> =
        whenChatWindowClosed {
            newReceivedMessage
                .map { messageList ->
                    messageList
                        .lastOrNull()
                        ?.request
                        .toOption()
                }
                .distinctUntilChanged { lastMessageRequest, currentMessageRequest ->
                    lastMessageRequest.toNullable()?.requestId == currentMessageRequest.toNullable()?.requestId
                }
                .distinctUntilChanged()
                .switchMap { lastMessageRequest ->
                    lastMessageRequest.toNullable()
                        ?.let {
                            // Shows the message text at once, then emits Empty ten seconds later;
                            // a newer request id switches away and cancels the pending Empty.
                            Observable
                                .just<Option<String>>(Option.Empty)
                                .delay(10L, TimeUnit.SECONDS)
                                .startWith(it.message.toOption())
                        }
                        ?: Observable.just<Option<String>>(Option.Empty)
                }
        }
        .replay(1)
        .refCount()

    /**
     * Emits the unread count only when the list size changes, and only while chat is closed;
     * opening chat stops further counts.
     */
    override val newMessagesCount: Observable<Int> =
        whenChatWindowClosed {
            newReceivedMessage
                .distinctUntilChanged { x, y -> x.size == y.size }
                .map { it.size }
        }

    /**
     * Rotation events are passed only while chat is closed; init forwards them to the video
     * session, so rotation while chat is open is not applied to the video.
     */
    override val screenRotation =
        whenChatWindowClosed { rotationObserver.screenRotation }

    /**
     * Forces RotationDegree.NO while the text chat is visible, otherwise follows the screen
     * rotation.
     */
    override val statusNotificationRotation = Observable
        .combineLatest(
            rotationObserver.screenRotation,
            isChatWindowOpened,
            { rotation, isTextChatScreenVisible ->
                if (isTextChatScreenVisible) RotationDegree.NO else rotation
            }
        )

    /**
     * Holds the draft chat text; reset when chat opens and after each send.
     */
    private val _typedMessage = BehaviorSubject.createDefault(DEFAULT_TYPED_MESSAGE)
    override val typedMessage: Observable<String> = _typedMessage

    /**
     * Never emits a name and completes immediately.
     */
    override val clinicianName =
        Observable.empty<String>()

    /**
     * Owns every subscription made in init and createSession until onCleared.
     */
    private val disposables = CompositeDisposable()

    init {
        // Runs before the scales are set and before createSession, which are the first calls made
        // against the new session.
        videoSessionManager.awaitSessionCreation()

        videoSessionManager.setVideoScale(SessionRole.PUBLISHER, FIT)
        videoSessionManager.setVideoScale(SessionRole.SUBSCRIBER, FIT)
        // Mirrors the FIT scale into the subject so toggleVideoScale starts from the value
        // actually applied.
        subscriberVideoScaleStyle.onNext(FIT)

        // While chat is open, any non-empty unread list tells the messenger server the messages
        // were read; when chat is closed this inner stream is dropped and no marking happens.
        disposables += whenChatWindowOpened { newReceivedMessage }
            .subscribe {
                if (it.isNotEmpty()) {
                    messengerServer.onMessagesRead()
                }
            }

        // Keeps the shared messages stream connected so the replayed list stays current even
        // without a UI subscriber.
        disposables += messages.subscribe()

        disposables += screenRotation
            .subscribe { videoSessionManager.changeRotation(it) }

        // An Empty state dismisses the clinician-left dialog only if that dialog is the one shown;
        // Just shows it, subject to the priority veto.
        disposables += callParticipantState
            .map { it.clinicianLeftCallState }
            .distinctUntilChanged()
            .subscribe({ clinicianLeftCallState ->
                when (clinicianLeftCallState) {
                    Option.Empty -> {
                        dismissDialog(ClinicianLeftCallDialog::class.java)
                    }
                    is Option.Just -> {
                        showDialog(ClinicianLeftCallDialog(clinicianLeftCallState.value))
                    }
                }
            }, { throwable ->
                SLog.d("Something went wrong when observing the clinician has left the call state: $throwable")
            })

        // NotWaiting removes the about-to-leave dialog, Waiting changes nothing, RecipientLeft
        // leaves the live session, and AboutToLeave shows the warning dialog.
        disposables += callParticipantState.map { it.recipientWaitingState }
            .distinctUntilChanged()
            .subscribe({ recipientWaitingState ->
                when (recipientWaitingState) {
                    RecipientWaitingState.NotWaiting -> {
                        dismissDialog(RecipientAboutToLeaveDialog::class.java)
                    }
                    RecipientWaitingState.Waiting -> Unit
                    RecipientWaitingState.RecipientLeft -> {
                        chatNavigation.onExitLiveSession()
                    }
                    is RecipientWaitingState.AboutToLeave -> {
                        showDialog(RecipientAboutToLeaveDialog(recipientWaitingState))
                    }
                }
            }, { throwable ->
                SLog.d("Something went wrong when observing the recipient waiting state: $throwable")
            })

        // distinctUntilChanged runs before Empty is filtered out, so a sequence true, Empty, true
        // shows the call-failed dialog twice; a false value shows nothing.
        disposables += callParticipantState
            .map { it.recipientHasDroppedOffCall }
            .distinctUntilChanged()
            .mapNotNull { it.toNullable() }
            .subscribe({ recipientHasDropped ->
                if (recipientHasDropped == true) {
                    showDialog(CallFailedDialog)
                }
            }, { throwable ->
                SLog.d("Something went wrong when observing the recipient has dropped off call state: $throwable")
            })

        // Called last, after all state observers above are attached.
        createSession()
    }

    // endregion

    // region Public Methods

    override fun callFailedDialogEndCallClicked() {
        dismissDialog(CallFailedDialog::class.java)
        chatNavigation.onExitLiveSession()
    }

    override fun callFailedDialogTryAgainClicked() {
        dismissDialog(CallFailedDialog::class.java)
        // Each retry subscribes to hasCredentials again through createSession, adding another
        // subscription to disposables.
        createSession()
    }

    override fun cancelResendMessage() {
        dismissDialog(ResendMessageDialog::class.java)
    }

    override fun closeChat() {
        _isChatWindowOpened.onNext(false)
    }

    override fun cycleCamera() {
        if (videoSessionManager.localVideoState.showVideo) {
            videoSessionManager.cycleCamera()
        }
    }

    /**
     * The back/end action first closes an open chat window; only with chat closed does it exit
     * directly when confirmation is granted, or ask with EndCallDialog otherwise. The subject
     * always holds a value because it was created with a default.
     */
    override fun endSession(exitConfirmationGranted: Boolean) {
        if (_isChatWindowOpened.value!!) {
            closeChat()
        } else {
            if (exitConfirmationGranted) {
                chatNavigation.onExitLiveSession()
            } else {
                showDialog(EndCallDialog)
            }
        }
    }

    override fun endSessionRequestCanceled() {
        dismissDialog(EndCallDialog::class.java)
    }

    override fun notificationDismissed(notification: StatusNotification) {
        notificationServer.dismissNotification(notification)
    }

    override fun onChatNotAvailableOkayButtonPressed() {
        dismissDialog(ChatNotAvailableDialog::class.java)
    }

    override fun onCleared() {
        // The session is stopped before the subscriptions are disposed.
        remoteAssistContext.stopSession()

        disposables.dispose()
        super.onCleared()
    }

    override fun onClinicianLeftEndCallClicked() {
        // Reports the recipient leaving before the dialog is dismissed and navigation exits.
        callParticipantManager.recipientLeavingCall()
        dismissDialog(ClinicianLeftCallDialog::class.java)
        chatNavigation.onExitLiveSession()
    }

    override fun onExitRemoteAssist() {
        dismissDialog(EndCallDialog::class.java)
        chatNavigation.exitRemoteAssist()
    }

    override fun onLinkClick(url: String) {
        chatNavigation.requestOpenUri(url)
    }

    override fun onNavigateBack() {
        dismissDialog(EndCallDialog::class.java)
        chatNavigation.onNavigateBack()
    }

    override fun onNotSeenMessagePressed() {
        _isChatWindowOpened.onNext(true)
    }

    override fun onWaitForClinicianClicked() {
        dismissDialog(ClinicianLeftCallDialog::class.java)
    }

    override fun openTextChat() {
        _typedMessage.onNext(DEFAULT_TYPED_MESSAGE)
        _isChatWindowOpened.onNext(true)
        analyticsLogger.logChatWindowOpenedEvent()
    }

    override fun requestResendMessage(message: Sent) {
        // Checks the current connection synchronously; without a clinician connection the
        // not-available dialog is shown instead of the resend prompt.
        if (!remoteAssistContext.connectionState.isConnectedWithClinician)
            showDialog(ChatNotAvailableDialog)
        else
            showDialog(ResendMessageDialog(message.toOption()))
    }

    override fun resendMessage(message: Sent) {
        messengerServer.resendMessage(message)
        dismissDialog(ResendMessageDialog::class.java)
    }

    override fun sendMessage() {
        // Sends whatever draft is held, stamped with the current time, without checking its
        // contents, then resets the draft.
        messengerServer.sendMessage(_typedMessage.value!!, Date())
        _typedMessage.onNext(DEFAULT_TYPED_MESSAGE)
    }

    override fun toggleAudioEnabledState() {
        // Flips the manager's microphone flag, then publishes and logs the value read back from
        // the manager.
        videoSessionManager.isMicrophoneOn = !videoSessionManager.isMicrophoneOn
        _microphoneState.onNext(getControlState(videoSessionManager.isMicrophoneOn))
        analyticsLogger.logAvControlToggledEvent(
            AvControlToggledEvent.MicToggled(videoSessionManager.isMicrophoneOn, REMOTE_SESSION_SCREEN)
        )
    }

    override fun toggleVideoEnabledState() {
        // The new state is derived from the manager's current local video state, not from the
        // subject, and both are then set to it.
        val newVideoState =
            if (videoSessionManager.localVideoState.showVideo) LocalVideoState.OFF else LocalVideoState.ON
        videoSessionManager.localVideoState = newVideoState
        _recipientsVideoState.onNext(newVideoState)
        analyticsLogger.logAvControlToggledEvent(
            AvControlToggledEvent.CameraToggled(newVideoState.showVideo, REMOTE_SESSION_SCREEN)
        )
    }

    override fun toggleVideoScale() {
        // Falls back to FIT when the subject has no value, applies the toggled style to the
        // subscriber, then mirrors it.
        val newStyle = (subscriberVideoScaleStyle.value ?: FIT).toggle()
        videoSessionManager.setVideoScale(SessionRole.SUBSCRIBER, newStyle)
        subscriberVideoScaleStyle.onNext(newStyle)
    }

    override fun typedMessageChanged(typedMessage: String) {
        _typedMessage.onNext(typedMessage)
    }

    override fun viewPaused() {
        videoSessionManager.pauseSession()
    }

    override fun viewResumed() {
        videoSessionManager.resumeSession()
    }

    override fun waitingDialogOnKeepWaitingClicked() {
        callParticipantManager.waitForClinician()
    }

    override fun waitingDialogOnLeaveCallClicked() {
        callParticipantManager.recipientLeavingCall()
        chatNavigation.onExitLiveSession()
    }

    // endregion

    // region Private methods

    private fun createSession() {
        // Reacts to every hasCredentials emission: true creates a session using the current video
        // and microphone states, defaulting both to on when unset; false or an error shows the
        // network-unreachable dialog.
        disposables += remoteAssistContext.hasCredentials
            .observeOnMain()
            .subscribe({ isOnline ->
                if (isOnline) {
                    remoteAssistContext.createSession(
                        _recipientsVideoState.value ?: LocalVideoState.ON,
                        _microphoneState.value?.isOn() ?: true
                    )
                } else {
                    showDialog(NetworkUnreachableDialog)
                }
            }, {
                showDialog(NetworkUnreachableDialog)
            })
    }

    /**
     * Dismisses only when the shown dialog's class equals the argument exactly; with
     * ResendMessageDialog shown, dismissing EndCallDialog does nothing. Assigning Dismissed always
     * passes the veto.
     */
    private fun dismissDialog(dialogToDismiss: Class<out RemoteAssistDialog>) {
        val state = dialogState
        if (state != TypedDialogState.Dismissed && state is TypedDialogState.Shown<RemoteAssistDialog> &&
            state.value::class.java == dialogToDismiss
        ) {
            dialogState = TypedDialogState.Dismissed
        }
    }

    private fun getControlState(isEnabled: Boolean): ControlState =
        if (isEnabled) ControlState.ENABLED else ControlState.DISABLED

    /**
     * Keeps received messages whose isSeen flag is false, in list order, so the last element is
     * the newest unread message that the last-message stream uses.
     */
    private fun List<Message>.getNotReadMessages(): List<Message.Received> =
        asSequence()
            .filterIsInstance<Message.Received>()
            .filter { it.isSeen.not() }
            .toList()

    /**
     * Routes the clinician video to the screen whose chat visibility matches the argument; the
     * other screen gets Empty, so only one of them carries video at a time.
     */
    private fun observeCliniciansVideoState(isChatVideoState: Boolean): Observable<Option<ClinicianVideoState>> =
        isChatWindowOpened
            .switchMap { isTextChatScreenVisible ->
                if (isTextChatScreenVisible == isChatVideoState) {
                    cliniciansVideoState
                } else {
                    Observable.just(Option.Empty)
                }
            }

    /**
     * May be refused by the priority veto, in which case the current dialog stays.
     */
    private fun showDialog(newDialog: RemoteAssistDialog) {
        dialogState = TypedDialogState.Shown(newDialog)
    }

    private fun <T> whenChatWindowClosed(
        whenClosed: () -> Observable<T>
    ): Observable<T> {
        return whenChatWindowOpenedChanged(false, whenClosed)
    }

    private fun <T> whenChatWindowOpened(
        whenOpened: () -> Observable<T>
    ): Observable<T> {
        return whenChatWindowOpenedChanged(true, whenOpened)
    }

    /**
     * switchMap drops the inner stream whenever the flag flips; while the flag does not match, an
     * empty stream is used, so nothing is emitted and subscribers keep their last value. Results
     * are delivered on the main thread.
     */
    private fun <T> whenChatWindowOpenedChanged(isOpened: Boolean, whenIsOpened: () -> Observable<T>): Observable<T> {
        return isChatWindowOpened.switchMap {
            if (it == isOpened) {
                whenIsOpened()
            } else {
                Observable.empty()
            }
        }.observeOnMain()
    }

    // endregion

    // region Companion

    private companion object {

        /**
         * Written to the draft subject when chat opens and after each send.
         */
        private const val DEFAULT_TYPED_MESSAGE = ""

    }

    // endregion
}
