/*
 * Builds a ComposeView for a BaseFragment that stacks an optional background, an optional
 * transparent top app bar and the caller's content, all kept clear of the status bar. The general
 * createRemoteAssistScreen holds the status bar height in Compose state, refreshes it from window
 * insets, and passes it in dp to both RemoteAssistScreen and the content lambda. The drawable and
 * color overloads only wrap their resource in DrawableBackground or ColorBackground and delegate
 * to it. The drawable overload takes a non-null onNavigationClick, so its screens always show the
 * bar.
 */
package com.privario.remoteassist.chat.ui.compose.screen

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.ui.compose.flip
import com.privario.sabretooth.ui.compose.util.toDp
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.util.getStatusBarHeight

@Composable
private fun ColorBackground(colorRes: ColorResource) {
    Box(
        modifier = Modifier
            .background(colorResource(colorRes.value))
    )
}

@Composable
private fun DrawableBackground(backgroundRes: DrawableResource) {
    Image(
            painter = painterResource(backgroundRes.value),
            contentScale = object : ContentScale {
                // Scales uniformly so that the image covers the whole destination
                override fun computeScaleFactor(srcSize: Size, dstSize: Size): ScaleFactor {
                    // Compares the aspect ratios by cross-multiplying instead of dividing. If the
                    // source is relatively wider, it scales to the destination height and lets the
                    // width overflow; otherwise it scales to the width. Example: a 200x100 image
                    // in a 100x100 box gives 20000 > 10000, so the scale is 100/100 = 1, leaving
                    // the width at 200, which spills past the box.
                    val srcRatio = if (srcSize.width * dstSize.height > srcSize.height * dstSize.width) {
                        dstSize.height / srcSize.height
                    } else {
                        dstSize.width / srcSize.width
                    }
                    // Using the same factor on both axes keeps the image's aspect ratio.
                    return ScaleFactor(srcRatio, srcRatio)
                }
            },
            contentDescription = null,
    )
}

