/*
 * Draws a bottom-anchored row of call controls (microphone, camera, chat with an unread badge, end
 * call) and, above it, a bubble showing the newest chat message. The row's measured size, the
 * bubble's measured size, the rotation and the screen size form a BubbleAnimationState. One
 * transition over that state derives the bubble's width, rotation, translation, tip width and
 * padding, so a rotation other than NO turns the bubble and moves it sideways. The bubble is shown
 * only once a message exists and the row and bubble width have been measured. Its size and height
 * are reported back through onChatBubbleSizeChanged.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideIn
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.ui.compose.BubbleAnimationState
import com.privario.remoteassist.chat.ui.compose.ChatBubbleData
import com.privario.remoteassist.chat.ui.compose.defaultAnimationSpec
import com.privario.remoteassist.chat.ui.compose.getBubbleWidth
import com.privario.sabretooth.ui.compose.util.BottomCenter
import com.privario.sabretooth.ui.compose.util.avControlButtonDimension
import com.privario.sabretooth.ui.compose.util.avControlPannelVerticalPadding
import com.privario.sabretooth.ui.compose.util.chatNewMessageBadge
import com.privario.sabretooth.ui.compose.util.chatNewMessageButtonBackground
import com.privario.sabretooth.ui.compose.util.textStyleChatNewMessagesCount
import com.privario.sabretooth.ui.compose.util.toDp
import com.privario.sabretooth.ui.compose.util.toPx

/**
 * Clicks and toggles are passed straight to the matching buttons. onSizeChanged receives the row's
 * measured size, and onChatBubbleSizeChanged receives bubble visibility, size and height.
 */
