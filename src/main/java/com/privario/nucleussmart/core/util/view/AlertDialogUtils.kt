/*
 * Builds and shows AppCompat alert dialogs. SimpleDialogBuilder wires optional buttons, cancel and
 * back-key callbacks onto a builder, and both show helpers build on it. The Fragment variants get
 * their Context from requireContext, so they throw when the fragment is not attached.
 */
package com.privario.nucleussmart.core.util.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.sharedresources.R
import com.privario.sabretooth.ui.compose.ButtonProperties
import com.privario.sabretooth.view.ProgressView
import kotlin.math.roundToInt

/**
 * Each close path this builder wires (either button, a cancel, or a handled back key) calls
 * onClosed once; button taps run the button's onClick first.
 */
fun Context.SimpleDialogBuilder(
    positiveButton: ButtonProperties? = null,
    negativeButton: ButtonProperties? = null,
    onClosed: (() -> Unit)? = null,
    onBackPressed: (() -> Unit)? = null,
) = AlertDialog.Builder(this).apply {
    if (positiveButton != null) {
        setPositiveButton(positiveButton.textRes) { _, _ ->
            positiveButton.onClick.invoke()
            onClosed?.invoke()
        }
    }
    if (negativeButton != null) {
        setNegativeButton(negativeButton.textRes) { _, _ ->
            negativeButton.onClick.invoke()
            onClosed?.invoke()
        }
    }
    if (onClosed != null) {
        setOnCancelListener {
            onClosed.invoke()
        }
    }
    if (onBackPressed != null) {
        // Only the key-up of an uncanceled back press is consumed, so the dialog's own back
        // handling never cancels it and onClosed is not run a second time through the cancel
        // listener.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && !event.isCanceled) {
                onClosed?.invoke()
                onBackPressed.invoke()
                true
            } else {
                false
            }
        }
    }
}

/**
 * Sets the [AlertDialog.Builder] title to a [TextView] that support always more than one line of text.
 */
fun AlertDialog.Builder.setLongTitle(title: CharSequence) = apply {
    // Inflated with no parent so setCustomTitle can take the view; the !! relies on the layout
    // containing txt_title.
    val titleView = LayoutInflater.from(context)
        .inflate(R.layout.view_alert_dialog_long_title, null, false)
    val titleTextView = titleView.findViewById<TextView>(R.id.txt_title)!!
    titleTextView.text = title
    titleTextView.isSingleLine = false
    setCustomTitle(titleView)
}

fun Context.showBlockingLoadingView(
    @StyleRes styleRes: Int = R.style.View_Progress_Large,
    onBackPressed: (() -> Unit)? = null,
): AlertDialog {
    // The spinner's height is its circle diameter rounded to an Int, and the wrapping FrameLayout
    // uses the same height so the dialog fits the spinner.
    val loadingView = ProgressView(ContextThemeWrapper(this, styleRes)).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, circleDiameter.roundToInt())
        startAnimation()
    }
    val rootView = FrameLayout(this).apply {
        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            loadingView.circleDiameter.roundToInt()
        )
        addView(loadingView)
    }
    // Non-cancelable, so neither an outside touch nor an unhandled back press closes it; the
    // caller must dismiss the returned dialog, and a given onBackPressed still fires.
    return SimpleDialogBuilder(onBackPressed = onBackPressed)
        .setCancelable(false)
        .setOnDismissListener {
            loadingView.stopAnimation()
        }
        .setView(rootView)
        .create().apply {
            // Transparent window background so only the spinner shows, without the dialog frame.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }.apply {
            show()
        }
}

fun Fragment.showBlockingLoadingView(
    @StyleRes styleRes: Int = R.style.View_Progress_Large,
    onBackPressed: (() -> Unit)? = null,
) =
    requireContext().showBlockingLoadingView(styleRes, onBackPressed)

fun Fragment.showSimpleDialog(
    @StringRes messageRes: Int,
    @StringRes titleRes: Int? = null,
    positiveButton: ButtonProperties? = null,
    negativeButton: ButtonProperties? = null,
    onClosed: (() -> Unit)? = null,
    onBackPressed: (() -> Unit)? = null,
    cancellable: Boolean = true,
): AlertDialog {
    return requireContext().SimpleDialogBuilder(
        positiveButton = positiveButton,
        negativeButton = negativeButton,
        onClosed = onClosed,
        onBackPressed = onBackPressed
    ).setCancelable(cancellable)
        .setMessage(messageRes).apply {
            if (titleRes != null) {
                setTitle(titleRes)
            }
        }
        .show()
}
