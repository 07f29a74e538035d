/*
 * Draws the remote participant's area, with three outcomes. If video is off it shows an
 * audio-level ring behind a camera-off icon. If there is no subscriber yet it shows a message
 * chosen by session state. Otherwise it hosts the subscriber's platform view in an AndroidView,
 * sized from the constraints and scaled to fit. All three branches rotate with one transition
 * driven by rotationState. The AndroidView's update callback writes the subscriber's reported
 * video size into remembered state. That size is a key for the bounds and scale calculations, so
 * they are recomputed on the next composition. Until a size arrives, they fall back to the full
 * container and a scale of 1.
 */
package com.privario.remoteassist.chat.ui.compose.components

import android.annotation.SuppressLint
import android.graphics.Rect
import android.util.Size
import android.view.Gravity
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.SessionState
import com.privario.remoteassist.chat.av.VideoScaleStyle
import com.privario.remoteassist.chat.ui.compose.calculateSubscriberScale
import com.privario.remoteassist.chat.ui.compose.defaultAnimationSpec
import com.privario.remoteassist.chat.ui.compose.whenViewStateChanged
import com.privario.remoteassist.chat.viewmodel.model.ClinicianVideoState
import com.privario.sabretooth.ui.compose.util.textStyleRalMidScreenText
import com.privario.sabretooth.ui.compose.util.toDp
import com.privario.sabretooth.ui.compose.util.toPx
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.createContainer

/**
 * Called to composition subscriber view.
 *
 * @param modifier the chained modifiers. This should be used passed where it belongs in the
 * layout hierarchy.
 * @param previewMarginTop the preview top margin value.
 * @param rotationState the composition rotation state.
 * @param videoState the video state.
 * @param animationDurationMillis the animation duration in millis.
 * @param sessionState the session state.
 * @param subscriberVideoScale the video scale style for a subscriber stream.
 */
