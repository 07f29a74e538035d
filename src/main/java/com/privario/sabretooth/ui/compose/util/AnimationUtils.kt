package com.privario.sabretooth.ui.compose.util

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.ui.graphics.TransformOrigin

/**
 * Both control points sit at x 0.5, so the curve starts and ends slowly with the fastest change at
 * the midpoint.
 */
val SmoothEasing = CubicBezierEasing(0.5f, 0.0f, 0.5f, 1.0f)

/**
 * The middle of the bottom edge, e.g. for scaling a view in from below.
 */
val TransformOrigin.Companion.BottomCenter: TransformOrigin
    get() = TransformOrigin(0.5f, 1f)

@JvmName("bottomCenterOf") fun TransformOrigin.Companion.getBottomCenter() = BottomCenter
