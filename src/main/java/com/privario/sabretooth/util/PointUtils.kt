package com.privario.sabretooth.util

import android.graphics.Point

/**
 * Gives the Euclidean distance, for example 5.0 from (0,0) to (3,4).
 */
internal fun Point.distanceTo(point: Point) =
    Math.hypot((x - point.x).toDouble(), (y - point.y).toDouble())

/**
 * Get the midpoint between this point and another point
 */
internal fun Point.midPoint(point: Point) =
    Point((x + point.x) / 2, (y + point.y) / 2)
