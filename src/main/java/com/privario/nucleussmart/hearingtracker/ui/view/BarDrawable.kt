/*
 * Draws one chart bar: a filled shape with rounded top corners, an optional dotted outline inset
 * inside it, and an optional tick at the top. Colours, corner radius and stroke come from theme
 * attributes in applyTheme, which must run before the fill and tick colours take effect. Both
 * paths are built in local coordinates from the bounds width and maxHeight, a height that only
 * grows, and draw moves the canvas to the bounds origin before painting them.
 */
package com.privario.nucleussmart.hearingtracker.ui.view

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.privario.nucleussmart.hearingtracker.R
import kotlin.math.max

@Suppress("LeakingThis")
class BarDrawable : Drawable() {
    private val barPath = Path()
    private val barStrokePath = Path()

    /**
     * Read from strokePaint, so the paint stays the only store of the width.
     */
    private val strokeWidth: Float
        get() = strokePaint.strokeWidth

    private val paint = Paint()
    private val strokePaint = Paint()
    private val tick = TickDrawable()
    private var cornerRadius: Float = 0f
    private var color: Int = Color.WHITE
    private var selectedColor: Int = Color.BLACK
    private var tickColor: Int = Color.WHITE
    /**
     * Tallest bounds height seen so far; the paths are built to this height, not to the current
     * one.
     */
    private var maxHeight: Float = 0f

    /**
     * -1 never matches a real width, so the first onBoundsChange always builds the paths.
     */
    private var prevWidth = -1

    /**
     * Repaints only when the value changes, while isSelected repaints on every assignment through
     * updateCurrentColor.
     */
    var hasTick: Boolean = false
        set(value) {
            if (value != field) {
                field = value
                invalidateSelf()
            }
        }

    var isSelected: Boolean = false
        set(value) {
            field = value
            updateCurrentColor()
        }

    var hasOutline: Boolean = true
        set(value) {
            field = value
            invalidateSelf()
        }

