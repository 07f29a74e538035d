/*
 * Lays out the remote call screen as one full-size Box that stacks, in order, the active dialog,
 * the subscriber video, the local recipient preview, an optional expand button, the
 * clinician-on-mute notice and the control panel. Sizes measured by onSizeChanged are written into
 * remembered MutableState holders and read back on a later composition. Screen size goes to
 * ClinicianOnMute and ControlPanel, preview and expand-button heights go to ControlPanel, and
 * control-panel size and chat bubble data flow from ControlPanel to ClinicianOnMute. Every
 * measured value starts at zero and lags its layout pass by one recomposition.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.messenger.MessengerDao
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.ui.compose.ChatBubbleData
import com.privario.remoteassist.chat.ui.compose.components.ExpandViewButton
import com.privario.remoteassist.chat.ui.compose.components.ClinicianOnMute
import com.privario.remoteassist.chat.ui.compose.components.ControlPanel
import com.privario.remoteassist.chat.ui.compose.components.RecipientPreview
import com.privario.remoteassist.chat.ui.compose.components.SubscriberView
import com.privario.remoteassist.chat.usecase.ClinicianLeftCallState
import com.privario.remoteassist.chat.usecase.RecipientWaitingState
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.remoteassist.chat.viewmodel.model.RemoteAssistDialog
import com.privario.sabretooth.ui.compose.util.toDp
import com.privario.sabretooth.util.Option

@Composable
internal fun RemoteSessionScreen(
    previewMarginTop: Dp,
    microphoneState: ControlState,
    videoState: ControlState,
    sessionState: SessionState,
    publisherState: PublisherState,
    clinicianVideoState: ClinicianVideoState,
    clinicianName: String? = null,
    rotationState: RotationDegree,
    animationDurationMillis: Int,
    lastNewMessage: String?,
    newMessagesCount: Int,
    dialogState: TypedDialogState<RemoteAssistDialog>,
    recipientWaitingDialogView: @Composable (RecipientWaitingState.AboutToLeave) -> Unit,
    networkUnreachableDialog: @Composable () -> Unit,
    sessionExitConfirmationDialog: @Composable () -> Unit,
    clinicianHasLeftCallDialogView: @Composable (ClinicianLeftCallState) -> Unit,
    resendMessageConfirmationDialog: @Composable (Option<MessengerDao.Message.Sent>) -> Unit,
    callFailedDialog: @Composable () -> Unit,
    onNotSeenMessageClicked: () -> Unit,
    onMicrophoneStateToggled: () -> Unit,
    onVideoStateToggled: () -> Unit,
    onRecipientPreviewClicked: () -> Unit,
    onToggleVideoScale: () -> Unit,
    subscriberVideoScale: VideoScaleStyle,
    onChatClick: () -> Unit,
    onEndCall: () -> Unit
) {
    // smallPadding is added to the top margin and passed to ControlPanel as its preview padding,
    // while largePadding is used as a horizontal inset for the preview, the expand button and the
    // mute notice.
    val smallPadding = 12.dp
    val largePadding = 22.dp
    // Stays 0x0 until the Box has been laid out once, so ClinicianOnMute and ControlPanel see a
    // zero screen size on the first composition.
    val screenSizeState = remember { mutableStateOf(IntSize(0, 0)) }
    val recipientPreviewSizeState = remember { mutableStateOf(IntSize(0, 0)) }
    // Written only while the expand button is composed, so it keeps its last measured size after
    // the button leaves, or 0x0 if it was never shown.
    val scaleVideoSizeState = remember { mutableStateOf(IntSize(0, 0)) }
    // Keyed on the state holder, so the same lambda instance is reused across recompositions
    // instead of a new one being passed to onSizeChanged each time.
    val onScreenSizeChanged = remember(screenSizeState) {
        { it: IntSize -> screenSizeState.value = it }
    }
    // Top offset shared by the preview, the expand button and the mute notice; for example, a
    // previewMarginTop of 40.dp gives 52.dp.
    val viewTopPadding = previewMarginTop + (smallPadding)
    // onSizeChanged sits before fillMaxSize, so it reports the full filled size of the Box, which
    // becomes the screen size.
    Box(
        modifier = Modifier
            .onSizeChanged(onSizeChanged = onScreenSizeChanged)
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // These dimensions are read inside the Box scope and shared by the preview, the expand
        // button and the mute notice, so all three use the same width and elevation.
        val roundedCornerElevation: Dp =
            dimensionResource(id = R.dimen.rounded_corner_container_elevation)
        val publisherPreviewPortraitWidth: Dp = dimensionResource(
            id = R.dimen.ral_publisher_preview_portrait_width
        )
        val publisherPreviewPortraitHeight: Dp = dimensionResource(
            id = R.dimen.ral_publisher_preview_portrait_height
        )

        // Dismissed composes no dialog, while Shown composes exactly one dialog slot chosen by the
        // type of its value.
        when (dialogState) {
            TypedDialogState.Dismissed -> Unit
            is TypedDialogState.Shown -> {
                // Each branch forwards only the payload its dialog slot needs; the two object
                // dialogs with fixed content take no arguments.
                when (val activeDialog = dialogState.value) {
                    is RemoteAssistDialog.RecipientAboutToLeaveDialog -> {
                        recipientWaitingDialogView(activeDialog.state)
                    }

                    RemoteAssistDialog.EndCallDialog -> {
                        sessionExitConfirmationDialog()
                    }

                    RemoteAssistDialog.NetworkUnreachableDialog -> {
                        networkUnreachableDialog()
                    }

                    is RemoteAssistDialog.ClinicianLeftCallDialog -> {
                        clinicianHasLeftCallDialogView(activeDialog.state)
                    }

                    is RemoteAssistDialog.ResendMessageDialog -> {
                        // The Option is passed through unchanged, so the slot itself has to handle
                        // the case where it holds no message.
                        resendMessageConfirmationDialog.invoke(activeDialog.resendMessage)
                    }

                    RemoteAssistDialog.CallFailedDialog -> {
                        callFailedDialog()
                    }

                    // This screen composes nothing for this dialog.
                    RemoteAssistDialog.ChatNotAvailableDialog -> Unit
                }
            }
        }
        // Composed before the remaining children, so the preview, buttons, notice and panel are
        // drawn over the video in the Box stacking order.
        SubscriberView(
            modifier = Modifier.fillMaxSize(),
            previewMarginTop = previewMarginTop,
            rotationState = rotationState,
            videoState = clinicianVideoState,
            animationDurationMillis = animationDurationMillis,
            sessionState = sessionState,
            subscriberVideoScale = subscriberVideoScale
        )
        val onRecipientPreviewSizeChanged = remember(recipientPreviewSizeState) {
            { it: IntSize -> recipientPreviewSizeState.value = it }
        }
        // align positions the preview at the top end, and the size reported after alignment
        // supplies the previewHeight that ControlPanel reads.
        val recipientPreviewModifier: Modifier = Modifier
            .align(Alignment.TopEnd)
            .onSizeChanged(
                onSizeChanged = onRecipientPreviewSizeChanged
            )

        RecipientPreview(
            modifier = recipientPreviewModifier,
            animationDurationMillis = animationDurationMillis,
            rotationState = rotationState,
            standardElevation = roundedCornerElevation,
            previewWidth = publisherPreviewPortraitWidth,
            previewHeight = publisherPreviewPortraitHeight,
            previewPaddingTop = viewTopPadding,
            previewExtraPaddingEnd = largePadding,
            publisherState = publisherState,
            videoState = videoState,
            onRecipientPreviewClicked = onRecipientPreviewClicked
        )

        // Chat bubble data reported by the control panel, passed on to ClinicianOnMute
        val chatBubbleState: MutableState<ChatBubbleData> = remember {
            // Placeholder value until ControlPanel reports real bubble data through
            // chatBubbleChanged.
            mutableStateOf(value = ChatBubbleData(false, IntSize.Zero, 0.dp))
        }

        // Filled by ControlPanel through onControlPanelSizeChanged and read by ClinicianOnMute to
        // place the notice relative to the panel.
        val controlPanelSizeState: MutableState<IntSize> = remember {
            mutableStateOf(value = IntSize.Zero)
        }

        val scaleVideoSizeChanged = remember(scaleVideoSizeState) {
            { it: IntSize -> scaleVideoSizeState.value = it }
        }

        // The button is left out of composition entirely while the clinician is not on the call,
        // which freezes scaleVideoSizeState at its last value.
        if (clinicianVideoState.clinicianIsOnCall) {
            // Padding comes before onSizeChanged, so the reported size excludes the padding;
            // contentAlignment places the button at the top start.
            val expandButtonModifier = Modifier
                .padding(
                    start = largePadding,
                    top = viewTopPadding,
                )
                .onSizeChanged(onSizeChanged = scaleVideoSizeChanged)

            ExpandViewButton(
                modifier = expandButtonModifier,
                elevation = roundedCornerElevation,
                enabled = clinicianVideoState.clinicianIsOnCall,
                rotationState = rotationState,
                subscriberVideoScale = subscriberVideoScale,
                onToggleVideoScale = onToggleVideoScale
            )
        }

        // Notice about the clinician being on mute
        ClinicianOnMute(
            modifier = Modifier.align(Alignment.BottomCenter),
            clinicianName = clinicianName,
            clinicianVideoState = clinicianVideoState,
            rotationState = rotationState,
            animationDurationMillis = animationDurationMillis,
            screenSize = screenSizeState.value,
            previewWidth = publisherPreviewPortraitWidth,
            previewPaddingTop = viewTopPadding,
            controlPanelSize = controlPanelSizeState.value,
            previewExtraPaddingEnd = largePadding,
            chatBubbleData = chatBubbleState.value
        )

        // Control panel
        val onControlPanelSizeChanged = remember(controlPanelSizeState) {
            { it: IntSize -> controlPanelSizeState.value = it }
        }
        // A new ChatBubbleData value triggers recomposition of ClinicianOnMute, which reads
        // chatBubbleState.value.
        val chatBubbleChanged = remember(chatBubbleState) {
            { it: ChatBubbleData -> chatBubbleState.value = it }
        }
        // Pixel heights measured in this Box are converted with toDp before being passed in, and
        // the panel reports its own size and bubble data back through the two callbacks, closing
        // the measurement loop with ClinicianOnMute.
        ControlPanel(
            screenSize = screenSizeState.value,
            previewExtraPadding = smallPadding,
            previewHeight = recipientPreviewSizeState.value.height.toDp(),
            scaleVideoButtonHeight = scaleVideoSizeState.value.height.toDp(),
            previewMarginTop = previewMarginTop,
            microphoneState = microphoneState,
            videoState = videoState,
            rotationState = rotationState,
            animationDurationMillis = animationDurationMillis,
            lastNewMessage = lastNewMessage,
            newMessagesCount = newMessagesCount,
            onSizeChanged = onControlPanelSizeChanged,
            onChatBubbleSizeChanged = chatBubbleChanged,
            onNotSeenMessageClicked = onNotSeenMessageClicked,
            onMicrophoneStateToggled = onMicrophoneStateToggled,
            onVideoStateToggled = onVideoStateToggled,
            onChatClick = onChatClick,
            onEndCall = onEndCall
        )
    }
}
