/*
 * Draws the text chat screen inside an animated visibility transition. Every State held by this
 * class is read during composition, so a change to any of them recomposes the screen. The fragment
 * supplies the animation duration and the message list listener, and it is the target of the view
 * model calls made by the created action objects. The picture-in-picture offsets and touch flag
 * are passed as MutableState objects rather than values, so the screen can update them and whoever
 * created those states sees the changes.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.ui.adapter.TextChatFooterItem
import com.privario.remoteassist.chat.ui.compose.screen.ChatUnavailableDialogConfig
import com.privario.remoteassist.chat.ui.compose.screen.TextChatScreen
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog
import com.privario.sabretooth.util.Option
import com.privario.sabretooth.util.toNullable

/**
 * Animated text chat content of [RemoteSessionFragment].
 */
internal class TextChatAnimatedContent(
    private val defaultVideoState: ClinicianVideoState,
    private val fragment: RemoteSessionFragment,
    private val pictureInPictureOffsetX: MutableState<Float>,
    private val pictureInPictureOffsetY: MutableState<Float>,
    private val isPictureInPictureTouched: MutableState<Boolean>,
    private val sessionState: State<SessionState>,
    private val clinicianVideoState: State<Option<ClinicianVideoState>>,
    private val clinicianName: State<String>,
    private val isDataChannelConnected: State<Boolean>,
    private val messages: State<List<MessengerDao.Message>>,
    private val footerChatMessages: State<List<TextChatFooterItem>>,
    private val typedMessage: State<String>,
    private val subscriberVideoScale: State<VideoScaleStyle>,
    private val dialogState: State<TypedDialogState<RemoteAssistDialog>>
) {
    /**
     * Runs with the scope of the enclosing visibility animation. All data comes from State holders
     * given to the constructor, so one instance stays current across recompositions.
     */
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        // Each value read here subscribes this composition to its State, so new sessions,
        // messages, typed text or dialog changes redraw the screen with current values. The action
        // objects are created again on each recomposition, and each one forwards to the fragment's
        // view model only when it fires. The chat-unavailable dialog gets the current dialog state
        // and its okay handler together in one config object.
        TextChatScreen(
            sessionState = sessionState.value,
            subscriberVideoScale = subscriberVideoScale.value,
            // Falls back to the default state while no clinician video state is known
            clinicianVideoState = clinicianVideoState.value.toNullable() ?: defaultVideoState,
            clinicianName = clinicianName.value,
            isDataChannelConnected = isDataChannelConnected.value,
            animationDurationMillis = fragment.animationDuration,
            messages = messages.value,
            footerChatMessages = footerChatMessages.value,
            messagesListListener = fragment.messagesListListener,
            typedMessage = typedMessage.value,
            onSendMessage = SendMessageAction(fragment),
            onMessageChanged = TypedMessageChangedAction(fragment),
            onCloseChat = CloseChatAction(fragment),
            pictureInPictureOffsetXState = pictureInPictureOffsetX,
            pictureInPictureOffsetYState = pictureInPictureOffsetY,
            isPictureInPictureTouchedState = isPictureInPictureTouched,
            chatUnavailableDialogConfig = ChatUnavailableDialogConfig(
                dialogState = dialogState.value,
                onOkayClicked = ChatNotAvailableOkayAction(fragment)
            )
        )
    }
}
