/*
 * Preference whose title and summary can wrap without a line limit and whose widget area can hold
 * a view supplied at runtime through widgetView. On bind, a supplied view is placed into the
 * widget frame. With no supplied view, the first child inflated from widgetLayoutResource is
 * adopted as widgetView, and with neither the frame is emptied and hidden. Setting a layout
 * resource clears widgetView, so the resource is used on the next bind.
 */
package com.privario.nucleussmart.settings.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.privario.sabretooth.util.setGone

public class ExtendedPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs) {

    /**
     * Assigning a new view requests a rebind so it gets attached, except while a view is being
     * adopted during a bind.
     */
    var widgetView: View? = null
        set(value) {
            if (field == value) {
                return
            }
            field = value
            if (!adoptingWidgetView) {
                notifyChanged()
            }
        }

    /**
     * True only around the adoption assignment in onBindViewHolder, so taking the inflated child
     * does not call notifyChanged from inside a bind.
     */
    private var adoptingWidgetView = false

    private fun changeMaxLines(textView: TextView) {
        // Runs on every bind, so the check skips re-setting maxLines once it is already unlimited.
        if (textView.maxLines != Int.MAX_VALUE) {
            textView.maxLines = Int.MAX_VALUE
        }
    }

    private fun ensureViews(holder: PreferenceViewHolder) {
        changeMaxLines(getTitle(holder))
        changeMaxLines(getSummary(holder))
    }

    private fun getSummary(holder: PreferenceViewHolder): TextView {
        return holder.findViewById(android.R.id.summary) as TextView
    }

    private fun getTitle(holder: PreferenceViewHolder): TextView {
        return holder.findViewById(android.R.id.title) as TextView
    }

    private fun getWidgetContainer(holder: PreferenceViewHolder): ViewGroup {
        return holder.findViewById(android.R.id.widget_frame) as ViewGroup
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        ensureViews(holder)

        val widgetContainer = getWidgetContainer(holder)
        val widgetView = widgetView
        if (widgetView == null) {
            if (widgetLayoutResource == 0) {
                widgetContainer.removeAllViews()
                widgetContainer.setGone(true)
                return
            }
            // A layout resource is set but the frame has no children yet, so there is nothing to
            // adopt and the frame is left as it is.
            if (widgetContainer.childCount <= 0) {
                return
            }
            adoptingWidgetView = true
            this.widgetView = widgetContainer.getChildAt(0)
            adoptingWidgetView = false
        } else {
            // A view that already has a parent is not added again, since Android's addView rejects
            // a child that has a parent; this also skips making the frame visible.
            if (widgetView.parent != null) {
                return
            }
            widgetContainer.removeAllViews()
            widgetContainer.addView(widgetView)
        }
        widgetContainer.setGone(false)
    }

    override fun setWidgetLayoutResource(widgetLayoutResId: Int) {
        // Clearing first lets the next bind adopt the child inflated from the new resource instead
        // of keeping the old view.
        widgetView = null
        super.setWidgetLayoutResource(widgetLayoutResId)
    }
}
