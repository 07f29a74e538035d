/*
 * Defines the contract for the live remote session screen: Rx observables stream video, audio,
 * rotation, notification, chat and dialog state to the view, and abstract action methods take user
 * taps and lifecycle events. Only footerChatMessages is implemented here, derived from
 * canSendTextMessages; subclasses supply every other stream and action.
 */
package com.privario.remoteassist.chat.viewmodel

import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.model.StatusNotification
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.ui.adapter.TextChatFooterItem
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.viewmodel.BaseViewModel

import io.reactivex.Observable

abstract class RemoteSessionViewModel : BaseViewModel() {
    abstract val subscriberVideoScaleStyle: Observable<VideoScaleStyle>

    /**
     * A plain value rather than a stream, so a scale is available synchronously before
     * subscriberVideoScaleStyle has emitted.
     */
    abstract val defaultSubscriberVideoScale: VideoScaleStyle

    abstract val recipientsVideoState: Observable<ControlState>

    abstract val cliniciansMainVideoState: Observable<Option<ClinicianVideoState>>

    abstract val cliniciansTextChatVideoState: Observable<Option<ClinicianVideoState>>

    abstract val microphoneState: Observable<ControlState>

    abstract val screenRotation: Observable<RotationDegree>

    abstract val statusNotificationRotation: Observable<RotationDegree>

    abstract val statusNotifications: Observable<List<StatusNotification>>

    abstract val clinicianName: Observable<String>

    abstract val typedMessage: Observable<String>

    abstract val newMessagesCount: Observable<Int>

    abstract val lastNewMessage: Observable<Option<@JvmSuppressWildcards String>>

    abstract val messages: Observable<List<MessengerDao.Message>>

    abstract val sessionState: Observable<SessionState>

    abstract val publisherState: Observable<PublisherState>

    abstract val canSendTextMessages: Observable<Boolean>

    /**
     * Each access builds a new Observable mapped over canSendTextMessages, so each emission yields
     * a fresh footer list: false gives a one-item list holding the chat-unavailable item, true
     * gives an empty list.
     */
    val footerChatMessages: Observable<List<TextChatFooterItem>>
        get() = canSendTextMessages.map { canSendMessages ->
            val chatUnavailableMessage = TextChatFooterItem(R.string.ral_chat_not_available_message)
            // listOfNotNull drops the null that takeIf returns when sending is allowed, so the
            // list is empty rather than holding a null item.
            listOfNotNull(
                chatUnavailableMessage.takeIf { !canSendMessages }
            )
        }

    abstract val dialogStateObservable: Observable<@JvmSuppressWildcards TypedDialogState<RemoteAssistDialog>>

    abstract val isChatWindowOpened: Observable<Boolean>

    abstract fun toggleVideoEnabledState()

    abstract fun toggleAudioEnabledState()

    /**
     * Receives whether the user has granted exit confirmation; how each case ends the session is
     * left to the subclass.
     */
    abstract fun endSession(exitConfirmationGranted: Boolean)

    abstract fun notificationDismissed(notification: StatusNotification)

    abstract fun cycleCamera()

    abstract fun toggleVideoScale()

    abstract fun endSessionRequestCanceled()

    abstract fun openTextChat()

    abstract fun closeChat()

    abstract fun sendMessage()

    abstract fun typedMessageChanged(typedMessage: String)

    abstract fun resendMessage(message: MessengerDao.Message.Sent)

    abstract fun requestResendMessage(message: MessengerDao.Message.Sent)

    abstract fun cancelResendMessage()

    /**
     * The view reports its resume and pause through this pair, so an implementation can tie work
     * to the visible period.
     */
    abstract fun viewResumed()

    abstract fun viewPaused()

    abstract fun onLinkClick(url: String)

    abstract fun onNavigateBack()

    abstract fun callFailedDialogTryAgainClicked()

    abstract fun callFailedDialogEndCallClicked()

    abstract fun onWaitForClinicianClicked()

    abstract fun onClinicianLeftEndCallClicked()

    abstract fun onNotSeenMessagePressed()

    abstract fun waitingDialogOnKeepWaitingClicked()

    abstract fun waitingDialogOnLeaveCallClicked()

    abstract fun onChatNotAvailableOkayButtonPressed()

    abstract fun onExitRemoteAssist()
}
