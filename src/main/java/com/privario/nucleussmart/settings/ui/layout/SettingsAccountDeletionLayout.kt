/*
 * Draws the account deletion screen: a heading, three icon-and-text sections, and a caution button
 * in a scrolling column, plus a loading view when asked. The caller owns two boolean states.
 * requestSubmissionState sets the button label and whether the button is enabled. showLoading
 * decides whether BlockingLoadingView is emitted after the column. Button clicks go to
 * intendToRequestAccountDeletion, and onBack goes only to the loading view. The preview helpers
 * feed one mutable state into both inputs.
 */
package com.privario.nucleussmart.settings.ui.layout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.privario.nucleussmart.core.ui.compose.BlockingLoadingView
import com.privario.nucleussmart.settings.R
import com.privario.sabretooth.ui.compose.CautionButton
import com.privario.sabretooth.ui.compose.Style
import com.privario.spapi.util.doNothing

/**
 * Both states are read through .value during composition, so a change to either one recomposes
 * this layout.
 */
@Composable
fun SettingsAccountDeletionLayout(
    requestSubmissionState: State<Boolean>,
    showLoading: State<Boolean>,
    intendToRequestAccountDeletion: () -> Unit,
    onBack: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            stringResource(R.string.settings_account_deletion_heading),
            modifier = Modifier
                .padding(vertical = 48.dp)
                .padding(start = 50.dp),
            style = Style.Text.h4()
        )


        // The three sections have fixed resources and a fixed order: impact, next step, then
        // duration.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Section(
                R.drawable.ic_account_deletion_impact,
                R.string.settings_account_deletion_impact_title,
                R.string.settings_account_deletion_impact_message
            )

            Section(
                R.drawable.ic_account_deletion_next_step,
                R.string.settings_account_deletion_next_step_title,
                R.string.settings_account_deletion_next_step_message
            )

            Section(
                R.drawable.ic_account_deletion_duration,
                R.string.settings_account_deletion_duration_title,
                R.string.settings_account_deletion_duration_message
            )
        }

        Spacer(modifier = Modifier.weight(1f))

        // The label and the enabled flag both come from requestSubmissionState. When it is false,
        // the button shows the request label and is clickable. When it is true, it shows the
        // requested label and is disabled, so it cannot trigger intendToRequestAccountDeletion
        // again.
        CautionButton(
            stringResource(
                if (requestSubmissionState.value) {
                    R.string.settings_account_deletion_requested_button_label
                } else {
                    R.string.settings_account_deletion_request_button_label
                }
            ),
            intendToRequestAccountDeletion,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 24.dp),
            enabled = !requestSubmissionState.value
        )
    }

    // The loading view is only composed while showLoading is true, and it receives onBack as its
    // back handler.
    if (showLoading.value) {
        BlockingLoadingView(onBack = onBack)
    }
}

/**
 * Builds one row with an icon beside a title and message. The empty semantics block with
 * mergeDescendants lets accessibility services treat the row's texts as one node.
 */
@Composable
private fun Section(
    @DrawableRes imageRes: Int,
    @StringRes subtitleRes: Int,
    @StringRes contentRes: Int
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = 32.dp)
            .semantics(mergeDescendants = true) {},
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The null contentDescription gives the icon no spoken label. CenterVertically overrides
        // the row's Top alignment for this child only.
        Image(
            painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(end = 16.dp)
        )
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Subtitle(subtitleRes)
            Content(contentRes)
        }
    }
}

@Composable
private fun Subtitle(@StringRes res: Int, modifier: Modifier = Modifier) {
    // The caller's modifier is applied first, then the full-width sizing and the 8dp bottom gap
    // that separates the title from the message.
    Text(
        text = stringResource(res),
        modifier = modifier.then(
            Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(bottom = 8.dp)
        ),
        style = Style.Text.subtitle2(),
    )
}

@Composable
private fun Content(@StringRes res: Int, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(res),
        modifier = modifier.then(Modifier.wrapContentSize()),
        style = Style.Text.body2()
    )
}

/**
 * One remembered MutableState is passed as both requestSubmissionState and showLoading. As a
 * result, true shows the disabled button and the loading view together, and false shows neither.
 * Both callbacks are doNothing.
 */
@Composable
private fun Preview_SettingsAccountDeletionLayout(stateValue: Boolean) =
    with(remember { mutableStateOf(stateValue) }) {
        SettingsAccountDeletionLayout(this, this, ::doNothing, ::doNothing)
    }

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun Preview_SettingsAccountDeletionLayout_ButtonEnabled() {
    // Passes false, so the preview shows the enabled request button with no loading view.
    Preview_SettingsAccountDeletionLayout(false)
}

@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun Preview_SettingsAccountDeletionLayout_ButtonDisabled() {
    // Passes true, so the preview shows the requested label on a disabled button, with the loading
    // view also composed.
    Preview_SettingsAccountDeletionLayout(true)
}
