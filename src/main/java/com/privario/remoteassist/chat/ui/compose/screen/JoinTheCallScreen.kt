/*
 * Renders the pre-call screen: a full-screen publisher preview with a translucent panel pinned to
 * its bottom edge that holds the microphone and camera toggles and the join button. The screen
 * keeps no state of its own. Control states, the join button's enabled flag and the publisher
 * state all come in as arguments, and every click is forwarded to a caller-supplied lambda.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.PublisherState
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.ui.compose.components.AvControlButton
import com.privario.remoteassist.chat.ui.compose.components.PublisherView
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing

/**
 * A toggle click only invokes its callback, so an icon changes only after the caller passes back a
 * new microphoneState or videoState. isButtonEnabled reaches the join button alone; it is not
 * passed to either toggle.
 */
@Composable
internal fun JoinTheCallScreen(
    microphoneState: ControlState,
    videoState: ControlState,
    isButtonEnabled: Boolean,
    onMicrophoneStateToggled: () -> Unit,
    onVideoStateToggled: () -> Unit,
    onJoinTheCall: () -> Unit,
    publisherState: PublisherState
) {
    // Box draws its children in declaration order, so the preview, declared first, sits under the
    // panel. If it came later, its fillMaxSize would cover the controls.
    Box(contentAlignment = Alignment.TopStart) {
        PublisherView(
            publisherState = publisherState,
            modifier = Modifier
                .fillMaxSize()
        )
        // The radius is read once so both rounded top corners match.
        val cornerRadius = dimensionResource(id = R.dimen.ral_join_the_call_corner_radius)
        // The background comes before padding, so the tinted shape also fills the padded area.
        // align(BottomCenter) keeps the panel at the bottom of the Box. Only the top corners are
        // rounded, because the panel rests on the bottom edge.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .background(
                    color = colorResource(id = R.color.black_50),
                    shape = RoundedCornerShape(
                        topStart = cornerRadius,
                        topEnd = cornerRadius,
                    ),
                )
                .padding(vertical = defaultVerticalSpacing)
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
        ) {
            // The row centres the two toggles, and its bottom padding spaces them from the join
            // button below.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = dimensionResource(id = R.dimen.ral_vertical_spacing),
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                AvControlButton(
                    enabledIconRes = R.drawable.ral_ic_mic_24,
                    disabledIconRes = R.drawable.ral_ic_mic_off_24,
                    labelRes = R.string.ral_av_control_mute,
                    state = microphoneState,
                    onClick = onMicrophoneStateToggled
                )
                // This fixed gap separates the microphone and camera toggles.
                Spacer(modifier = Modifier.width(33.dp))
                // The enabled slot gets the plain camera icon and the disabled slot the crossed-out
                // one, the same pairing as the microphone button above.
                AvControlButton(
                    enabledIconRes = R.drawable.ral_ic_videocam_24,
                    disabledIconRes = R.drawable.ral_ic_videocam_off_24,
                    labelRes = R.string.ral_av_control_camera,
                    state = videoState,
                    onClick = onVideoStateToggled
                )
            }
            // The join button is indented from the panel edges by the horizontal padding.
            PrimaryYellowButton(
                modifier = Modifier
                    .padding(horizontal = defaultHorizontalPadding),
                textRes = R.string.ral_join_the_call_button,
                isEnabled = isButtonEnabled,
                onClick = onJoinTheCall
            )
        }
    }
}
