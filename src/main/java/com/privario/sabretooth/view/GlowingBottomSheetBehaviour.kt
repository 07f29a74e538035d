package com.privario.sabretooth.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A [BottomSheetBehavior] that reports drags and flings of the expanded sheet past its top to a
 * [GlowEventListener], e.g. to draw a glow on a [GlowingFrameLayout].
 */
class GlowingBottomSheetBehaviour<V : View> : BottomSheetBehavior<V> {

    constructor() : super()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface GlowEventListener {
        fun onPull(deltaDistance: Float, displacement: Float)
        fun onRelease()
        fun onAbsorb(velocity: Int)
    }

    var glowEventListener: GlowEventListener? = null

    private var lastY = 0f
    private var isPulling = false

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                val dy = lastY - event.y
                lastY = event.y
                // Only an upward drag of the expanded sheet pulls beyond its end.
                if (state == STATE_EXPANDED && dy > 0 && child.height > 0) {
                    isPulling = true
                    glowEventListener?.onPull(dy / child.height, event.x / child.width)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (isPulling) {
                isPulling = false
                glowEventListener?.onRelease()
            }
        }
        return super.onTouchEvent(parent, child, event)
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        if (state == STATE_EXPANDED && velocityY > 0) {
            glowEventListener?.onAbsorb(velocityY.toInt())
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY)
    }

    companion object {
        /**
         * The [GlowingBottomSheetBehaviour] of [view], which must be a child of a
         * [CoordinatorLayout] with this behaviour.
         */
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): GlowingBottomSheetBehaviour<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? GlowingBottomSheetBehaviour<V>
                ?: throw IllegalArgumentException("The view is not associated with GlowingBottomSheetBehaviour")
        }
    }
}
