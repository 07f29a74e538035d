package com.privario.nucleussmart.controls.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privario.common.util.SLog

/**
 * Extends [RecyclerView] and adds support for `maxHeight` to limit the height of this view.
 */
class AlertsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * This flag starts false, so the first layout pass always runs; any adapter change resets it
     * to false.
     */
    private var changesHandled = false

    /**
     * Maximum height of this view.
     */
    var maxHeight: Int = Integer.MAX_VALUE
        set(value) {
            // Changing the cap only takes effect after another measure pass, which is why a layout
            // is requested here.
            field = value
            requestLayout()
        }

    private val observer = object : AdapterDataObserver() {
        override fun onChanged() {
            onContentChanged()
        }

        override fun onItemRangeInserted(
            positionStart: Int,
            itemCount: Int
        ) {
            onContentChanged()
        }

        override fun onItemRangeRemoved(
            positionStart: Int,
            itemCount: Int
        ) {
            onContentChanged()
        }
    }

    /**
     * Called when the adapter content changes: marks the changes as not yet laid out
     * and ends any running item animations.
     */
    private fun onContentChanged() {
        changesHandled = false
        // Running item animations are finished at once, so the layout blocked by onLayout can run
        // for the new content.
        itemAnimator?.endAnimations()
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return true
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        // Lay out pending changes only once, and only while no item animation is running
        if (!changesHandled && itemAnimator?.isRunning != true) {
            // While items are animating, or once changes are already handled, super.onLayout is
            // skipped and children keep their current positions.
            super.onLayout(changed,
                left, top, right, bottom)
            changesHandled = true
            // Posting the request defers it until the current layout pass is over; requesting a
            // layout from inside onLayout would not take effect.
            post {
                // Requests another measure and layout pass.
                this.requestLayout()
            }
        }

        // Changes were handled but items are still animating: request another pass later
        if (changesHandled && itemAnimator?.isRunning == true) {
            // This keeps re-posting a layout request on every pass until the item animator stops
            // running.
            post {
                // Requests another measure and layout pass.
                this.requestLayout()
            }
        }
    }

    override fun onMeasure(
        widthSpec: Int,
        heightSpec: Int
    ) {
        // The height size is capped at maxHeight while its mode is kept; an unspecified spec
        // becomes AT_MOST maxHeight when a cap is set. For example, an AT_MOST
        // spec of 2000 with maxHeight 600 becomes AT_MOST 600.
        super.onMeasure(
            widthSpec,
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.UNSPECIFIED &&
                maxHeight != Integer.MAX_VALUE
            ) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            else View.MeasureSpec.makeMeasureSpec(
                minOf(
                    maxHeight,
                    View.MeasureSpec.getSize(heightSpec)
                ),
                View.MeasureSpec.getMode(heightSpec)
            )
        )
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        try {
            // This unregisters from the incoming adapter, not the previous one, so a later
            // register does not add the observer twice; the exception thrown when it was never
            // registered is only logged.
            adapter?.unregisterAdapterDataObserver(observer)
        } catch (e: IllegalStateException) {
            SLog.d(e.message.toString())
        }
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
    }
}
