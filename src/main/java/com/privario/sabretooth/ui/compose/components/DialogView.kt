/*
 * Provides layered overloads of a dialog that shows content on a white rounded card. Two base
 * overloads wrap caller-supplied composables in the same Dialog, Card and padded Column stack. The
 * string-resource overload resolves its ids to strings and hands them to the String overload. That
 * overload turns the strings and button properties into body and button lambdas and passes them to
 * the first base overload, so a change to the card or padding there affects every text dialog.
 */
package com.privario.sabretooth.ui.compose.components

import androidx.annotation.StringRes
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.privario.sabretooth.ui.R
import com.privario.sabretooth.ui.compose.animations.SpinningBallsAnimation
import com.privario.sabretooth.ui.compose.util.contentTextSize
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.remoteAssistContentTextStyle
import com.privario.sabretooth.ui.compose.util.remoteAssistTitleTextStyle

/**
 * Base layout: places bodyContent above buttonSection inside the card, with no spacing between
 * them beyond what the lambdas add themselves.
 */
@Composable
fun DialogView(
    modifier: Modifier = Modifier,
    bodyContent: @Composable () -> Unit,
    buttonSection: @Composable () -> Unit,
    onDismissRequest: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    // onDismissRequest defaults to a no-op, so when no callback is given, back presses or outside
    // taps that the properties allow will not close the dialog.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.white),
            elevation = 4.dp
        ) {
            // Top arrangement and Start alignment keep the body and buttons stacked and
            // left-aligned, inside the shared horizontal padding and vertical spacing.
            Column(
                modifier = Modifier.padding(
                    horizontal = defaultHorizontalPadding,
                    vertical = defaultVerticalSpacing
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                bodyContent()
                buttonSection()
            }
        }
    }
}

@ExperimentalAnimationApi
@Composable
fun DialogView(
    modifier: Modifier = Modifier,
    title: @Composable () -> Unit,
    description: @Composable () -> Unit,
    showLoading: Boolean,
    hideButtonsOnLoading: Boolean,
    buttonSection: @Composable () -> Unit,
    onDismissRequest: () -> Unit = {},
    properties: DialogProperties = DialogProperties(),
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = properties
    ) {
        Card(
            modifier = modifier,
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.white),
            elevation = 4.dp
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = defaultHorizontalPadding,
                    vertical = defaultVerticalSpacing
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                title()
                description()
                // The loading state is passed to SpinningBallsAnimation along with a content
                // lambda. What it draws and when depends on that composable's own handling of
                // showLoading.
                SpinningBallsAnimation(
                    Modifier.padding(vertical = 12.dp),
                    showLoading
                ) {
                    // The buttons are placed inside the animation's content only when
                    // hideButtonsOnLoading is true, so their visibility follows the animation's
                    // handling of showLoading.
                    if (hideButtonsOnLoading) buttonSection()
                }

                // When hideButtonsOnLoading is false, the buttons are placed after the animation.
                // Together with the branch above, buttonSection is placed exactly once in either
                // case.
                if (!hideButtonsOnLoading) buttonSection()
            }
        }
    }
}



/**
 * A null titleRes gives a null title, so no title text is drawn. The call resolves to the String
 * overload below, which then uses its default DialogProperties.
 */
@Composable
fun DialogView(
    @StringRes titleRes: Int? = null,
    @StringRes descriptionRes: Int,
    primaryButtonProperties: ButtonProperties,
    secondaryButtonProperties: ButtonProperties? = null,
    onDismissRequest: () -> Unit,
) = DialogView(
    title = if (titleRes == null) null else stringResource(id = titleRes),
    description = stringResource(id = descriptionRes),
    primaryButtonProperties,
    secondaryButtonProperties,
    onDismissRequest = onDismissRequest
)

/**
 * A null title leaves out the title Text, so the description comes first. The primary button gets
 * 12dp of bottom padding only when a secondary button follows, giving a gap between the two
 * buttons and none after a lone button.
 */
@Composable
fun DialogView(
    title: String? = null,
    description: CharSequence,
    primaryButtonProperties: ButtonProperties,
    secondaryButtonProperties: ButtonProperties? = null,
    onDismissRequest: () -> Unit,
    properties: DialogProperties = DialogProperties(),
) = DialogView(
    bodyContent = {
        val bottomPadding = 12.dp

        if (title != null)
            Text(
                text = title,
                modifier = Modifier.padding(bottom = bottomPadding),
                style = remoteAssistTitleTextStyle()
            )

        StyledText(
            text = description,
            fontSize = contentTextSize,
            style = remoteAssistContentTextStyle(),
            modifier = Modifier.padding(bottom = defaultVerticalSpacing)
        )
    },
    buttonSection = {
        PrimaryYellowButton(
            text = primaryButtonProperties.text,
            isEnabled = primaryButtonProperties.isEnabled,
            modifier =
            if (secondaryButtonProperties != null)
                Modifier.padding(bottom = 12.dp)
            else
                Modifier,
            onClick = primaryButtonProperties.onClick
        )

        if (secondaryButtonProperties != null) {
            // The secondary button has no padding of its own. Its gap from the primary button
            // comes from the primary button's conditional bottom padding.
            SecondaryGreyButton(
                text = secondaryButtonProperties.text,
                isEnabled = secondaryButtonProperties.isEnabled,
                onClick = secondaryButtonProperties.onClick
            )
        }
    },
    onDismissRequest = onDismissRequest,
    properties = properties
)