@SuppressLint("UnusedTransitionTargetStateParameter")
@Composable
fun SubscriberView(
    modifier: Modifier,
    previewMarginTop: Dp,
    rotationState: RotationDegree,
    videoState: ClinicianVideoState,
    animationDurationMillis: Int,
    sessionState: SessionState,
    subscriberVideoScale: VideoScaleStyle,
) {
    // One transition keyed on rotationState drives both the rotation and, further down, the
    // subscriber scale, so the two animate together with the same spec.
    val subscriberRotationTransition = updateTransition(rotationState, "Subscriber")
    // The target is the degree of the current RotationDegree, so a change in rotationState
    // animates from the old angle to the new one.
    val subscriberRotation by subscriberRotationTransition.animateFloat(
        transitionSpec = { defaultAnimationSpec(animationDurationMillis, true) },
        label = "Subscriber rotation"
    ) { it.degree }

    // With propagateMinConstraints false, children are not forced up to the modifier's minimum
    // size, so the wrapContentSize and requiredSize children keep their own sizes and are centred.
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center,
        propagateMinConstraints = false
    ) {

        // Pixel versions of the constraints, used below to build the integer Rects for the layout
        // maths.
        val maxWidthPx = maxWidth.toPx()
        val maxHeightPx = maxHeight.toPx()

        // videoOff is nullable, so only an explicit true selects the audio overlay; null falls
        // through to the video branch.
        if (videoState.videoOff == true) {
            Box(
                modifier = Modifier
                    .align(Alignment.Center)
                    .wrapContentSize(Alignment.Center)
                    .rotate(subscriberRotation),
                contentAlignment = Alignment.Center
            ) {
                // Smooths the audio level over 300 ms after a 50 ms delay. It is used as a scale,
                // so on a 360dp-wide container the 120dp ring is drawn at 60dp when the level is
                // 0.5.
                val audioLevel by animateFloatAsState(
                    targetValue = videoState.processedAudioLevel,
                    animationSpec = tween(
                        durationMillis = 300,
                        delayMillis = 50,
                        easing = LinearOutSlowInEasing
                    )
                )
                // The volume ring's base diameter is a third of the container width. Because scale
                // comes after size, only the drawing shrinks or grows and the layout size stays
                // fixed.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(size = this@BoxWithConstraints.maxWidth / 3)
                        .scale(scale = audioLevel)
                        .background(
                            color = colorResource(id = R.color.ral_av_audio_overlay_volume_ring_background),
                            shape = CircleShape
                        )
                )

                // The base ring wraps the icon plus its 16dp padding. On a 360dp width its
                // diameter is 45dp + 32dp = 77dp, and it is drawn over the volume ring.
                Box(
                    modifier = Modifier
                        .wrapContentSize(Alignment.Center)
                        .background(
                            color = colorResource(id = R.color.ral_av_audio_overlay_base_ring_background),
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The icon is an eighth of the container width; contentDescription is null, so
                    // accessibility services get no label for it.
                    Image(
                        painter = painterResource(id = R.drawable.ral_ic_videocam_off_24),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(16.dp)
                            .clip(shape = CircleShape)
                            .size(size = this@BoxWithConstraints.maxWidth / 8),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        } else {
            // An empty subscriber list means no remote stream to show, so only a status text, or
            // nothing, is drawn.
            if (videoState.subscriberInfo.isEmpty()) {

                // As a when expression with no else, every SessionState case must be listed;
                // adding a new state means choosing a message here.
                val textMessage = when (sessionState) {
                    is SessionState.AwaitingCreation,
                    is SessionState.Error,
                    is SessionState.Disconnected,
                    is SessionState.Recreated,
                    is SessionState.Created ->
                        R.string.ral_connecting_message

                    is SessionState.StreamDropped,
                    is SessionState.Connected ->
                        R.string.ral_waiting_message

                    is SessionState.StreamReceived,
                    SessionState.Ended ->
                        // no message is shown for these states
                        null
                }
                // StreamReceived and Ended give null, which leaves the area empty.
                if (textMessage != null) {
                    Text(
                        text = stringResource(id = textMessage),
                        modifier = Modifier
                            .align(alignment = Alignment.Center)
                            .rotate(subscriberRotation),
                        style = textStyleRalMidScreenText()
                    )
                }
            } else {
                // Unkeyed, so the size lasts across recompositions only while this branch stays
                // composed. Switching to the video-off or empty branch and back restarts it at
                // null.
                var subscriberVideoSize by remember { mutableStateOf<Size?>(null) }
                // Rebuilt only when maxWidth or maxHeight change; toInt truncates, so 1079.6px
                // becomes 1079.
                val containerBounds = remember(maxWidth, maxHeight) {
                    Rect(
                        0, 0,
                        maxWidthPx.toInt(), maxHeightPx.toInt()
                    )
                }

                // Recomputed only when the video size, the container size or the rotation changes.
                // While no size has arrived, the scale is 1.
                val subscriberScale = remember(
                    subscriberVideoSize?.width,
                    subscriberVideoSize?.height,
                    containerBounds.width(),
                    containerBounds.height(),
                    rotationState,
                ) {
                    subscriberVideoSize?.let { previewVideoSize ->
                        val subscriberAreaRect = Rect(
                            0, 0,
                            previewVideoSize.width, previewVideoSize.height
                        )
                        // The same Rect is passed as inner and output, so the width and height
                        // read afterwards are whatever this call leaves in it.
                        ViewUtils.dilateBounds(
                            outer = containerBounds,
                            inner = subscriberAreaRect,
                            output = subscriberAreaRect,
                            gravity = Gravity.CENTER
                        )
                        // A null result from the calculation also falls back to 1, meaning no
                        // extra scaling.
                        calculateSubscriberScale(
                            otherClientSize = previewVideoSize,
                            screenContainerBounds = containerBounds,
                            subscriberWidth = subscriberAreaRect.width(),
                            subscriberHeight = subscriberAreaRect.height(),
                            screenRotation = rotationState
                        ) ?: 1f
                    } ?: 1f
                }
                // The target value is re-read from subscriberScale on each composition but shares
                // the rotation transition, so scale and rotation move on the same spec.
                val subscriberScaleAnimated by subscriberRotationTransition.animateFloat(
                    transitionSpec = { defaultAnimationSpec(animationDurationMillis, true) },
                    label = "Subscriber scale"
                ) { subscriberScale }

                // The bounds used for FIT. Without a known video size they equal the whole
                // container; otherwise the video rect is passed through dilateBounds against the
                // container, centred.
                val previewBounds =
                    remember(
                        maxWidthPx,
                        maxHeightPx,
                        subscriberVideoSize?.width,
                        subscriberVideoSize?.height
                    ) {
                        val previewViewSize = subscriberVideoSize
                        val containerArea = Rect(
                            0, 0,
                            maxWidthPx.toInt(), maxHeightPx.toInt()
                        )
                        if (previewViewSize == null) {
                            containerArea
                        } else {
                            val subscriberAreaRect = Rect(
                                0, 0,
                                previewViewSize.width, previewViewSize.height
                            )
                            ViewUtils.dilateBounds(
                                outer = containerArea,
                                inner = subscriberAreaRect,
                                output = subscriberAreaRect,
                                gravity = Gravity.CENTER
                            )
                            subscriberAreaRect
                        }
                    }
                // Only the first subscriber entry is displayed; any further entries are ignored
                // here.
                val subscriber = videoState.subscriberInfo.firstOrNull()

                // FIT uses the size-aware previewBounds. Any other style ignores the video size
                // and dilates the full screen rect against itself.
                val videoSize =
                    if (subscriberVideoScale != VideoScaleStyle.FIT) {
                        val screenBounds =
                            Rect(
                                0, 0,
                                maxWidthPx.toInt(), maxHeightPx.toInt()
                            )
                        val modifiedVideoSize = Rect(0, 0, screenBounds.width(), screenBounds.height())
                        ViewUtils.dilateBounds(
                            outer = screenBounds,
                            inner = modifiedVideoSize,
                            output = modifiedVideoSize,
                            gravity = Gravity.CENTER
                        )
                        modifiedVideoSize
                    } else {
                        previewBounds
                    }

                // requiredSize sets an exact pixel size even if it exceeds the parent's
                // constraints; the parent's centre alignment then keeps it centred.
                val subscriberModifier = Modifier
                    .requiredSize(
                        width = videoSize.width().toDp(),
                        height = videoSize.height().toDp()
                    )
                    .run {
                        // The padding comes after requiredSize, so the outer size stays fixed and
                        // the inner content height shrinks by previewMarginTop.
                        if (subscriberVideoScale == VideoScaleStyle.FILL) {
                            // shift the video down by the preview top margin
                            this.padding(top = previewMarginTop)
                        } else this
                    }

                // The factory creates the container once. The update lambda runs on
                // recompositions, hands the subscriber's view (or null) to the container, and
                // stores the subscriber's size only when it differs. A new size re-keys
                // previewBounds and subscriberScale. The lambda parameter named videoSize shadows
                // the outer videoSize Rect.
                AndroidView(
                    factory = { context ->
                        val inflatedView = createContainer(context)
                        inflatedView
                    },
                    modifier = subscriberModifier
                        .scale(subscriberScaleAnimated)
                        .rotate(subscriberRotation),
                    update = { previewView ->
                        val subscriberInformation =
                            subscriber
                                ?.subscriberInformation
                        previewView whenViewStateChanged subscriberInformation?.view

                        subscriberInformation
                            ?.size
                            ?.takeIf { it != subscriberVideoSize }
                            ?.also { videoSize ->
                                subscriberVideoSize = videoSize
                            }
                    }
                )
            }
        }
    }
}
