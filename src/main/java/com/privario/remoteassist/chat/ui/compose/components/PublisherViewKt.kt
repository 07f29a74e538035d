/*
 * Shows the local publisher's camera feed inside Compose and wraps it in a small preview card.
 * RecipientPreview checks the video control state. When video is enabled, it shows the live feed
 * with a flip-camera icon on top. When video is disabled or not supported, it shows a faint
 * placeholder with a videocam-off icon that animates its rotation. PublisherView turns each
 * PublisherState into the publisher information that is handed to an AndroidView container, and it
 * re-applies that on each update.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.ui.compose.defaultAnimationSpec
import com.privario.remoteassist.chat.ui.compose.whenViewStateChanged
import com.privario.sabretooth.util.createContainer

/**
 * Created, StreamCreated and StreamDestroyed all still carry publisher information, so their view
 * is passed on even after the stream is gone. Destroyed and Error pass null to
 * whenViewStateChanged instead.
 */
@Composable
internal fun PublisherView(publisherState: PublisherState, modifier: Modifier) {

    val publisherView =
        when (publisherState) {
            is PublisherState.Created -> publisherState.publisherInformation
            is PublisherState.StreamCreated -> publisherState.publisherInformation
            is PublisherState.StreamDestroyed -> publisherState.publisherInformation
            is PublisherState.Destroyed -> null
            is PublisherState.Error -> null
        }
    // A container that holds the Publisher's view
    AndroidView(
        factory = { context -> createContainer(context) },
        modifier = modifier,
        update = { container -> container.whenViewStateChanged(publisherView?.view) },
    )
}

/**
 * A canvas that renders the mini preview of the local publisher.
 *
 * @param publisherState An instance of [PublisherState] that holds the
 * [PublisherInformation] from which the publisher's view is obtained.
 */
@Composable
internal fun RecipientPreview(
    modifier: Modifier,
    animationDurationMillis: Int,
    rotationState: RotationDegree,
    standardElevation: Dp,
    previewWidth: Dp,
    previewHeight: Dp,
    previewPaddingTop: Dp,
    previewExtraPaddingEnd: Dp,
    publisherState: PublisherState,
    videoState: ControlState,
    onRecipientPreviewClicked: () -> Unit,
) {
    // Padding comes before the shadow, so the top and end gaps stay outside the rounded card. The
    // clipping shadow trims everything inside, the camera feed included, to the rounded corners.
    // The size comes last, so previewWidth by previewHeight is the card itself, not counting the
    // padding.
    Box(
        modifier
            .padding(top = previewPaddingTop, end = previewExtraPaddingEnd)
            .shadow(
                if (videoState == ControlState.ENABLED) standardElevation else 0.dp,
                RoundedCornerShape(dimensionResource(R.dimen.ral_publisher_preview_border_radius)),
                clip = true,
            )
            .let {
                // Only an enabled video preview reacts to taps. In the other states the modifier
                // is returned unchanged, so the placeholder cannot be clicked.
                if (videoState == ControlState.ENABLED) {
                    it.clickable(onClick = { onRecipientPreviewClicked() })
                } else {
                    it
                }
            }
            .size(previewWidth, previewHeight)
    ) {
        when (videoState) {
            ControlState.ENABLED -> {
                // The feed is emitted first in the Box, so the flip icon declared next is drawn
                // over it.
                PublisherView(publisherState, modifier)
                // flip camera icon
                Icon(
                    painterResource(R.drawable.ral_ic_flip_camera_24),
                    contentDescription = null,
                    modifier =
                        Modifier.size(dimensionResource(R.dimen.ral_publisher_flip_camera_dimensions))
                            .background(colorResource(R.color.black))
                            .padding(
                                dimensionResource(R.dimen.ral_publisher_flip_camera_padding)
                            )
                            .rotate(rotationState.degree)
                            .align(
                                when (rotationState) {
                                    // The icon's corner follows the rotation state. It sits at the
                                    // bottom end with no rotation, at the top end for LEFT_90 and
                                    // at the bottom start for RIGHT_90. Its rotation is applied
                                    // straight from rotationState.degree, without animation.
                                    RotationDegree.NO -> Alignment.BottomEnd
                                    RotationDegree.LEFT_90 -> Alignment.TopEnd
                                    RotationDegree.RIGHT_90 -> Alignment.BottomStart
                                }
                            ),
                    tint = colorResource(R.color.white),
                )
            }
            // Both non-enabled states share the same placeholder, with no shadow elevation and no
            // click handling.
            ControlState.DISABLED,
            ControlState.NOT_SUPPORTED -> {
                Box(
                    Modifier.fillMaxSize().background(colorResource(R.color.white_10))
                ) {
                    // The transition animates from the previous rotation's degree to the current
                    // one, using defaultAnimationSpec and animationDurationMillis. It exists only
                    // while this branch is shown, so it starts fresh each time video stops being
                    // enabled.
                    val animatedRotationDegree by
                        updateTransition(rotationState, label = "Publisher")
                            .animateFloat(
                                transitionSpec = {
                                    defaultAnimationSpec(animationDurationMillis, true)
                                },
                                label = "Publisher rotation",
                            ) { state ->
                                state.degree
                            }
                    // videocam icon
                    Icon(
                        painterResource(R.drawable.ral_ic_videocam_off_24),
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center).rotate(animatedRotationDegree),
                        tint = colorResource(R.color.white),
                    )
                }
            }
        }
    }
}