@Suppress("LongParameterList")
@Composable
fun BoxScope.ControlPanel(
    screenSize: IntSize,
    previewExtraPadding: Dp,
    previewHeight: Dp,
    scaleVideoButtonHeight: Dp,
    previewMarginTop: Dp,
    microphoneState: ControlState,
    videoState: ControlState,
    rotationState: RotationDegree,
    animationDurationMillis: Int,
    lastNewMessage: String?,
    newMessagesCount: Int,
    onSizeChanged: (IntSize) -> Unit,
    onChatBubbleSizeChanged: (ChatBubbleData) -> Unit,
    onNotSeenMessageClicked: () -> Unit,
    onMicrophoneStateToggled: () -> Unit,
    onVideoStateToggled: () -> Unit,
    onChatClick: () -> Unit,
    onEndCall: () -> Unit,
) {
    val cornerRadius = dimensionResource(id = R.dimen.ral_join_the_call_corner_radius)
    val roundedCornerShape = RoundedCornerShape(topStart = cornerRadius, topEnd = cornerRadius)
    // Keyed on screenSize, so a new screen size resets this to zero and makes canAnimate false
    // until the Row is measured again at 196.
    var controlPanelSize by remember(screenSize) { mutableStateOf(IntSize.Zero) }
    val controlPanelWidth = controlPanelSize.width.toDp()
    val controlPanelHeight = controlPanelSize.height.toDp()
    // Has no key, so it survives screen size changes and stays true once set for the life of this
    // composition.
    var hasWidthInitialised by remember {
        mutableStateOf(false)
    }
    // Gates both the bubble's visibility and the animation flag passed to most transition specs.
    // It is false on the first frames, before anything has been measured.
    val canAnimate = lastNewMessage != null && controlPanelSize.height != 0 && controlPanelSize.width != 0
        && hasWidthInitialised

    // Starts at full screen width and zero height until the bubble's own onSizeChanged at 342
    // reports its real size.
    var bubbleSize by remember(screenSize) { mutableStateOf(IntSize(screenSize.width, 0)) }

    // A change to any key builds a new state object, which the transition treats as a new target,
    // animating every property below toward values derived from it.
    val bubbleState = remember(rotationState, screenSize, controlPanelSize, bubbleSize) {
        BubbleAnimationState(
            rotation = rotationState,
            screenSize = screenSize,
            controlPanelSize = controlPanelSize,
            bubbleSize = bubbleSize,
        )
    }

    val transition = updateTransition(bubbleState, label = null)

    // Before the width is first non-zero, hasWidthInitialised is false, so this spec gets false as
    // its animation flag.
    val bubbleWidth by transition.animateDp(
        transitionSpec = {
            defaultAnimationSpec(animationDurationMillis, canAnimate && hasWidthInitialised)
        },
        label = "Bubble width",
    ) { state ->
        getBubbleWidth(
            state.rotation,
            state.screenSize,
            state.controlPanelSize,
            previewHeight,
            previewMarginTop,
            previewExtraPadding,
            scaleVideoButtonHeight,
        )
    }

    // Stays true once the bubble width has become non-zero.
    hasWidthInitialised = hasWidthInitialised || bubbleWidth != 0.dp

    // The enum's degree value is used directly as rotationZ in the graphicsLayer at 331.
    val bubbleRotation by transition.animateFloat(
        transitionSpec = {
            defaultAnimationSpec(animationDurationMillis, canAnimate && hasWidthInitialised)
        },
        label = "Bubble rotation",
    ) { state ->
        state.rotation.degree
    }

    // This spec is gated only by canAnimate. For example, a panel 200 dp wide gives halfWidth 100
    // dp, so LEFT_90 shifts the bubble +100 dp, RIGHT_90 shifts it -100 dp and NO leaves it
    // centred.
    val bubbleTranslationX by transition.animateDp(
        transitionSpec = {
            defaultAnimationSpec(animationDurationMillis, canAnimate)
        },
        label = "Bubble translationX",
    ) { state ->
        val halfWidth = state.controlPanelSize.width.toDp() / 2f
        when (state.rotation) {
            RotationDegree.NO -> 0.dp
            RotationDegree.LEFT_90 -> halfWidth
            RotationDegree.RIGHT_90 -> -halfWidth
        }
    }

    // Negative values lift the bubble, which is aligned to the bottom of the Box, above the panel.
    val bubbleTranslationY by transition.animateDp(
        transitionSpec = {
            defaultAnimationSpec(animationDurationMillis, canAnimate && hasWidthInitialised)
        },
        label = "Bubble translationY",
    ) { state ->
        when (state.rotation) {
            // Unrotated, the lift is the panel height less its vertical padding.
            RotationDegree.NO -> -(state.controlPanelSize.height.toDp() - avControlPannelVerticalPadding)
            // Rotation pivots on the bubble's bottom centre, so after a 90 degree turn half the
            // bubble width would sit below the pivot. Lifting by half the width keeps it clear of
            // the panel. This uses the live controlPanelHeight rather than the state's value.
            RotationDegree.LEFT_90, RotationDegree.RIGHT_90 -> -controlPanelHeight - getBubbleWidth(
                state.rotation,
                state.screenSize,
                state.controlPanelSize,
                previewHeight,
                previewMarginTop,
                previewExtraPadding,
                scaleVideoButtonHeight,
            ) / 2f
        }
    }

    // The tip pointing at the chat button is drawn only when unrotated. It shrinks to zero as the
    // bubble turns.
    val bubbleTipWidth by transition.animateDp(
        transitionSpec = {
            defaultAnimationSpec(animationDurationMillis, canAnimate)
        },
        label = "Bubble tip width",
    ) { state ->
        when (state.rotation) {
            RotationDegree.NO -> 20.dp
            RotationDegree.LEFT_90, RotationDegree.RIGHT_90 -> 0.dp
        }
    }

    val chatBubbleHorizontalPadding by transition.animateDp(
        transitionSpec = {
            defaultAnimationSpec(animationDurationMillis, canAnimate)
        },
        label = "Bubble horizontal padding",
    ) { state ->
        when (state.rotation) {
            // Also sets the margin used by tipWidthTotal at 317 and the NewMessageBubble padding.
            RotationDegree.NO -> 24.dp
            RotationDegree.LEFT_90, RotationDegree.RIGHT_90 -> previewExtraPadding
        }
    }

    // Stores the Row's size so bubbleState and canAnimate update, then forwards it to the caller.
    // wrapContentHeight(unbounded = true) lets the Row take its full measured height even under
    // smaller constraints.
    val bubbleModifier = Modifier
        .onSizeChanged {
            controlPanelSize = it
            onSizeChanged(it)
        }
        .wrapContentHeight(unbounded = true)

    Row(
        modifier = bubbleModifier
            .align(Alignment.BottomCenter)
            .background(
                color = colorResource(id = R.color.white_10),
                shape = roundedCornerShape,
            )
            .padding(
                vertical = avControlPannelVerticalPadding,
            )
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        AvControlButton(
            modifier = Modifier,
            labelRes = R.string.ral_av_control_mute,
            enabledIconRes = R.drawable.ral_ic_mic_24,
            disabledIconRes = R.drawable.ral_ic_mic_off_24,
            state = microphoneState,
            onClick = onMicrophoneStateToggled,
        )

        AvControlButton(
            modifier = Modifier,
            labelRes = R.string.ral_av_control_camera,
            enabledIconRes = R.drawable.ral_ic_videocam_24,
            disabledIconRes = R.drawable.ral_ic_videocam_off_24,
            state = videoState,
            onClick = onVideoStateToggled,
        )

        val hasNewMessage = newMessagesCount > 0
        Box {
            // Always ENABLED with the same icon in both states. The background depends on
            // newMessagesCount > 0, while the tint depends on a non-null lastNewMessage, so the
            // two can differ.
            AvControlButton(
                modifier = Modifier,
                labelRes = R.string.ral_av_control_chat,
                enabledIconRes = R.drawable.ral_ic_chat_24,
                disabledIconRes = R.drawable.ral_ic_chat_24,
                state = ControlState.ENABLED,
                onClick = onChatClick,
                backgroundColor = if (hasNewMessage) {
                    chatNewMessageButtonBackground
                } else {
                    getStateBackgroundColor(ControlState.ENABLED)
                },
                iconTint = if (lastNewMessage != null) {
                    colorResource(id = R.color.ral_av_control_button_enabled)
                } else {
                    getStateIconTint(ControlState.ENABLED)
                },
            )

            // The badge scale animates from 0 to 1 when a count appears and back to 0 when it
            // drops to zero.
            val newMessageCountTransition = updateTransition(hasNewMessage, label = "Badge")

            val badgeSize by newMessageCountTransition.animateFloat(
                transitionSpec = {
                    defaultAnimationSpec(animationDurationMillis, hasNewMessage)
                },
                label = "Badge scale",
            ) {
                if (it) 1f else 0f
            }

            val infinitePadding = 16.dp

            // Padding shrinks as the badge grows: at badgeSize 0.5 the top and end padding are
            // each 8 dp, and at 1 they are 0. Scale 0 keeps the badge invisible while there are no
            // new messages.
            Box(
                modifier = Modifier
                    .defaultMinSize(
                        minWidth = 20.dp,
                        minHeight = 20.dp,
                    )
                    .align(Alignment.TopEnd)
                    .padding(
                        start = 0.dp,
                        top = infinitePadding - badgeSize * infinitePadding,
                        end = infinitePadding - badgeSize * infinitePadding,
                        bottom = 0.dp,
                    )
                    .scale(badgeSize)
                    .background(
                        color = chatNewMessageBadge,
                        shape = CircleShape,
                    ),
            ) {
                // Counts above 99 show a single character instead of the number, so the badge
                // stays small.
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    style = textStyleChatNewMessagesCount(),
                    text = if (newMessagesCount > 99) "\u2026" else newMessagesCount.toString(),
                )
            }
        }

        EndCallButton(Modifier, onEndCall)
    }

    // The slide-in enter animation starts from previewMarginTop converted to pixels, downward.
    val bubbleInitialOffset = IntOffset(0, previewMarginTop.toPx().toInt())

    // Keeps the last non-null message, so the bubble still has text while it fades out after
    // lastNewMessage becomes null.
    var shownMessage by remember { mutableStateOf<String?>("") }
    // State is written during composition only when the value differs, so this does not trigger
    // endless recomposition.
    if (lastNewMessage != null && shownMessage != lastNewMessage) {
        shownMessage = lastNewMessage
    }

    val layoutDirection = LocalLayoutDirection.current

    val chatMarginHorizontal = chatBubbleHorizontalPadding

    // For example, an 80 dp panel and a 56 dp button give 40 + 28 = 68 dp.
    val chatMarginTop = controlPanelHeight / 2f + avControlButtonDimension / 2f

    // Reported as topOfBubbleToScreenBottom. Unrotated, it adds the margin above the panel, while
    // rotated it is the bubble's measured height alone.
    val bubbleHeightDp = when (rotationState) {
        RotationDegree.NO -> chatMarginTop + bubbleSize.height.toDp()
        RotationDegree.LEFT_90,
        RotationDegree.RIGHT_90,
        -> bubbleSize.height.toDp()
    }

    // The width of the bubble's content between its two horizontal margins.
    val tipWidthTotal = controlPanelWidth - chatMarginHorizontal * 2

    // Position of the chat button centre (third button) relative to the bubble width.
    val tipRelativePosition = remember(layoutDirection, controlPanelWidth) {
        // With SpaceEvenly, four buttons leave five equal gaps. For a 360 dp panel and 56 dp
        // buttons, the gap is 27.2 dp and the third centre is 221.6 dp, or 138.4 dp in RTL. With
        // 24 dp margins this gives (221.6 - 24) / 312, about 0.63. This is not recomputed while
        // chatMarginHorizontal animates, because only layoutDirection and width are keys.
        val spaceBetween = (controlPanelWidth - avControlButtonDimension * 4) / 5
        var buttonCenterPosition = (spaceBetween + avControlButtonDimension) * 3 - avControlButtonDimension / 2f

        if (layoutDirection == LayoutDirection.Rtl) {
            buttonCenterPosition = controlPanelWidth - buttonCenterPosition
        }

        (buttonCenterPosition - chatMarginHorizontal) / tipWidthTotal
    }

    // The graphicsLayer moves and turns the bubble only when drawn, without changing layout.
    // requiredWidth forces the animated width whatever the parent allows. Visibility follows
    // canAnimate.
    AnimatedVisibility(
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .graphicsLayer(
                translationX = bubbleTranslationX.toPx(),
                translationY = bubbleTranslationY.toPx(),
                rotationZ = bubbleRotation,
                transformOrigin = TransformOrigin.BottomCenter,
            )
            .requiredWidth(bubbleWidth)
            .onSizeChanged {
                bubbleSize = it
            },
        visible = canAnimate,
        enter = fadeIn(initialAlpha = 0f) + slideIn(initialOffset = { bubbleInitialOffset }),
        exit = fadeOut(targetAlpha = 0f),
    ) {
        NewMessageBubble(
            tipRelativePosition = tipRelativePosition,
            backgroundTipWidth = bubbleTipWidth,
            message = shownMessage ?: "",
            modifier = Modifier
                .padding(
                    horizontal = chatMarginHorizontal,
                    vertical = previewExtraPadding,
                ),
            onClick = onNotSeenMessageClicked,
        )
    }

    // Runs on every recomposition of ControlPanel, not only when these values change.
    onChatBubbleSizeChanged(
        ChatBubbleData(
            isVisible = canAnimate,
            bubbleSize = bubbleSize,
            topOfBubbleToScreenBottom = bubbleHeightDp,
        ),
    )
}
