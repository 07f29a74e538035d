/*
 * Two Compose buttons for the video view, where ExpandViewButton picks and rotates an icon from
 * the current scale style and rotation, then passes it to RippleButton for drawing. RippleButton
 * draws a fixed-size Material Button whose background colour animates on each change and whose
 * icon crossfades between an enabled and a disabled drawable. Both clicks, on the button and on
 * the rotated icon, go to the same onToggleVideoScale callback.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.remoteassist.chat.av.VideoScaleStyle

@Composable
fun ExpandViewButton(
    modifier: Modifier = Modifier,
    elevation: Dp,
    enabled: Boolean,
    rotationState: RotationDegree,
    subscriberVideoScale: VideoScaleStyle,
    onToggleVideoScale: () -> Unit
) {
    // FIT shows the open-in-full icon; every other scale style shows the close-fullscreen icon.
    val expandState = if (subscriberVideoScale == VideoScaleStyle.FIT) {
        R.drawable.ral_ic_open_in_full_24
    } else {
        R.drawable.ic_close_fullscreen
    }

    // The LEFT_90 offset is always added to the current rotation, so the icon turns with the video
    // while keeping that fixed base turn.
    val rotation = RotationDegree.LEFT_90.degree + rotationState.degree

    RippleButton(
        modifier = modifier,
        iconModifier = Modifier
            .rotate(rotation)
            .clickable { onToggleVideoScale() },
        buttonSize = 48.dp,
        enabledIconRes = expandState,
        iconTint = colorResource(id = R.color.white),
        buttonIsEnabled = enabled,
        backgroundColor = colorResource(id = R.color.ral_av_audio_overlay_icon_tint),
        shape = RoundedCornerShape(dimensionResource(id = R.dimen.ral_publisher_preview_border_radius)),
        elevation = ButtonDefaults.elevation(
            defaultElevation = elevation,
            pressedElevation = 0.dp,
            disabledElevation = 0.dp
        ),
        onClick = onToggleVideoScale
    )
}

@Composable
fun RippleButton(
    modifier: Modifier = Modifier,
    iconModifier: Modifier = Modifier,
    buttonSize: Dp,
    @DrawableRes enabledIconRes: Int,
    @DrawableRes disabledIconRes: Int = enabledIconRes,
    iconTint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
    buttonIsEnabled: Boolean,
    backgroundColor: Color,
    shape: Shape = MaterialTheme.shapes.small,
    contentPadding: Dp = 13.dp,
    elevation: ButtonElevation?,
    onClick: () -> Unit
) {
    // Animate backgroundColor changes
    val animBackgroundColor by animateColorAsState(backgroundColor)

    // Only the background colour is overridden; the icon colour comes from iconTint, not from
    // these defaults.
    val colors = ButtonDefaults.buttonColors(
        backgroundColor = animBackgroundColor
    )

    // This is remembered without a key, so the padding from the first composition stays even if
    // contentPadding changes later.
    val buttonPadding = remember { PaddingValues(contentPadding) }

    // requiredSize keeps the button at buttonSize whatever the parent allows, and clipToBounds
    // crops anything drawn past that square, such as the rotated icon.
    Button(
        modifier = modifier
            .requiredSize(buttonSize)
            .clipToBounds(),
        onClick = onClick,
        elevation = elevation,
        shape = shape,
        colors = colors,
        contentPadding = buttonPadding
    ) {
        // buttonIsEnabled only chooses which drawable is shown. If disabledIconRes keeps its
        // default, both states use the same icon and the crossfade shows no change.
        Crossfade(targetState = buttonIsEnabled) { isToggleEnabled ->
            Icon(
                painter = painterResource(
                    id = if (isToggleEnabled) {
                        enabledIconRes
                    } else {
                        disabledIconRes
                    }
                ),
                contentDescription = null,
                modifier = iconModifier,
                tint = iconTint,
            )
        }
    }
}
