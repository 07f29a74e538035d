/*
 * Covers a level control with an overlay chosen by BlockingState, and hides itself when the state
 * is null. Each state's view is built once and cached in viewsPool. On every state change all
 * child views are removed and only the matching view is added back. Both second-stream states
 * share one inflated layout, whose icon and texts are filled in again for each of those states.
 */
package com.privario.nucleussmart.controls.ui.view.level

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewBlockingSecondStreamCoverBinding
import com.privario.nucleussmart.controls.model.BlockingState
import com.privario.sabretooth.util.setGone

internal class BlockingCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * One view per state, reused every time that state comes back.
     */
    private val viewsPool = hashMapOf<BlockingState, View>()
    private val binding by lazy {
        // Inflated without attaching, so updateView can add it and remove it like the pooled
        // views.
        ViewBlockingSecondStreamCoverBinding.bind(
            LayoutInflater.from(context).inflate(
                R.layout.view_blocking_second_stream_cover,
                this,
                false
            )
        )
    }

    var state: BlockingState? = null
        set(value) {
            // Assigning the same state again does nothing, so no views are rebuilt.
            if (field != value) {
                field = value
                updateView()
            }
        }

    private fun createLevelNotAvailableView(): View = View(context).apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        setBackgroundResource(R.color.level_not_supported)
    }

    private fun updateView() {
        // Clearing first ensures that only the view for the current state is shown.
        removeAllViews()
        setGone(state == null)
        val state = state ?: return

        val view = viewsPool.getOrPut(state) {
            when (state) {
                BlockingState.NOT_AVAILABLE -> createLevelNotAvailableView()
                // The shared binding root is stored under both states, so it has one parent at a
                // time; removeAllViews above detaches it before it is added again.
                BlockingState.SECOND_STREAM_OFF, BlockingState.SECOND_STREAM_STANDBY -> binding.root
            }
        }

        addView(view)

        when (this.state) {
            BlockingState.SECOND_STREAM_OFF -> setViews(
                icon = R.drawable.ic_second_stream_off,
                title = R.string.second_stream_off_title
            )
            BlockingState.SECOND_STREAM_STANDBY -> setViews(
                icon = R.drawable.ic_second_stream_standby,
                title = R.string.second_stream_standby_title,
                body = R.string.second_stream_standby_body
            )
            else -> Unit
        }
    }

    /**
     * Any argument left out resets its field, to image resource 0 or empty text; this is how the
     * off state clears the body text that the standby state had set.
     */
    private fun setViews(@DrawableRes icon: Int? = null, @StringRes title: Int? = null, @StringRes body: Int? = null) {
        binding.apply {
            imgUnavailableIcon.setImageResource(icon ?: 0)
            txtUnavailableTitle.text = title?.let { context.getString(it) } ?: ""
            txtUnavailableBody.text = body?.let { context.getString(it) } ?: ""
        }
    }
}
