/*
 * Lays out an onboarding screen as one vertically scrolling column with a title, a body text, a
 * caller-supplied list area and a continue button. The caller owns all of its state: it decides
 * whether the button is enabled, handles the click and fills the list slot, so the screen holds no
 * state of its own beyond the scroll position.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.privario.remoteassist.chat.R
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.permissionPaddingTop
import com.privario.sabretooth.ui.compose.util.textStyleLargeCentered
import com.privario.sabretooth.ui.compose.util.textStyleSmallCentered

/**
 * itemsList runs inside a BoxScope, so the content it supplies can use align within the list area.
 */
@Composable
fun GetStartedScreen(
    isButtonEnabled: Boolean,
    onButtonClick: () -> Unit,
    itemsList: @Composable BoxScope.() -> Unit,
) {
    // The column uses fillMaxHeight and a remembered scroll state, so the content can scroll when
    // it is taller than the screen and keeps its scroll offset across recompositions.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the title is centred horizontally, because the column itself aligns its children to
        // Start; its top and side paddings are added in sequence as outer spacing.
        Text(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = permissionPaddingTop)
                .padding(horizontal = defaultHorizontalPadding),
            text = stringResource(R.string.ral_get_started_title),
            style = textStyleLargeCentered(),
        )

        // The body text has no align modifier, so it is placed at the column's Start; any centring
        // comes only from its text style.
        Text(
            modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = defaultHorizontalPadding),
            text = stringResource(R.string.ral_get_started_content),
            style = textStyleSmallCentered(),
        )

        // weight(1f, false) gives the box a share of the leftover height without forcing it to
        // fill that space, so a short list keeps its natural height.
        Box(
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding)
                .weight(1f, false),
            contentAlignment = Alignment.TopStart,
        ) {
            itemsList()
        }

        // The button's enabled state and its click handler are both supplied by the caller, and
        // the bottom padding keeps it clear of the screen edge.
        PrimaryYellowButton(
            textRes = R.string.ral_continue,
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding)
                .padding(bottom = defaultVerticalSpacing),
            isEnabled = isButtonEnabled,
            onClick = onButtonClick,
        )
    }
}
