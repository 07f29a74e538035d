package com.privario.remoteassist.chat.ui.compose.components

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * A [Shape] representing a rounded rectangle with a `tip` pointing down from the bottom
 * boundary.
 *
 * @param tipRelativePosition 0 to 1 value: represents relative position of tip compared to width
 * @param cornerRadius Size of the radius of rounded corners
 * @param tipWidth Width of the tip
 * @param tipHeight Height of the tip
 */
class TippedRoundedRectangle(
    private val tipRelativePosition: Float,
    private val cornerRadius: Float,
    private val tipWidth: Float,
    private val tipHeight: Float,
) : Shape {

    /**
     * Diameter of the rectangles representing each [Path.arcTo] for each corner.
     * Use to establish radius of rounded corners.
     */
    private val cornerDiameter = 2 * cornerRadius

    /**
     * Path followed. Note on comments:
     *
     * Arrows marking the lines show the direction in which each segment is drawn.
     *
     * The widths and heights mentioned in comments aim to explain relevant geometrical aspects
     * of the shape and might not directly translate to the methods used.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ) = Path()
        .apply {
            // The tip occupies the bottom tipHeight of the bounds, so the rectangle's bottom edge
            // sits above it; e.g. height 100 and tipHeight 12 give a bottom edge at y = 88 with
            // the tip apex at y = 100. tipRelativePosition places the tip's centre at that
            // fraction of the width, so with width 200, position 0.5 and tipWidth 20 the tip runs
            // from x = 110 back to x = 90 with its apex at x = 100. Nothing clamps the tip against
            // the rounded corners, so a position near 0 or 1 lets the tip overlap the corner arcs.
            val bottomEdge = size.height - tipHeight

            // Start at the left-bottom corner
            moveTo(
                x = 0f,
                y = maxOf(size.height, cornerRadius)
            )

            // ⇧ Move up to the top-left corner
            lineTo(
                x = 0f,
                y = cornerRadius
            )

            // ⇨ Rounded corner (arc) on the top-left corner
            arcTo(
                rect = Rect(
                    left = 0f,
                    top = 0f,
                    right = cornerDiameter,
                    bottom = cornerDiameter
                ),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            // ⇨ Top edge, moves right along the top up to the point where arc must start
            lineTo(
                x = size.width - cornerRadius,
                y = 0f
            )

            // ⇩ Rounded corner (arc) on the top-right corner
            arcTo(
                rect = Rect(
                    left = size.width - cornerDiameter,
                    top = 0f,
                    right = size.width,
                    bottom = cornerDiameter
                ),
                startAngleDegrees = -90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            // ⇩ Right edge, moves down along the right edge up to the point where arc must start
            lineTo(
                x = size.width,
                y = bottomEdge - cornerRadius
            )

            // ⇦ Rounded corner (arc) for bottom-right corner
            arcTo(
                rect = Rect(
                    left = size.width - cornerDiameter,
                    top = bottomEdge - cornerDiameter,
                    right = size.width,
                    bottom = bottomEdge
                ),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            // X coordinate where the tip starts (its right end)
            val tipStartX = tipRelativePosition * size.width + tipWidth / 2f

            // ⇦ Bottom edge, moves left up to the point where tip starts
            lineTo(
                x = tipStartX,
                y = maxOf(bottomEdge, cornerRadius)
            )

            // ⇦ Bottom edge tip, moves left down to the mid-tip point
            lineTo(
                x = tipStartX - tipWidth / 2f,
                y = size.height
            )

            // ⇦ Bottom edge tip, moves left up to the end of the tip
            lineTo(
                x = tipStartX - tipWidth,
                y = bottomEdge
            )

            // ⇦ Bottom edge, moves left from end of the tip
            lineTo(
                x = cornerRadius,
                y = bottomEdge
            )

            // ⇧ Rounded corner (arc) for bottom-left corner
            arcTo(
                rect = Rect(
                    left = 0f,
                    top = bottomEdge - cornerDiameter,
                    right = cornerDiameter,
                    bottom = bottomEdge
                ),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            // Close the path to complete the shape
            close()
        }.let { Outline.Generic(it) } // Create and return a Generic Outline using the created path
}
