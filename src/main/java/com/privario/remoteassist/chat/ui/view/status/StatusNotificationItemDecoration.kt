/*
 * Adds a fixed gap of offset pixels below every item in the RecyclerView.
 */
package com.privario.remoteassist.chat.ui.view.status

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves [offset] pixels between status notifications.
 */
class StatusNotificationItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the bottom edge is set, so the last item also gets the gap. For example, an offset
        // of 8 puts 8 px under every row, including the final one.
        outRect.bottom = offset
    }
}
