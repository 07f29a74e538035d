/*
 * Builds a selectable card button on RoundedCornerSection. Its own layout is inflated into the
 * section, and title, description and value come from XML attributes or the setters, with each
 * text view hidden when given null. A click marks the button selected once and calls the selected
 * listener. Clicks while it is already selected do nothing.
 */
package com.privario.nucleussmart.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.privario.nucleussmart.core.R
import com.privario.nucleussmart.core.databinding.ViewRoundedCornerButtonBinding
import com.privario.sabretooth.util.setGone

/**
 * Represents a [RoundedCornerSection] configured button.
 */
class RoundedCornerButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RoundedCornerSection(context, attrs) {

	/**
	 * Inflated with this as root, but the parent constructor has already set viewAttached, so
	 * these children land in the section's content container.
	 */
	private val binding = ViewRoundedCornerButtonBinding.inflate(LayoutInflater.from(context), this)

	init {
		resetDefaultMargins()
		// Attributes that are missing come back null, which hides the matching text view.
		attrs?.let {
			val typedArray = context.obtainStyledAttributes(it, R.styleable.RoundedCornerButton)
			title = typedArray.getString(R.styleable.RoundedCornerButton_title)
			description = typedArray.getString(R.styleable.RoundedCornerButton_description)
			value = typedArray.getString(R.styleable.RoundedCornerButton_value)
			typedArray.recycle()
		}

		setOnClickListener {
			// Only a change from false to true notifies the listener. Nothing in this class sets
			// isSelected back to false.
			if (!isSelected) {
				isSelected = true
				onSelectedListener?.invoke()
			}
		}
	}

	var title: CharSequence?
		get() = binding.txtTitle.text
		set(value) {
			binding.txtTitle.apply {
				text = value
				setGone(value == null)
			}
		}

	var description: CharSequence?
		get() = binding.txtDescription.text
		set(value) {
			binding.txtDescription.apply {
				text = value
				setGone(value == null)
			}
		}

	var value: CharSequence?
		get() = binding.txtValue.text
		set(value) {
			binding.txtValue.apply {
				text = value
				setGone(value == null)
			}
		}

	private var onSelectedListener: (() -> Unit)? = null

	fun setOnSelectedListener(l: () -> Unit) {
		onSelectedListener = l
	}

	fun resetDefaultMargins() {
		val margins = resources.getDimensionPixelSize(R.dimen.onboarding_item_horizontal_margin)
		val topMargins = resources.getDimensionPixelSize(R.dimen.onboarding_item_vertical_margin)

		layoutParams?.let {
			(it as? ViewGroup.MarginLayoutParams)?.apply {
				marginStart = margins
				marginEnd = margins
				topMargin = topMargins
				bottomMargin = topMargins
				layoutParams = it
			} ?: run {
				layoutParams = it
			}
		}
	}
}
