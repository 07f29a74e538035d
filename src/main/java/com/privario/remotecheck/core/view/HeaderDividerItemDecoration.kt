/*
 * RecyclerView decoration that draws one divider below the first attached child. The divider is
 * drawn over the item content and is inset horizontally by the parent padding plus the scroll
 * content margin.
 */
package com.privario.remotecheck.core.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privario.remotecare.core.R
import java.util.MissingResourceException

class HeaderDividerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val divider: Drawable
    private val horizontalMargin: Int

    init {
        // A missing drawable fails at construction instead of at draw time.
        divider = ContextCompat.getDrawable(context, R.drawable.header_divider)
                ?: throw MissingResourceException("Missing header divider resource",
                        Drawable::class.java.simpleName, "header_divider")
        horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.scroll_content_margin)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Index 0 is the top-most attached view, not necessarily adapter position 0; with no
        // children, nothing is drawn.
        val child = parent.getChildAt(0) ?: return
        val params = child.layoutParams as RecyclerView.LayoutParams
        val left = parent.paddingLeft + horizontalMargin
        // For example, width 1080, no padding and a 48px margin span x = 48 to 1032.
        val right = parent.width - parent.paddingRight - horizontalMargin
        val top = child.bottom + params.bottomMargin
        val bottom = top + divider.intrinsicHeight

        divider.setBounds(left, top, right, bottom)
        divider.draw(c)
    }
}
