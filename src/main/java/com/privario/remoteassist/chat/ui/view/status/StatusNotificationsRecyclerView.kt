/*
 * Lays out items only when bounds change, when adapter content changed and nothing animates, or
 * while an animation runs after changes were laid out. The observer clears the flag and ends
 * animations, and each layout that runs sets the flag and posts another layout request.
 */
package com.privario.remoteassist.chat.ui.view.status

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.privario.common.util.SLog

class StatusNotificationsRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var changesHandled = false

    // Posted after each layout pass to request another one
    private val requestLayout = Runnable { requestLayout() }

    private val observer = object : AdapterDataObserver() {

        override fun onChanged() {
            onContentChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
            onContentChanged()
        }

        override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
            onContentChanged()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            onContentChanged()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            onContentChanged()
        }

    }

    private fun onContentChanged() {
        changesHandled = false
        itemAnimator?.endAnimations()
        requestLayout()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val isAnimating = itemAnimator?.isRunning ?: false
        // Example: after an insert the flag is false and animations have been ended, so layout
        // runs. Later passes run only while the animator is still running.
        if (changed || !changesHandled && !isAnimating || changesHandled && isAnimating) {
            super.onLayout(changed, l, t, r, b)
            changesHandled = true
            post(requestLayout)
        }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        try {
            // Drops an earlier registration on this adapter so the observer is not registered
            // twice. The IllegalStateException thrown when it was not registered is only logged.
            adapter?.unregisterAdapterDataObserver(observer)
        } catch (e: IllegalStateException) {
            SLog.d("%s", e.message)
        }
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
    }

}
