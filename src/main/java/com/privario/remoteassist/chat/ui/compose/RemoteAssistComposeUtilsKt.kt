/*
 * Layout helpers for the remote-assist Compose screen. They compute a scale factor for subscriber
 * content from screen rotation and the other client's size, and build a linear animation spec that
 * can be switched off. They also check portrait shape, give the chat bubble width for each
 * rotation, and swap a single child view into a container. calculateSubscriberScale depends on
 * isPortraitMode; the other helpers stand alone.
 */
@file:JvmName("RemoteAssistComposeUtilsKt")

package com.privario.remoteassist.chat.ui.compose

import android.graphics.Rect
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.privario.remoteassist.chat.av.RotationDegree
import com.privario.sabretooth.ui.compose.util.toDp
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.getFirstChildOrNull
import com.privario.sabretooth.util.removeFromParent

/**
 * Returns null when no scale can be computed, and 1 with no rotation. Both 90-degree rotations
 * share one path.
 */
fun calculateSubscriberScale(
    otherClientSize: Size?,
    screenContainerBounds: Rect,
    subscriberWidth: Int,
    subscriberHeight: Int,
    screenRotation: RotationDegree
): Float? {
    val containerWidth = screenContainerBounds.width()
    val containerHeight = screenContainerBounds.height()
    val scaleValue = when {
        // No scale can be computed without a subscriber height and a container width
        subscriberHeight == 0 || containerWidth == 0 -> {
            // This return leaves the whole function with null, not just the when branch.
            return null
        }

        else -> {
            when (screenRotation) {
                RotationDegree.NO -> 1f
                RotationDegree.RIGHT_90, RotationDegree.LEFT_90 -> {
                    // Example: container width 1080 and subscriber height 720 give a scale of 1.5,
                    // fitting the subscriber's height across the container.
                    if (isPortraitMode(otherClientSize)) {
                        // Scale the subscriber height to the container width.
                        containerWidth.toFloat() / subscriberHeight.toFloat()
                    } else {
                        // Dilate the subscriber bounds into the rotated container bounds.
                        val subscriberBounds = Rect(
                            /* left = */ 0,
                            /* top = */ 0,
                            /* right = */ subscriberWidth,
                            /* bottom = */ subscriberHeight
                        )
                        // Container width and height are swapped to describe the rotated frame,
                        // and the value from ViewUtils.dilateBounds becomes the scale.
                        ViewUtils.dilateBounds(
                            Rect(
                                /* left = */ 0,
                                /* top = */ 0,
                                /* right = */ containerHeight,
                                /* bottom = */ containerWidth,
                            ),
                            subscriberBounds,
                            subscriberBounds,
                            Gravity.CENTER
                        )
                    }
                }
            }
        }
    }
    return scaleValue
}

/**
 * A linear [tween] of [durationMillis] when [enabled], otherwise a zero duration [tween].
 */
@Composable
internal fun <S> defaultAnimationSpec(
    durationMillis: Int,
    enabled: Boolean
): FiniteAnimationSpec<S> {
    return tween(
        durationMillis = if (enabled) durationMillis else 0,
        easing = LinearEasing
    )
}

/**
 * Height at least width counts as portrait, so 720x1280 and 500x500 give true and 1280x720 gives
 * false. A null size also gives true.
 */
fun isPortraitMode(otherClientSize: Size?) = otherClientSize?.height?.let { height ->
    otherClientSize.width.let { width ->
        height >= width
    }
} ?: true

/**
 * Pixel sizes become Dp via toDp. With no rotation the bubble matches the control panel width.
 * When rotated, it spans the screen height less the panel height and padding: right, bottom and
 * top for RIGHT_90, left only for LEFT_90.
 */
@Composable
fun getBubbleWidth(
    rotationState: RotationDegree,
    screenSize: IntSize,
    controlPanelSize: IntSize,
    leftPadding: Dp,
    rightPadding: Dp,
    topPadding: Dp,
    bottomPadding: Dp,
): Dp {
    val screenHeight = screenSize.height.toDp()
    return when (rotationState) {
        RotationDegree.NO -> controlPanelSize.width.toDp()
        RotationDegree.RIGHT_90 -> {
            screenHeight - controlPanelSize.height.toDp() - rightPadding - bottomPadding - topPadding
        }

        RotationDegree.LEFT_90 -> {
            screenHeight - controlPanelSize.height.toDp() - leftPadding
        }
    }
}

/**
 * Makes newChildView the container's only child, filling it. A null argument just empties the
 * container.
 */
infix fun ViewGroup.whenViewStateChanged(newChildView: View?) {
    val container = this
    // Returning early when the view is already the first child avoids detaching and re-adding an
    // unchanged view.
    if (container.getFirstChildOrNull() == newChildView) return
    container.removeAllViews()
    newChildView?.run {
        // addView throws if the view still has a parent, so it is detached from any previous
        // parent first.
        removeFromParent()
        layoutParams = ViewGroup.LayoutParams(
            /* width = */ ViewGroup.LayoutParams.MATCH_PARENT,
            /* height = */ ViewGroup.LayoutParams.MATCH_PARENT,
        )
        container.addView(newChildView)
    }
}
