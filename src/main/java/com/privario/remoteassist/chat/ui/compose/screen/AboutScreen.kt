/*
 * Builds a scrollable about page that shows the remote assist title and its explanatory text, both
 * centered horizontally, with the title placed a tenth of the way down the layout. The
 * BaseFragment extension hosts this content in createRemoteAssistScreen and returns the resulting
 * ComposeView, with a splash background and a back arrow.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.privario.remoteassist.chat.R
import com.privario.sabretooth.ui.compose.util.contentVerticalPadding
import com.privario.sabretooth.ui.compose.util.defaultHorizontalPadding
import com.privario.sabretooth.ui.compose.util.textStyleLargeCentered
import com.privario.sabretooth.ui.compose.util.textStyleSmallCentered
import com.privario.sabretooth.ui.fragment.BaseFragment

@Composable
fun AboutScreen() {
    // The scroll modifier lets the page move vertically when the about text is taller than the
    // visible area.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
    ) {
        val (title, content) = createRefs()
        // The guideline sits at 10% of the layout height, so in a 600px tall layout the title's
        // top would land at 60px.
        val guideline = createGuidelineFromTop(0.1f)

        Text(
            modifier = Modifier
                .padding(horizontal = defaultHorizontalPadding)
                .constrainAs(title) {
                    // The title's top anchors to the guideline, and linking both start and end to
                    // the parent centers it horizontally.
                    top.linkTo(guideline)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            style = textStyleLargeCentered(),
            text = stringResource(R.string.remote_assist_title),
        )

        Text(
            modifier = Modifier
                .padding(top = contentVerticalPadding)
                .padding(horizontal = defaultHorizontalPadding)
                .constrainAs(content) {
                    // The content hangs below the title's bottom, offset by
                    // contentVerticalPadding, so it moves down whenever the title wraps onto more
                    // lines.
                    top.linkTo(title.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            style = textStyleSmallCentered(),
            text = stringResource(R.string.ral_about_content)
        )
    }
}

/**
 * Wraps AboutScreen in the shared remote assist screen with the splash background and a back arrow
 * whose click is forwarded to onNavigationClick, and no title.
 */
fun BaseFragment.aboutScreen(onNavigationClick: () -> Unit): ComposeView = createRemoteAssistScreen(
    onNavigationClick = onNavigationClick,
    backgroundRes = DrawableResource(R.drawable.bg_splash),
    titleRes = null,
    navigationIcon = R.drawable.ral_ic_arrow_back_24,
) {
    AboutScreen()
}
