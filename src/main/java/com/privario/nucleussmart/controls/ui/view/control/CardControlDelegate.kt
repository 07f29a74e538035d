/*
 * Connects the views of the card control layout to the slots of ControlView.Delegate, with plain
 * text views as the value views. The nested Factory inflates the card layout into the given parent
 * and wraps its binding. Unlike the blind delegate, this one has a title image and no more button.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.privario.nucleussmart.controls.databinding.ViewControlCardBinding
import com.privario.nucleussmart.core.ui.view.VerticallyCenteredContainer

class CardControlDelegate(private val binding: ViewControlCardBinding) : ControlView.Delegate<AppCompatTextView> {

    override val contentContainer: VerticallyCenteredContainer = binding.containerContent

    /**
     * The card layout has no more button, so this is always null.
     */
    override val moreButton: View? = null

    override val titleContainer: ViewGroup = binding.containerTitle

    /**
     * Unlike the blind delegate, this always provides a title image view.
     */
    override val titleImageView: ImageView = binding.imgTitle

    override val titleText: TextView = binding.txtTitle

    override val valueDivider: View = binding.dividerValue

    override val valueLeft: AppCompatTextView = binding.txtValueLeft

    override val valueRight: AppCompatTextView = binding.txtValueRight

    object Factory : ControlView.DelegateFactory<AppCompatTextView> {

        override fun create(parent: ViewGroup): ControlView.Delegate<AppCompatTextView> {
            val inflater = LayoutInflater.from(parent.context)
            // The attach flag is true, so the card layout becomes a child of parent immediately.
            val binding = ViewControlCardBinding.inflate(inflater, parent, true)
            return CardControlDelegate(binding)
        }
    }
}
