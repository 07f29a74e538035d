/*
 * Shows a dialog with a transparent background that holds a platform progress view, so the screen
 * underneath cannot be used. The progress view is built once from the given style and animates
 * only while it is in composition. Tapping outside never closes the dialog. Back closes it only
 * when onBack is given.
 */
package com.privario.nucleussmart.core.ui.compose

import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.DialogProperties
import com.privario.nucleussmart.core.R
import com.privario.sabretooth.view.ProgressView
import kotlin.math.roundToInt

/**
 * Indeterminate circular progress view that blocks interaction.
 */
@Composable
fun BlockingLoadingView(@StyleRes styleRes: Int = R.style.View_Progress_Large, onBack: (() -> Unit)? = null) {
    val context = LocalContext.current

    // Remembered without keys, so a later change to styleRes does not rebuild the view.
    val progressView = remember {
        val wrappedContext = ContextThemeWrapper(context, styleRes)
        ProgressView(wrappedContext).apply {
            // Width wraps the content and height is the circle diameter rounded to whole pixels,
            // so 47.6 becomes 48.
            layoutParams = ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              circleDiameter.roundToInt()
            )
        }
    }

    // Keyed on the view instance, so the animation starts once and stops when the composable
    // leaves composition.
    DisposableEffect(progressView) {
        progressView.startAnimation()
        onDispose {
            progressView.stopAnimation()
        }
    }

    // If onBack is null, back-press dismissal is turned off and this handler does nothing.
    AlertDialog(
      onDismissRequest = { onBack?.invoke() },
      buttons = {
          Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              // The factory returns the remembered instance instead of creating a new view.
              AndroidView(factory = { progressView })
          }
      },
      backgroundColor = Color.Transparent,
      properties = DialogProperties(dismissOnBackPress = onBack != null, dismissOnClickOutside = false)
    )
}
