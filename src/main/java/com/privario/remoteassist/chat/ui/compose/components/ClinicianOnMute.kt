/*
 * Shows a floating label with a muted-microphone icon while the first subscriber reports no audio,
 * and positions it around the video preview, chat bubble and control panel. A single transition
 * keyed on a pair of (shown flag, device rotation) drives four animated values: rotation angle,
 * maximum width, vertical offset and horizontal offset. The overlay's measured size is fed back
 * through onSizeChanged, so each layout pass can change the next target state and the rotated
 * bubble height. Visibility itself fades in and out separately, driven directly by the mute flag.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSizeIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.ui.compose.ChatBubbleData
import com.privario.remoteassist.chat.ui.compose.defaultAnimationSpec
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.sabretooth.ui.compose.util.clinicianMutedBackground
import com.privario.sabretooth.ui.compose.util.getBottomCenter
import com.privario.sabretooth.ui.compose.util.isAreaVisible
import com.privario.sabretooth.ui.compose.util.textStyleClinicianMutedLabel
import com.privario.sabretooth.ui.compose.util.toDp
import com.privario.sabretooth.ui.compose.util.toPx

/**
 * A composable function that displays a label when the clinician's audio is muted.
 *
 * @param modifier The modifier to be applied to the composable.
 * @param clinicianName The name of the clinician.
 * @param clinicianVideoState An object containing the state of the clinician video.
 * @param rotationState The rotation degree of the patient's device.
 * @param animationDurationMillis Duration of the animation.
 * @param screenSize The size of the screen.
 * @param previewWidth Width of the floating video preview.
 * @param previewPaddingTop Top padding of the floating video preview.
 * @param controlPanelSize The size of the player control panel.
 * @param previewExtraPaddingEnd Extra end padding of the floating video preview.
 * @param chatBubbleData Position and size of the chat bubble.
 */
