/*
 * Draws circular audio/video call control buttons, each with a state-dependent icon and a text
 * label below it. AvControlButton and EndCallButton both delegate to BaseAvControlButton, which
 * does all the layout and animation. Colors come from getStateBackgroundColor and
 * getStateIconTint, which read color resources for the given ControlState. When the state changes
 * between recompositions, the background color animates and the icon crossfades.
 */
package com.privario.remoteassist.chat.ui.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.model.ControlState
import com.privario.sabretooth.ui.compose.util.WhiteRippleTheme
import com.privario.sabretooth.ui.compose.util.getAvControlButtonDimension
import com.privario.sabretooth.ui.compose.util.getNoButtonElevation
import com.privario.sabretooth.ui.compose.util.textStyleControlLabel

/**
 * Both colors default from state, so a caller that passes only state gets a matching color pair on
 * every recomposition; passing either color explicitly overrides that default alone.
 */
@Composable
fun AvControlButton(
    modifier: Modifier = Modifier,
    @DrawableRes
    enabledIconRes: Int,
    @DrawableRes
    disabledIconRes: Int,
    @StringRes
    labelRes: Int,
    state: ControlState,
    @Suppress("MemberVisibilityCanBePrivate")
    backgroundColor: Color = getStateBackgroundColor(state),
    @Suppress("MemberVisibilityCanBePrivate")
    iconTint: Color = getStateIconTint(state),
    onClick: () -> Unit
) {
    BaseAvControlButton(
        modifier = modifier,
        enabledIconRes = enabledIconRes,
        disabledIconRes = disabledIconRes,
        labelRes = labelRes,
        state = state,
        backgroundColor = backgroundColor,
        iconTint = iconTint,
        onClick = onClick
    )
}

// The ripple theme is the library's older API, which it still applies.
@Suppress("DEPRECATION_ERROR")
@Composable
fun BaseAvControlButton(
    modifier: Modifier = Modifier,
    @DrawableRes
    enabledIconRes: Int,
    @DrawableRes
    disabledIconRes: Int,
    @StringRes
    labelRes: Int,
    state: ControlState,
    backgroundColor: Color,
    iconTint: Color,
    onClick: () -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The white ripple covers only the button, because the label Text sits outside this
        // provider.
        CompositionLocalProvider(
            LocalRippleTheme provides WhiteRippleTheme
        ) {
            val buttonElevation = getNoButtonElevation()
            // animateColorAsState eases toward each new backgroundColor instead of jumping. For
            // example, a state change from DISABLED to ENABLED fades the circle between the two
            // resource colors.
            val buttonColors = ButtonDefaults.buttonColors(
                backgroundColor = animateColorAsState(backgroundColor).value
            )
            // remember keeps one PaddingValues instance across recompositions rather than
            // allocating a new one each time.
            val buttonContentPadding = remember {
                PaddingValues(13.dp)
            }
            Button(
                onClick = onClick,
                modifier = Modifier.size(getAvControlButtonDimension()),
                elevation = buttonElevation,
                shape = CircleShape,
                colors = buttonColors,
                contentPadding = buttonContentPadding

            ) {
                // Crossfade keys on state, so the icon fades only when the ControlState value
                // changes, not when icon resource ids or tint change.
                Crossfade(targetState = state) { controlState ->
                    val iconRes = when (controlState) {
                        ControlState.ENABLED -> enabledIconRes
                        // NOT_SUPPORTED has no icon of its own and is drawn exactly like DISABLED.
                        ControlState.DISABLED,
                        ControlState.NOT_SUPPORTED -> disabledIconRes
                    }
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        tint = iconTint
                    )
                }
            }
        }
        // The Column aligns children to the start, so the label centres itself under the button
        // with its own modifier.
        Text(
            text = stringResource(labelRes),
            modifier = Modifier
                .padding(top = 4.dp)
                .align(Alignment.CenterHorizontally),
            style = textStyleControlLabel()
        )
    }
}

@Composable
fun EndCallButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // The state is fixed at ENABLED and both icon ids are the same, so the crossfade never
    // switches icons. The background comes from a dedicated end-call color rather than from
    // getStateBackgroundColor.
    BaseAvControlButton(
        modifier = modifier,
        enabledIconRes = R.drawable.ral_ic_end_call_24,
        disabledIconRes = R.drawable.ral_ic_end_call_24,
        labelRes = R.string.ral_av_control_end_call,
        state = ControlState.ENABLED,
        backgroundColor = colorResource(id = R.color.ral_av_control_button_end_call),
        iconTint = getStateIconTint(ControlState.ENABLED),
        onClick = onClick
    )
}

/**
 * ENABLED reads the resource named for disabled, and every other state reads the one named for
 * enabled. This is the opposite pairing from getStateIconTint, so background and tint are always
 * drawn from two different resources.
 */
@Composable
fun getStateBackgroundColor(state: ControlState) = when (state) {
    ControlState.ENABLED -> colorResource(
        id = R.color.ral_av_control_button_disabled
    )
    ControlState.DISABLED,
    ControlState.NOT_SUPPORTED -> colorResource(
        id = R.color.ral_av_control_button_enabled
    )
}

/**
 * This mirrors getStateBackgroundColor. Whichever resource serves as the background for a state
 * serves as the tint for the other states.
 */
@Composable
fun getStateIconTint(state: ControlState) = when (state) {
    ControlState.ENABLED -> colorResource(
        id = R.color.ral_av_control_button_enabled
    )
    ControlState.DISABLED,
    ControlState.NOT_SUPPORTED -> colorResource(
        id = R.color.ral_av_control_button_disabled
    )
}
