package com.privario.nucleussmart.core.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withTranslation
import com.privario.nucleussmart.core.R
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.view.common.SimpleAnimatorListener

/**
 * Container that works like a FrameLayout measured by its child, limits the child's width to the screen width
 * and centers the child vertically. A shadow is drawn at its top and bottom edges.
 */
class VerticallyCenteredContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

	private val defaultShadowHeight = resources.getDimensionPixelSize(R.dimen.control_elevation_shadow_height)

	var shadowElevation: Int = defaultShadowHeight
		set(value) {
			// The overlay drawable is rebuilt only when the value actually changes.
			if (field != value) {
				field = value
				updateOverlay(ShadowDrawable(context, value).also {
					it.containerHeight = height
					it.setBounds(0, 0, width, height)
				})
			}
		}

	private val displayMetrics = resources.displayMetrics
	private val child get() = getChildAt(0)
	private var overlayDrawable: ShadowDrawable

	init {
		overlayDrawable = ShadowDrawable(context, defaultShadowHeight)
		updateOverlay()

		attrs?.let { attributeSet ->
			val attributes = context.obtainStyledAttributes(attributeSet, R.styleable.VerticallyCenteredContainer)
			// NOT_SET (-1) marks an absent attribute, so the default shadow height is kept.
			attributes.getDimensionPixelSize(R.styleable.VerticallyCenteredContainer_shadowElevation, NOT_SET)
					.takeIf { it != NOT_SET }
					?.let { shadowElevation = it }

			attributes.recycle()
		}
	}

	private fun measureChild(maxWidth: Int) {
		val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
		val exact = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY)
		child.measure(exact, unspecified)
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val maxWidth = View.MeasureSpec.getSize(widthMeasureSpec)
		val maxHeight = View.MeasureSpec.getSize(heightMeasureSpec)

		// We measure the child using a measurement spec that works unlimited size, except for width,
		// that is limited to the screen size.
		measureChild(maxWidth.coerceAtMost(displayMetrics.widthPixels))

		val expectedHeight = child.measuredHeight

		// The desired size will be this view's content height as long as this doesn't exceed the
		// available space.
		val actualHeight = when (View.MeasureSpec.getMode(heightMeasureSpec)) {
			View.MeasureSpec.UNSPECIFIED -> expectedHeight
			View.MeasureSpec.AT_MOST -> expectedHeight.coerceAtMost(maxHeight)
			// With EXACTLY the given height wins even if the child is taller, and onLayout centers
			// the overflow.
			View.MeasureSpec.EXACTLY -> maxHeight
			else -> throw IllegalArgumentException("Unknown measure specification mode")
		}

		// We voluntarily ignoring padding in this case since it's the responsibility of child to consider it.
		setMeasuredDimension(maxWidth, actualHeight)
	}

	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		// This centers the child vertically and lets it overflow equally above and below. For
		// example, a 300 child in a 200 view gives an offset of 50, so the child spans -50 to 250.
		val offsetHeight = (child.measuredHeight - measuredHeight) / 2

		child.layout(
				0,
				-offsetHeight + paddingTop,
				(r - l),
				(measuredHeight + offsetHeight) - paddingBottom)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		overlayDrawable.apply {
			// The bottom shadow is translated by this height when drawn, so it has to follow every
			// size change.
			containerHeight = h
			if (w != oldw) {
				setBounds(0, 0, w, h)
			}
		}
	}

	private fun createAnimator(from: Int, to: Int, onAnimationEnded: (() -> Unit)? = null): ValueAnimator = ValueAnimator.ofInt(from, to).apply {
		duration = EXPAND_DURATION
		interpolator = AccelerateDecelerateInterpolator()
		addUpdateListener {
			layoutParams = layoutParams.apply {
				height = it.animatedValue as Int
			}
		}
		addListener(object : SimpleAnimatorListener() {
			override fun onAnimationEnd(animation: Animator) {
				onAnimationEnded?.invoke()
			}
		})
	}

	private fun updateOverlay(newOverlayDrawable: ShadowDrawable? = null) {
		newOverlayDrawable?.let { overlayDrawable = it }
		// The overlay is cleared first so that only one shadow drawable is ever attached.
		overlay.clear()
		overlay.add(overlayDrawable)
	}

	/**
	 * Returns an [Animator] that should be used to expand or collapse this view.
	 * If [animated] is set to false, then the animator will actually change the expanded
	 * value of the view immediately.
	 *
	 * Expanding the view will have the side effect of making the view visible.
	 * On the other hand, when collapsed, the view will be automatically set as gone.
	 */
	fun createExpandAnimator(expand: Boolean, animated: Boolean = true): Animator {
		val onAnimationEnded: () -> Unit
		val (startValue, endValue) = when {
			expand -> {
				setGone(false)
				// The child is measured at screen width with unlimited height to find the fully
				// expanded target height.
				measureChild(displayMetrics.widthPixels)
				// Restoring WRAP_CONTENT when the animation ends is what makes isExpanded report
				// true.
				onAnimationEnded = { layoutParams = layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT } }
				// The animation starts from the current height, so reversing part way continues
				// from where it is.
				height to child.measuredHeight
			}
			else -> {
				onAnimationEnded = { setGone(true) }
				height to 0
			}
		}

		return createAnimator(startValue, endValue, onAnimationEnded).apply {
			// A zero duration still runs the animator and its end listener, so the view gets its
			// final height and visibility immediately.
			if (!animated || startValue == endValue) duration = 0L
		}
	}

	val isExpanded get() = layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT

	private class ShadowDrawable(context: Context, val height: Int) : Drawable() {

		private val topShadow = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				intArrayOf(
						ResourcesCompat.getColor(context.resources, R.color.elevation_shadow_light_start, context.theme),
						ResourcesCompat.getColor(context.resources, R.color.elevation_shadow_end, context.theme)
				)
		)
		private val bottomShadow = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				intArrayOf(
						ResourcesCompat.getColor(context.resources, R.color.elevation_shadow_strong_start, context.theme),
						ResourcesCompat.getColor(context.resources, R.color.elevation_shadow_end, context.theme)
				)
		)

		@JvmField
		var containerHeight = 0

		override fun draw(canvas: Canvas) {
			// A zero shadow height draws nothing.
			if (height == 0) return
			topShadow.draw(canvas)

			canvas.withTranslation(y = containerHeight.toFloat()) {
				bottomShadow.draw(canvas)
			}
		}

		override fun onBoundsChange(bounds: Rect) {
			super.onBoundsChange(bounds)
			topShadow.setBounds(bounds.left, bounds.top, bounds.right, bounds.top + height)
			bottomShadow.setBounds(bounds.left, bounds.top - height, bounds.right, bounds.top)
		}

		override fun setAlpha(alpha: Int) {
		}

		override fun getOpacity() = PixelFormat.TRANSLUCENT
		override fun setColorFilter(colorFilter: ColorFilter?) {}
	}

	private companion object {
		private const val NOT_SET = -1
		private const val EXPAND_DURATION = 250L
	}
}
