package com.privario.sabretooth.ui.compose.util

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.DialogFragment
import com.privario.sabretooth.util.statusBarHeight

/**
 * Returns a ComposeView that shows the [content] composable on the screen
 * along with the [background] composable (if any).
 */
private fun composeScreen(
    context: Context,
    background: (@Composable () -> Unit)? = null,
    content: @Composable BoxScope.(Dp) -> Unit
): ComposeView {
    // The view hosts its own composition, so callers return it straight from a view factory.
    return ComposeView(context).apply {
        setContent {
            // The initial value is in pixels, and remember keeps it across recompositions until
            // insets arrive.
            val statusBarHeight = remember {
                // start from the current status bar height until window insets are applied
                mutableStateOf(this.statusBarHeight.toFloat())
            }
            // The listener is set again on every recomposition; each new one replaces the last.
            setOnApplyWindowInsetsListener { _, insets ->
                statusBarHeight.value = insets.systemWindowInsetTop.toFloat()
                // Passing the insets on keeps the view's default inset handling.
                onApplyWindowInsets(insets)
            }
            // Reading the state here means a new inset top recomposes the content with the new
            // offset.
            val statusBarHeightDp = statusBarHeight.value.toDp()

            // The background is drawn first so the content box draws above it.
            background?.invoke()
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Content receives the status bar height in dp so it can pad below the bar itself.
                content.invoke(this, statusBarHeightDp)
            }
        }
    }
}

/**
 * Returns a ComposeView that shows the content on the screen
 * along with the background (if any).
 */
fun DialogFragment.createComposeScreen(
    background: (@Composable () -> Unit)? = null,
    content: @Composable BoxScope.(Dp) -> Unit
): ComposeView {
    // requireContext throws if the fragment is not attached, so call this only while it is
    // attached.
    return composeScreen(
        context = requireContext(),
        background = background,
        content = content
    )
}
