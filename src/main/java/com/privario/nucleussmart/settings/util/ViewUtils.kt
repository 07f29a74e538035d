/*
 * Shows a notification count as a badge image in the widget slot of an ExtendedPreference.
 * setNotificationsCount first reuses the widget view if it is already an ImageView, or else
 * creates one and installs it as the widget view. It then hides the badge for a zero count, or
 * otherwise draws a badge holding the count as text.
 */
package com.privario.nucleussmart.settings.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.settings.ui.preference.ExtendedPreference
import com.privario.sabretooth.util.createBadge

/**
 * Ensures there is an [ImageView] used to render the notification count as a widget view.
 */
private fun ExtendedPreference.ensureBadgeView(badgeThemedContext: Context) =
    (widgetView as? ImageView) ?: ImageView(badgeThemedContext).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }.also { widgetView = it }

/**
 * Creates and sets the drawable containing the notification count.
 */
fun ExtendedPreference.setNotificationsCount(count: Int, badgeThemedContext: Context) {
    ensureBadgeView(badgeThemedContext).apply {
        // Any nonzero count, negative ones included, makes the badge visible.
        visibility = if (count == 0) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // The content description is set even when the badge is hidden, using count as both the
        // plural quantity and the format argument.
        contentDescription = resources.getQuantityString(
            R.plurals.notification_badge_count,
            count,
            count
        )
        // A zero count builds no new drawable, so any earlier badge image stays on the hidden
        // view.
        if (visibility != View.GONE) {
            setImageDrawable(createBadge(badgeThemedContext, count.toString()))
        }
    }
}