    init {
        paint.isAntiAlias = true
        strokePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            pathEffect = DashPathEffect(floatArrayOf(1f, 1f), 0f)
        }
        tick.show(false, 0L)
    }

    private fun assignAttributeValues(a: TypedArray?) {
        a?.let {
            // Walks only the attributes present in the array, so absent ones keep their current
            // values and a later call overrides an earlier one attribute by attribute.
            for (i in 0 until a.indexCount) {
                val attr = a.getIndex(i)
                if (attr == R.styleable.GraphBarDrawable_tickColor) {
                    // Fill and tick colours are only stored here and applied by
                    // updateCurrentColor; the stroke colour below goes straight into strokePaint.
                    tickColor = a.getColor(attr, tick.color)
                } else if (attr == R.styleable.GraphBarDrawable_color) {
                    color = a.getColor(attr, color)
                } else if (attr == R.styleable.GraphBarDrawable_selectedColor) {
                    selectedColor = a.getColor(attr, selectedColor)
                } else if (attr == R.styleable.GraphBarDrawable_cornerRadius) {
                    setCornerRadius(a.getDimension(attr, cornerRadius))
                } else if (attr == R.styleable.GraphBarDrawable_strokeColor) {
                    strokePaint.color = a.getColor(attr, strokePaint.color)
                } else if (attr == R.styleable.GraphBarDrawable_strokeWidth) {
                    setStrokeWidth(a.getDimension(attr, strokeWidth))
                }
            }
        }
    }

    private fun setCornerRadius(value: Float) {
        if (cornerRadius != value) {
            cornerRadius = value
            updatePath()
        }
    }

    /**
     * Only grows: a value equal to or below the current maxHeight is ignored.
     */
    private fun setMaxHeight(@Suppress("SameParameterValue") value: Float) {
        if (maxHeight < value) {
            maxHeight = value
            updatePath()
            invalidateSelf()
        }
    }

    private fun setStrokeWidth(@Suppress("SameParameterValue") value: Float) {
        strokePaint.apply {
            strokeWidth = value
            // Dash and gap scale with the width, and with round caps each short dash looks like a
            // dot; width 4 gives dashes of 2 and gaps of 8.
            pathEffect = DashPathEffect(floatArrayOf(0.5f * value, 2f * value), 0f)
        }
        updatePath()
    }

    private fun updateCurrentColor() {
        paint.color = if (isSelected) selectedColor else color
        // Selection swaps roles: a selected bar fills with selectedColor and gives the tick the
        // normal fill colour, an unselected one uses color and tickColor.
        tick.color = if (isSelected) color else tickColor
        invalidateSelf()
    }

    private fun updatePath() {
        val width = bounds.width().toFloat()
        val height = maxHeight
        barPath.run {
            reset()
            // Runs from bottom-left up the left side, through the top-left quarter arc from 180°,
            // across the top, through the top-right arc from -90°, then down the right side. With
            // width 20, radius 4 and height 100 the sides span y 100 to 4 and each arc sits in an
            // 8 by 8 box. max(height, cornerRadius) keeps the sides from starting above the arcs
            // when the bar is shorter than the radius.
            moveTo(0f, max(height, cornerRadius))
            lineTo(0f, cornerRadius)
            arcTo(0f, 0f, cornerRadius * 2, 2 * cornerRadius, 180f, 90f, false)
            lineTo(width - cornerRadius, 0f)
            arcTo(width - cornerRadius * 2, 0f, width, cornerRadius * 2, -90f, 90f, false)
            lineTo(width, max(height, cornerRadius))
            moveTo(0f, max(height, cornerRadius))
            close()
        }

        // Inset by half the stroke so the outline stays inside the bar
        val extra = strokeWidth * 0.5f
        barStrokePath.run {
            reset()
            // Same shape without a bottom edge, pulled in by extra on each side; the left side is
            // drawn as a separate contour from the arc start down to the bottom.
            moveTo(extra, cornerRadius)
            arcTo(extra, extra, cornerRadius * 2 + extra, 2 * cornerRadius, 180f, 90f, false)
            lineTo(width - cornerRadius - extra, 0f + extra)
            arcTo(width - cornerRadius * 2 - extra, extra, width - extra, cornerRadius * 2, -90f, 90f, false)
            lineTo(width - extra, max(height, cornerRadius))
            moveTo(extra, cornerRadius)
            lineTo(extra, max(height, cornerRadius))
        }
    }

    override fun setAlpha(alpha: Int) {
        // no-op
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no-op
    }

    override fun getOpacity(): Int {
        // Rounded corners and the dotted stroke leave transparent pixels inside the bounds.
        return PixelFormat.TRANSLUCENT
    }

    override fun canApplyTheme(): Boolean {
        return true
    }

    override fun applyTheme(t: Resources.Theme) {
        super.applyTheme(t)
        // Looks up which style graphBarStyle points to in the theme; -1 marks it as absent.
        val a = t.obtainStyledAttributes(null, R.styleable.GraphBarDrawableStyle, 0, 0)
        val styleAttr = a.getResourceId(R.styleable.GraphBarDrawableStyle_graphBarStyle, -1)
        a.recycle()
        val styled = if (styleAttr != -1) t.obtainStyledAttributes(styleAttr, R.styleable.GraphBarDrawable) else null
        assignAttributeValues(styled)
        styled?.recycle()
        // A null attribute set reads straight from the theme, and because this pass runs after the
        // style pass, values set directly in the theme override the style's.
        val direct = t.obtainStyledAttributes(null, R.styleable.GraphBarDrawable, 0, 0)
        assignAttributeValues(direct)
        direct.recycle()
        // Needed because assignAttributeValues only stores the fill and tick colours.
        updateCurrentColor()
    }

    fun copyBarPathPath(): Path {
        // Returns a copy, so callers can keep or change it without touching the drawable's own
        // path.
        return Path(barPath)
    }

    override fun getOutline(outline: Outline) {
        // setConvexPath accepts only convex paths; otherwise Drawable's default outline is used.
        // The path is in local coordinates, not offset by the bounds.
        if (barPath.isConvex) {
            outline.setConvexPath(barPath)
        } else {
            super.getOutline(outline)
        }
    }

    override fun draw(canvas: Canvas) {
        if (!isVisible) {
            return
        }

        val c = canvas.save()
        // The paths are built from 0,0, so the canvas is moved to the bounds origin first.
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.drawPath(barPath, paint)
        if (hasOutline) {
            canvas.drawPath(barStrokePath, strokePaint)
        }
        // Restored before the tick is drawn, because the tick's bounds are already in the same
        // coordinates as this drawable's bounds.
        canvas.restoreToCount(c)
        if (hasTick) {
            tick.draw(canvas)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The tick gets a square as wide as the bar, at its top.
        tick.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + bounds.width())

        // Skips the rebuild when the stored height already covers the new one and the width is
        // unchanged. Shrinking from 120 to 80 tall at the same width keeps the 120-high path; a
        // width change from 20 to 30 rebuilds at max(120, 80) = 120.
        if (maxHeight >= bounds.height() && prevWidth == bounds.width()) {
            return
        }
        setMaxHeight(max(maxHeight, bounds.height().toFloat()))
        prevWidth = bounds.width()
        updatePath()
    }
}
