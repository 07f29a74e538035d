/*
 * Connects the views of the blind control layout to the slots of ControlView.Delegate, with
 * ControlIndicatorView as the value view type. The nested Factory inflates that layout into the
 * given parent and wraps the resulting binding, so the delegate's views live inside the parent
 * passed to create.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ViewControlBlindBinding
import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer

class BlindControlDelegate(private val binding: ViewControlBlindBinding) : ControlView.Delegate<ControlIndicatorView> {

    override val contentContainer: VerticallyCenteredContainer = binding.containerContent

    /**
     * Looked up through findViewById on each read rather than stored, so it is null whenever the
     * inflated layout has no view with that id.
     */
    override val moreButton: View?
        get() = binding.root.findViewById(R.id.btn_more)

    override val titleContainer: ViewGroup = binding.containerTitle

    /**
     * This layout offers no title image, so callers must handle a null image view.
     */
    override val titleImageView: ImageView? = null

    override val titleText: TextView = binding.txtTitle

    override val valueDivider: View = binding.dividerValue

    override val valueLeft: ControlIndicatorView = binding.valueLeft

    override val valueRight: ControlIndicatorView = binding.valueRight

    object Factory : ControlView.DelegateFactory<ControlIndicatorView> {

        override fun create(parent: ViewGroup): ControlView.Delegate<ControlIndicatorView> {
            val inflater = LayoutInflater.from(parent.context)
            // The attach flag is true, so the inflated layout is added to parent right away.
            val binding = ViewControlBlindBinding.inflate(inflater, parent, true)
            return BlindControlDelegate(binding)
        }
    }
}
