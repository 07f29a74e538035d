/*
 * SwitchPreference that can show a progress spinner beside its switch. Setting progressVisible
 * requests a rebind. On bind, a ProgressBar is found by tag in the parent of the widget frame, or
 * created and inserted just before the frame, and is then shown or hidden.
 */
package com.privario.nucleussmart.settings.ui.preference

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference
import com.privario.sabretooth.util.setGone

public class SwitchProgressPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchPreference(context, attrs) {

    private companion object {
        /**
         * The tag lets a rebound or recycled row find its existing bar, so only one bar is added
         * per container.
         */
        const val PROGRESS_BAR_TAG = "progress_bar"
    }

    private val PreferenceViewHolder.container: ViewGroup
        get() = widgetContainer.parent as ViewGroup

    private val PreferenceViewHolder.widgetContainer: ViewGroup
        get() = findViewById(android.R.id.widget_frame) as ViewGroup

    public var progressVisible: Boolean = false
        set(value) {
            // This setter notifies even when the value is unchanged, so each assignment causes a
            // rebind.
            field = value
            notifyChanged()
        }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val container = holder.container
        val progressBar = container.findViewWithTag<ProgressBar>(PROGRESS_BAR_TAG) ?: kotlin.run {
            val newProgressBar = ProgressBar(container.context)
            newProgressBar.tag = PROGRESS_BAR_TAG
            // Inserting at the frame's index places the bar before the switch; if the frame sits
            // at index 2, the bar takes index 2 and the frame moves to 3.
            container.addView(newProgressBar, container.indexOfChild(holder.widgetContainer))
            return@run newProgressBar
        }

        progressBar.setGone(!progressVisible)
    }
}