@Composable
internal fun ClinicianOnMute(
    modifier: Modifier,
    clinicianName: String?,
    clinicianVideoState: ClinicianVideoState,
    rotationState: RotationDegree,
    animationDurationMillis: Int,
    screenSize: IntSize,
    previewWidth: Dp,
    previewPaddingTop: Dp,
    controlPanelSize: IntSize,
    previewExtraPaddingEnd: Dp,
    chatBubbleData: ChatBubbleData,
) {
    // Starts at 0x0 and is only updated by onSizeChanged on the label, so the first composition
    // computes its target and landscape bubble height from a zero size until the label has been
    // measured.
    val overlaySize = remember { mutableStateOf(IntSize(0, 0)) }
    // True only when the first subscriber reports no audio.
    // With no subscribers, or no subscriber information, it is false and the label stays hidden.
    val isClinicianMuted =
        clinicianVideoState.subscriberInfo.firstOrNull()?.subscriberInformation?.let { info ->
            !info.hasAudio
        } ?: false
    // The initial pair is (false, rotationState), so the first targets are computed as hidden in
    // the starting orientation.
    val transitionState = remember { MutableTransitionState(false to rotationState) }
    // Reassigned on every recomposition; a change in either the shown flag or the rotation starts
    // a new animation toward the new pair.
    transitionState.targetState = (isClinicianMuted && overlaySize.value.isAreaVisible) to rotationState

    val clinicianOnMuteTransition = updateTransition(
        transitionState, "Clinician on mute",
    )
    // Each spec receives initialState.first, whether the label was shown before this transition,
    // so timing can differ between appearing and moving an already visible label.
    val rotation by clinicianOnMuteTransition.animateFloat(
        transitionSpec = { defaultAnimationSpec(animationDurationMillis, initialState.first) },
        label = "Clinician on mute rotation",
        targetValueByState = { (_, rotation) -> rotation.degree },
    )

    // For example, in portrait with a 400dp screen width, a 120dp preview and 8dp extra end
    // padding, the cap is 400 - (120 + 16) = 264dp; rotated, the screen height minus preview top
    // padding and control panel height bounds it instead.
    val maxWidth by clinicianOnMuteTransition.animateDp(
        transitionSpec = { defaultAnimationSpec(animationDurationMillis, initialState.first) },
        label = "Clinician on mute max width",
        targetValueByState = { (_, rotation) ->
            when (rotation) {
                RotationDegree.RIGHT_90, RotationDegree.LEFT_90 ->
                    screenSize.height.toDp() - previewPaddingTop - controlPanelSize.height.toDp()
                RotationDegree.NO ->
                    screenSize.width.toDp() - (previewWidth + previewExtraPaddingEnd * 2)
            }
        },
    )

    // Also used as the row's vertical padding, so the offsets below stay consistent with the
    // bubble's drawn padding.
    val verticalPadding = 8.dp
    val contentPadding = 10.dp
    val labelBubbleSpacing = 12.dp
    // Uses the rotationState parameter directly, not the transition state, so it switches
    // immediately when the rotation changes.
    val bubbleHeight = when (rotationState) {
        RotationDegree.RIGHT_90, RotationDegree.LEFT_90 ->
            labelBubbleSpacing +
                verticalPadding +
                overlaySize.value.height.toDp() +
                (chatBubbleData.height?.toDp() ?: 0.dp)
        RotationDegree.NO -> {
            // A hidden chat bubble falls back to the control panel height; for an 80dp panel the
            // portrait height is 8 + 12 + 80 = 100dp.
            val paddingRelativeToDevice = if (chatBubbleData.isVisible) {
                chatBubbleData.topOfBubbleToScreenBottom
            } else {
                controlPanelSize.height.toDp()
            }
            verticalPadding + labelBubbleSpacing + paddingRelativeToDevice
        }
    }

    // In portrait the label is lifted by bubbleHeight, so the 100dp example above gives -100dp;
    // rotated, it rises by half the screen height.
    val verticalOffset by clinicianOnMuteTransition.animateDp(
        transitionSpec = { defaultAnimationSpec(animationDurationMillis, initialState.first) },
        label = "Clinician on mute translationY",
        targetValueByState = { (_, rotation) ->
            when (rotation) {
                RotationDegree.RIGHT_90, RotationDegree.LEFT_90 -> {
                    -screenSize.height.toDp() / 2
                }
                RotationDegree.NO -> -bubbleHeight
            }
        },
    )

    // The subtracted amount is chosen from the current rotationState, while the sign comes from
    // the transition's rotation: LEFT_90 shifts right, RIGHT_90 shifts left and NO keeps zero.
    val horizontalOffset by clinicianOnMuteTransition.animateDp(
        transitionSpec = { defaultAnimationSpec(animationDurationMillis, initialState.first) },
        label = "Clinician on mute translationX",
        targetValueByState = { (_, rotation) ->
            val offset = screenSize.width / 2 - when (rotationState) {
                RotationDegree.RIGHT_90, RotationDegree.LEFT_90 ->
                    (chatBubbleData.height?.toDp() ?: 0.dp) + verticalPadding
                RotationDegree.NO -> {
                    chatBubbleData.topOfBubbleToScreenBottom - verticalPadding
                }
            }.toPx()

            when (rotation) {
                RotationDegree.LEFT_90 -> offset.toDp()
                RotationDegree.RIGHT_90 -> -offset.toDp()
                else -> 0.toDp()
            }
        },
    )

    // wrapContentSize with unbounded = true lets the label measure past its parent's bounds, and
    // requiredSizeIn then caps only its width at the animated maxWidth. onSizeChanged reports the
    // laid-out size, which the graphicsLayer translation and rotation that follow do not change.
    AnimatedVisibility(
        visible = isClinicianMuted,
        modifier = modifier
            .wrapContentSize(Alignment.TopStart, unbounded = true)
            .requiredSizeIn(maxWidth = maxWidth)
            .onSizeChanged { overlaySize.value = it }
            .graphicsLayer(
                translationX = horizontalOffset.toPx(),
                translationY = verticalOffset.toPx(),
                rotationZ = rotation,
                transformOrigin = TransformOrigin.getBottomCenter(),
            ),
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // The rounded background sits behind the padding, so the padded area is coloured as part
        // of the bubble.
        Row(
            modifier = Modifier
                .background(
                    color = clinicianMutedBackground,
                    shape = RoundedCornerShape(5.dp),
                )
                .padding(horizontal = contentPadding, vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left without a content description, so accessibility relies on the text label beside
            // it.
            Icon(
                painter = painterResource(id = R.drawable.ral_ic_mic_off_24),
                contentDescription = null,
                tint = colorResource(R.color.white),
            )

            // A null clinicianName selects the anonymous string; any other value is passed as the
            // format argument of the named string.
            val label = clinicianName
                ?.let {
                    stringResource(
                        id = R.string.ral_clinician_muted_named,
                        it,
                    )
                }
                ?: stringResource(id = R.string.ral_clinician_muted_anonymous)

            Text(
                text = label,
                style = textStyleClinicianMutedLabel(),
                modifier = Modifier.padding(start = 8.dp),
            )
        }
    }
}
