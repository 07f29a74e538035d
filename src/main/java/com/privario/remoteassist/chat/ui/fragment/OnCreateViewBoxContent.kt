/*
 * Builds the Compose content of a remote session screen: a chat window that fades in and slides up
 * from below the screen while the shared isChatWindowOpened state is true, plus a snackbar for
 * dialog states. Each value the window shows comes from the fragment's view model. Most are RxJava
 * observables turned into Compose state, with fallbacks shown until they emit. Each user action is
 * forwarded back to a view model method. Dialog states arrive through a flow built with the
 * fragment's view lifecycle owner. A Snackbar state is shown through its own host state and then
 * reported back to the view model as dismissed.
 */
package com.privario.remoteassist.chat.ui.fragment

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.slideOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.SnackbarData
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rxjava2.subscribeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.model.TypedDialogState
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.sabretooth.ui.compose.util.subscribeWhenStarted
import com.privario.sabretooth.ui.compose.util.toPx
import com.privario.sabretooth.util.Option

/**
 * Uses the fragment only to reach its viewModel and viewLifecycleOwner. isChatWindowOpened is read
 * during composition, so changing it elsewhere shows or hides the window.
 */
internal class OnCreateViewBoxContent(
    private val fragment: RemoteSessionFragment,
    private val isChatWindowOpened: State<Boolean>
) {

    /**
     * Must be called from inside a BoxWithConstraints, because the scope's maxHeight sets where
     * the window slides from. It recomposes whenever any subscribed view model value emits.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // ChatWindow initial state : hidden {below Screen}
        val heightInPx = scope.maxHeight.toPx()
        // Offset by the full box height, used as both the start of the enter slide and the end of
        // the exit slide. The toPx result is truncated, so 1600.7 gives y = 1600.
        val belowScreen = IntOffset(x = 0, y = heightInPx.toInt())

        // Header text falls back to the localized chat-with-your-clinician string until
        // clinicianName emits.
        val message by fragment.viewModel.clinicianName.subscribeAsState(
            stringResource(R.string.ral_chat_chat_with_your_clinician)
        )
        // Both message lists start empty, so the window first draws with no messages.
        val messages by fragment.viewModel.messages.subscribeAsState(emptyList())
        val footerChatMessages by fragment.viewModel.footerChatMessages.subscribeAsState(
            emptyList()
        )
        // Text entry starts empty, and isSubscriber stays false until canSendTextMessages emits.
        val typedMessage by fragment.viewModel.typedMessage.subscribeAsState("")
        val isSubscriber by fragment.viewModel.canSendTextMessages.subscribeAsState(
            false
        )
        // Created once and kept across recompositions only. Unlike the picture-in-picture values
        // below, it is not saveable.
        val clinicianVideoState = remember { ClinicianVideoState(0f, null, emptyList()) }
        // The session starts as AwaitingCreation and the view state as Option.Empty until the
        // first emission.
        val sessionState by fragment.viewModel.sessionState.subscribeAsState(SessionState.AwaitingCreation)
        val viewState by fragment.viewModel.cliniciansTextChatVideoState.subscribeAsState(Option.Empty)

        // remember keeps one flow for this composition; without it, each recomposition would build
        // and subscribe to a new one.
        val dialogStateFlow = remember {
            fragment.viewModel.dialogStateObservable
                .subscribeWhenStarted(fragment.viewLifecycleOwner)
        }
        // Dismissed is used until the flow emits, so no snackbar appears at first.
        val dialogState by dialogStateFlow.collectAsState(initial = TypedDialogState.Dismissed)

        // Falls back to the view model's defaultSubscriberVideoScale before the first emission.
        val subscriberVideoScaleStyle by fragment.viewModel.subscriberVideoScaleStyle
            .subscribeAsState(fragment.viewModel.defaultSubscriberVideoScale)

        // rememberSaveable keeps the picture-in-picture touched flag and offsets across
        // configuration changes and state restoration. They start untouched at 0, 0.
        val initPictureInPictureTouched: MutableState<Boolean> =
            rememberSaveable { mutableStateOf(false) }
        val initPictureInPictureOffsetX: MutableState<Float> =
            rememberSaveable { mutableStateOf(0f) }
        val initPictureInPictureOffsetY: MutableState<Float> =
            rememberSaveable { mutableStateOf(0f) }

        // Both slides use the same offset, so the window rises from below the screen when opened
        // and drops back below when closed. remember(belowScreen) rebuilds the offset lambdas only
        // when the height changes.
        AnimatedVisibility(
            visible = isChatWindowOpened.value,
            enter = fadeIn() +
                slideIn(remember(belowScreen) { { _: IntSize -> belowScreen } }),
            exit = fadeOut() +
                slideOut(remember(belowScreen) { { _: IntSize -> belowScreen } }),
            content = {
                Box(modifier = Modifier.fillMaxSize()) {
                    // Receives the session state and forwards each user action to one view model
                    // method; isClinician is always false here. The picture-in-picture values are
                    // passed twice, as plain values and as their MutableState holders, which lets
                    // ChatWindow write touches and offsets back.
                    ChatWindow(
                        viewState = viewState,
                        clinicianVideoState = clinicianVideoState,
                        onErrorDone = {
                            fragment.viewModel.onVideoErrorDone()
                        },
                        onSessionErrorDone = {
                            fragment.viewModel.onSessionErrorCancelled()
                        },
                        onSubscriberViewStateChanged = { subscriberViewVisible: Boolean ->
                            fragment.viewModel.onSubscriberStateChanged(
                                subscriberViewVisible
                            )
                        },
                        onPublisherViewStateChanged = remember(fragment) {
                            { publisherViewVisible: Boolean ->
                                fragment.viewModel.onPublisherStateChanged(
                                    publisherViewVisible
                                )
                            }
                        },
                        onMuteToggled = { fragment.viewModel.toggleMute() },
                        onCameraSwapToggled = { fragment.viewModel.toggleCameraSwap() },
                        onVideoToggled = { fragment.viewModel.toggleVideo() },
                        onNavigateSettings = { fragment.viewModel.onSettingsRequested() },
                        onNavigateBack = { fragment.viewModel.onNavigateBack() },
                        onEndCall = { fragment.viewModel.hangUp() },
                        onNavigateFromChat = remember(fragment) {
                            { fragment.viewModel.onNavigateFromChat() }
                        },
                        onExpandMessages = { fragment.viewModel.onExpandMessages() },
                        scaleStyle = subscriberVideoScaleStyle,
                        updateTypedMessage = fragment.viewModel::updateTypedMessage,
                        onSendTextMessage = fragment.viewModel::onSendTextMessage,
                        messages = messages,
                        footerChatMessages = footerChatMessages,
                        isClinician = false,
                        message = message,
                        typedMessage = typedMessage,
                        isSubscriber = isSubscriber,
                        sessionState = sessionState,
                        pictureInPictureInitialTouched = initPictureInPictureTouched.value,
                        pictureInPictureOffsetX = initPictureInPictureOffsetX.value,
                        pictureInPictureOffsetY = initPictureInPictureOffsetY.value,
                        isPictureInPictureTouched = initPictureInPictureTouched,
                        pictureInPictureOffsetXState = initPictureInPictureOffsetX,
                        pictureInPictureOffsetYState = initPictureInPictureOffsetY
                    )

                    // Copied into a local val so the smart cast to Snackbar holds inside the
                    // branch, which a delegated property would not allow.
                    when (val state = dialogState) {
                        is TypedDialogState.Snackbar -> {
                            // The host is drawn only while the state is Snackbar. It renders each
                            // shown snackbar with SessionStateSnackBar, taking isError from the
                            // dialog state and making a click perform the snackbar action.
                            SnackbarHost(
                                hostState = state.dialogState.hostState,
                                snackbar = { snackbarData: SnackbarData ->
                                    SessionStateSnackBar(
                                        message = snackbarData.message,
                                        actionLabel = snackbarData.actionLabel,
                                        isError = state.dialogState.isError,
                                        onClick = snackbarData::performAction,
                                        numActions = 1
                                    )
                                }
                            )
                            // Keyed on the dialog state, so each new state starts one
                            // show-and-report cycle and cancels the previous one. A cancelled
                            // coroutine stops inside showSnackbar and skips both calls below.
                            LaunchedEffect(state.dialogState) {
                                // A null or blank action label gives a Short snackbar. Any label,
                                // such as "Retry", gives Indefinite, which stays until the action
                                // is clicked or the snackbar is dismissed.
                                val result = state.dialogState.hostState.showSnackbar(
                                    message = state.dialogState.message,
                                    actionLabel = state.dialogState.actionLabel,
                                    duration = if (state.dialogState.actionLabel.isNullOrBlank()) {
                                        SnackbarDuration.Short
                                    } else {
                                        SnackbarDuration.Indefinite
                                    }
                                )
                                // onActionClose runs only when the action was clicked, not when
                                // the snackbar timed out or was dismissed.
                                if (result == SnackbarResult.ActionPerformed) {
                                    state.dialogState.onActionClose()
                                }
                                // Called for both results, so the view model learns the snackbar
                                // is gone either way.
                                fragment.viewModel.onDialogDismissed(state.dialogState)
                            }
                        }
                        TypedDialogState.Dismissed -> {
                            /* Do nothing */
                        }
                    }
                }
            }
        )
    }
}
