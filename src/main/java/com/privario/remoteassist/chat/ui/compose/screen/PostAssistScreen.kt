/*
 * Renders a status screen: a message row with a state-dependent icon, and an optional yellow
 * button below it. PostAssistScreen puts the row about a third of the way down a scrollable
 * ConstraintLayout and pins the button under it, pushed towards the bottom. MessageIcon and the
 * horizontalGap choice split OperationState the same way: spinner states, tick state, and states
 * with no icon. A change to one split usually needs the same change in the other.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.model.ControlState
import com.privario.remoteassist.chat.model.ControlState.ENABLED
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.textStyleLarge
import com.privario.sabretooth.usecase.OperationState
import com.privario.sabretooth.usecase.OperationState.CheckingMode
import com.privario.sabretooth.usecase.OperationState.ErrorOccurred
import com.privario.sabretooth.usecase.OperationState.NoRestartRequired
import com.privario.sabretooth.usecase.OperationState.RestartRequired
import com.privario.sabretooth.usecase.OperationState.Restarting
import com.privario.sabretooth.usecase.OperationState.SuccessfulRestart
import com.privario.sabretooth.usecase.OperationState.Syncing
import com.privario.sabretooth.usecase.OperationState.Unknown
import com.privario.sabretooth.util.areAnimatorsEnabled

@Composable
fun MessageIcon(
    operationState: OperationState,
    modifier: Modifier = Modifier,
) {
    // Only Restarting and Syncing get the spinner and only SuccessfulRestart gets the tick; every
    // other state draws nothing, so the row holds just the text.
    if (operationState is Restarting || operationState is Syncing) {
        val animatedRotation = remember { Animatable(0f) }
        val context = LocalContext.current
        // The key is the remembered Animatable, so the effect starts once each time this branch
        // enters composition and is cancelled when it leaves. When animators are disabled, the
        // rotation stays at 0 and the spinner is drawn still.
        LaunchedEffect(animatedRotation) {
            if (context.areAnimatorsEnabled) {
                // One turn from 0 to 360 takes 2000 ms at constant speed, which is 180 degrees per
                // second. Restart jumps back to 0, which looks the same as 360, so the spin looks
                // seamless.
                animatedRotation.animateTo(
                    360f,
                    infiniteRepeatable(
                        tween(2000, easing = LinearEasing),
                        RepeatMode.Restart,
                    ),
                )
            }
        }
        // The rotation is the outermost modifier, with the caller's modifier, such as the row
        // alignment, chained after it.
        Image(
            painter = painterResource(id = R.drawable.ic_loading_spinner),
            contentDescription = null,
            modifier = Modifier.rotate(animatedRotation.value).then(modifier),
            colorFilter = ColorFilter.tint(colorResource(id = R.color.button_primary_yellow_solid_normal)),
        )
    } else if (operationState is SuccessfulRestart) {
        Image(
            painter = painterResource(id = R.drawable.ral_ic_status_notification_tick),
            contentDescription = null,
            modifier = modifier,
            colorFilter = ColorFilter.tint(colorResource(id = R.color.ral_successful_restart_tick)),
        )
    }
}

@Composable
fun PostAssistScreen(
    @StringRes messageResId: Int,
    @StringRes buttonTextResId: Int,
    onButtonClick: () -> Unit,
    buttonState: ControlState,
    operationState: OperationState,
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
    ) {
        val (content, button) = createRefs()

        // The message row's top is anchored 31% down from the top of the layout rather than
        // centred.
        val guideline = createGuidelineFromTop(.31f)

        val contentModifier = Modifier
            .padding(horizontal = defaultHorizontalPadding, vertical = 15.dp)
            .constrainAs(content) {
                top.linkTo(guideline)
                start.linkTo(parent.start)
            }

        val buttonModifier = Modifier
            .padding(horizontal = defaultHorizontalPadding, vertical = defaultVerticalSpacing)
            .constrainAs(button) {
                // A bias of 1 places the button at the bottom of the space between the message and
                // the parent's bottom, yet never above the message.
                linkTo(top = content.bottom, bottom = parent.bottom, bias = 1f)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            }

        // Only NOT_SUPPORTED hides the button; any other state shows it, and it is clickable only
        // when ENABLED.
        val isVisible = buttonState != ControlState.NOT_SUPPORTED

        Row(
            modifier = contentModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The when has no else branch, so a new OperationState subtype fails to compile until
            // it is placed here. The 12 dp applies to both sides of the text, so the icon states
            // also get a 12 dp right margin. The other states use 0 dp because MessageIcon draws
            // nothing for them.
            val horizontalGap = when (operationState) {
                is Syncing,
                is Restarting,
                is SuccessfulRestart, -> 12.dp

                is RestartRequired,
                CheckingMode,
                ErrorOccurred,
                NoRestartRequired,
                Unknown,
                -> 0.dp
            }
            // Aligning by measured height lines the icon's bottom edge up with the text baseline.
            MessageIcon(
                operationState = operationState,
                modifier = Modifier.alignBy { it.measuredHeight },
            )

            // The baseline alignment pairs with the icon's height alignment; without either, the
            // Row would fall back to top alignment.
            Text(
                text = stringResource(id = messageResId),
                modifier = Modifier
                    .padding(horizontal = horizontalGap)
                    .alignByBaseline(),
                style = textStyleLarge(),
            )
        }

        if (isVisible) {
            PrimaryYellowButton(
                modifier = buttonModifier,
                textRes = buttonTextResId,
                isEnabled = buttonState == ControlState.ENABLED,
                onClick = onButtonClick,
            )
        }
    }
}

// Sample screen in the restarting state for design-time rendering.
@Composable
private fun PostAssistScreen() {
    // A sample in the spinner branch with an enabled button, which exercises the 12 dp gap and the
    // animation.
    PostAssistScreen(
        messageResId = R.string.ral_your_sound_processor_will_be_restarted_when_you_exit,
        buttonTextResId = R.string.ral_button_restart_sound_processors,
        onButtonClick = {},
        buttonState = ENABLED,
        operationState = Restarting(BiPair.Nullable()),
    )
}