@Composable
private fun RemoteAssistScreen(
    statusBarHeight: Dp,
    @StringRes titleRes: Int?,
    @DrawableRes navigationIcon: Int?,
    onNavigationClick: (() -> Unit)? = null,
    isFullScreenContent: Boolean = false,
    background: @Composable (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit
) {
    // The background is emitted before the layout, so it is drawn beneath the bar and content when
    // the parent stacks its children.
    background?.invoke()

    // In full-screen mode the content fills the whole area, including behind the status bar. Only
    // the bar is pushed down, and it draws over the content because it is emitted after it.
    if (isFullScreenContent) {
        Box {
            Box(modifier = Modifier.fillMaxSize()) { content() }
            // The bar appears only when onNavigationClick is non-null. A titleRes or
            // navigationIcon without a callback shows nothing.
            onNavigationClick?.let {
                TopAppBar(
                    modifier = Modifier.padding(top = statusBarHeight),
                    titleRes = titleRes,
                    navigationIcon = navigationIcon,
                    onNavigationClick = onNavigationClick
                )
            }
        }
    } else {
        // Padding the whole column places both the bar and the content below the status bar.
        Column(modifier = Modifier.padding(top = statusBarHeight)) {
            onNavigationClick?.let {
                TopAppBar(
                    titleRes = titleRes,
                    navigationIcon = navigationIcon,
                    onNavigationClick = onNavigationClick
                )
            }
            // weight(1f) gives the content all the height the bar leaves over.
            Box(modifier = Modifier.weight(1f)) { content() }
        }
    }
}

@Composable
private fun TopAppBar(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int?,
    @DrawableRes navigationIcon: Int?,
    onNavigationClick: () -> Unit
) {
    // Title and icon are each left empty when their resource is null. The transparent color and
    // zero elevation let the background show through the bar.
    TopAppBar(
        title = {
            titleRes?.let {
                Text(
                    text = stringResource(titleRes),
                    color = colorResource(R.color.white)
                )
            }
        },
        modifier = modifier,
        navigationIcon = {
            navigationIcon?.let {
                IconButton(
                    onClick = onNavigationClick,
                ) {
                    // flip receives true for right-to-left layouts, so the icon is mirrored only
                    // in that direction.
                    Icon(
                            painter = painterResource(navigationIcon),
                            contentDescription = null,
                            modifier = Modifier.flip(LocalLayoutDirection.current == LayoutDirection.Rtl),
                            tint = colorResource(R.color.white)
                    )
                }
            }
        },
        backgroundColor = colorResource(R.color.transparent),
        elevation = 0.dp
    )
}

/**
 * A generic remote assist screen that uses composables
 */
@Suppress("LongParameterList")
fun BaseFragment.createRemoteAssistScreen(
    onNavigationClick: (() -> Unit)? = null,
    @StringRes titleRes: Int?,
    @DrawableRes navigationIcon: Int?,
    isFullScreenContent: Boolean = false,
    background: @Composable (() -> Unit)? = null,
    content: @Composable BoxScope.(statusBarHeight: Dp) -> Unit,
): ComposeView {
    // Back handling in the fragment is routed to the same callback as the navigation icon. It is
    // set up once, when the view is created, not on each recomposition.
    return ComposeView(requireContext()).also { view ->
        onNavigationClick?.let { onBackPressedHandler = { it() } }

        view.setContent {
            // The state starts from the view's current status bar height in pixels, before any
            // insets are delivered. remember keeps that same state object across recompositions.
            val statusBarHeightPx = remember { mutableStateOf(view.getStatusBarHeight().toFloat()) }
            // This runs on every composition of the block, and each call replaces the previous
            // listener. Writing the inset top into the state triggers a recomposition with the new
            // height. The insets are then passed on to the view's own handling, and its result is
            // returned.
            view.setOnApplyWindowInsetsListener { _, insets ->
                statusBarHeightPx.value = insets.systemWindowInsetTop.toFloat()
                view.onApplyWindowInsets(insets)
            }

            // The pixel value is converted to Dp once and given to both the layout and the
            // content. This lets full-screen content pad itself below the status bar.
            val statusBarHeight = statusBarHeightPx.value.toDp()
            RemoteAssistScreen(
                statusBarHeight = statusBarHeight,
                titleRes = titleRes,
                navigationIcon = navigationIcon,
                onNavigationClick = onNavigationClick,
                isFullScreenContent = isFullScreenContent,
                background = background,
                content = { content(statusBarHeight) }
            )
        }
    }
}

/**
 * A generic remote assist screen that uses composables
 */
fun BaseFragment.createRemoteAssistScreen(
    onNavigationClick: (() -> Unit),
    @DrawableRes backgroundRes: DrawableResource,
    @StringRes titleRes: Int?,
    @DrawableRes navigationIcon: Int?,
    isFullScreenContent: Boolean = false,
    content: @Composable BoxScope.(statusBarHeight: Dp) -> Unit,
): ComposeView = createRemoteAssistScreen(
    onNavigationClick = onNavigationClick,
    titleRes = titleRes,
    navigationIcon = navigationIcon,
    isFullScreenContent = isFullScreenContent,
    background = { DrawableBackground(backgroundRes) },
    content = content,
)

/**
 * A generic remote assist screen that uses composables
 */
fun BaseFragment.createRemoteAssistScreen(
    onNavigationClick: (() -> Unit)? = null,
    backgroundRes: ColorResource,
    @StringRes titleRes: Int?,
    @DrawableRes navigationIcon: Int?,
    isFullScreenContent: Boolean = false,
    content: @Composable BoxScope.(statusBarHeight: Dp) -> Unit,
): ComposeView = createRemoteAssistScreen(
    onNavigationClick = onNavigationClick,
    titleRes = titleRes,
    navigationIcon = navigationIcon,
    isFullScreenContent = isFullScreenContent,
    background = { ColorBackground(backgroundRes) },
    content = content,
)
