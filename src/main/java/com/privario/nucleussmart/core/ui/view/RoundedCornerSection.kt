/*
 * Draws a card background and hosts a section layout attached during construction. Once that
 * layout is bound, every child added later, from XML or code, goes into its content container
 * instead of directly into this FrameLayout.
 */
package com.privario.nucleussmart.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.databinding.ViewRoundedCornerSectionBinding
import com.privario.sabretooth.util.attachView

/**
 * Represents a section that is styled with rounded corners.
 */
open class RoundedCornerSection @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0, R.style.RoundedCornerSection) {

	private val binding: ViewRoundedCornerSectionBinding

	private var viewAttached = false

	override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
		if (viewAttached) {
			binding.containerContent.addView(child, index, params)
		} else {
			super.addView(child, index, params)
		}
	}

	init {
		binding = ViewRoundedCornerSectionBinding.bind(attachView(R.layout.view_rounded_corner_section))
		// Set only after binding is assigned, since the redirect in addView reads binding.
		viewAttached = true
		background = ContextCompat.getDrawable(context, R.drawable.bg_card)
	}
}
