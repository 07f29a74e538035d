/*
 * Lays out a scrollable home screen in a ConstraintLayout, with a title placed below a guideline
 * and body text under it. A primary button and a link are stacked at the bottom. Callers pass
 * string resource ids for the title and body, and click callbacks for the button and link. The
 * button and link texts come from fixed resources. A preview renders the screen with sample
 * strings and empty callbacks.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.ui.compose.components.Link
import com.privario.sabretooth.ui.compose.components.PrimaryYellowButton
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.defaultVerticalSpacing
import com.privario.sabretooth.ui.compose.util.textStyleLarge
import com.privario.sabretooth.ui.compose.util.textStyleSmall

@Suppress("LongMethod")
@Composable
fun HomeScreen(
    @StringRes titleResId: Int,
    @StringRes contentResId: Int,
    onLinkClick: () -> Unit = {},
    onButtonClick: () -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
    ) {
        // The guideline sits at 31% of the layout's height, so on a 1000 px tall layout the
        // title's top starts at 310 px.
        val horizontalGuideLine = createGuidelineFromTop(.31f)
        val (title, content, button, link) = createRefs()

        Text(
            text = stringResource(id = titleResId),
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding)
                .constrainAs(title) {
                    top.linkTo(horizontalGuideLine)
                    start.linkTo(parent.start)
                },
            style = textStyleLarge()
        )

        Text(
            text = stringResource(id = contentResId),
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding, vertical = 15.dp)
                .constrainAs(content) {
                    // A bias of 0 places the body at the top of the span between the title's
                    // bottom and the button's top. Any spare space collects below the body instead
                    // of centring it.
                    linkTo(title.bottom, button.top, bias = 0f)
                    start.linkTo(parent.start)
                },
            style = textStyleSmall()
        )

        PrimaryYellowButton(
            textRes = R.string.ral_home_screen_button_text,
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding, vertical = defaultVerticalSpacing)
                .constrainAs(button) {
                    // Linking both sides to the parent centres the button horizontally.
                    linkTo(parent.start, parent.end)
                    // Chaining the button's bottom to the link's top keeps it directly above the
                    // link.
                    bottom.linkTo(link.top)
                },
            onClick = onButtonClick
        )

        Link(
            text = stringResource(id = R.string.ral_about_ral),
            modifier = Modifier
                .padding(bottom = defaultVerticalSpacing)
                .padding(horizontal = defaultHorizontalPadding)
                .constrainAs(link) {
                    linkTo(parent.start, parent.end)
                    // Pinning the link to the parent's bottom anchors the stack, and the bottom
                    // padding keeps it off the edge.
                    bottom.linkTo(parent.bottom)
                },
            onTap = onLinkClick
        )
    }
}

@Preview
@Composable
private fun SessionStateScreenPreview() {
    // The preview supplies a title and body text and empty callbacks.
    HomeScreen(
        titleResId = R.string.remote_assist_home_sceen_title,
        contentResId = R.string.ral_home_arrangement_content_post_trial,
        onLinkClick = {},
        onButtonClick = {}
    )
}
