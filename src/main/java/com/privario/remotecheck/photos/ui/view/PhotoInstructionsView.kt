/*
 * Shows the instructions screen for one photo step in a sticky-header scroll layout, using the
 * header, content and footer layouts registered in init. The header shows the step title and, when
 * bilateral, adds a colored side label. The content shows the step's instruction text and an
 * example image flipped by locus. The footer passes the continue click to the listener. Setting
 * step or locus calls onHeaderChanged and onContentChanged; setting isBilateral calls neither.
 */
package com.privario.remotecheck.photos.ui.view

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privario.remotecheck.core.view.StickyHeaderScrollLayout
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.remotecheck.photos.utils.flipForLocus
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getLocusValue

internal class PhotoInstructionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : StickyHeaderScrollLayout(context, attrs, defStyleAttr) {

    interface Listener {
        fun onInstructionsContinueClick()
    }

    var step: Int = 0
        set(value) {
            field = value
            onHeaderChanged()
            onContentChanged()
        }

    var isBilateral: Boolean = false

    var locus: Locus = Locus.RIGHT
        set(value) {
            field = value
            onHeaderChanged()
            onContentChanged()
        }

    var listener: Listener? = null

    init {
        setLayoutIds(
            R.layout.view_instructions_header,
            R.layout.view_instructions_content,
            R.layout.view_instructions_footer
        )
    }

    /**
     * Recomputed from step on every access, so each bind uses the resources of the step set at
     * that moment.
     */
    private val stepData: PhotosActivityStep
        get() = PhotosActivityStep.byStepIndex(step)

    override val maxHeaderHeightRatio get() = 0.7f

    override val irregularItemCount get() = 1

    override fun bindHeaderView(headerView: View) {
        val title = resources.getString(stepData.titleResId)
        // Empty unless bilateral; the side text gets a leading space to separate it from the
        // title.
        val label = when {
            isBilateral -> {
                val lateralityTextResId = getLocusValue(
                    locus,
                    R.string.remote_check_photo_title_left,
                    R.string.remote_check_photo_title_right
                )
                " ${resources.getString(lateralityTextResId)}"
            }
            else -> ""
        }

        val string = SpannableString(title + label)
        if (isBilateral) {
            val lateralityColorResId = getLocusValue(
                locus,
                R.color.laterality_bilateral_left,
                R.color.laterality_bilateral_right
            )

            val lateralityColor = ContextCompat.getColor(context, lateralityColorResId)

            // The span runs from the end of the title to the end of the string, so it also colors
            // the leading space: a 10-character title and 6-character label give a span over
            // 10..16.
            string.setSpan(
                ForegroundColorSpan(lateralityColor),
                title.length, title.length + label.length,
                0
            )
        }

        headerView.run {
            // The SPANNABLE buffer type keeps the color span on the displayed text.
            findViewById<TextView>(R.id.txt_title)!!.setText(string, TextView.BufferType.SPANNABLE)
        }
    }

    override fun bindContentView(contentView: View) {
        contentView.run {
            findViewById<TextView>(R.id.txt_instruction)!!.setText(stepData.instructionsResId)
            findViewById<ImageView>(R.id.img_photo_example)!!.apply {
                // Clips the drawn image to the view's outline.
                clipToOutline = true
                setImageResource(stepData.examplePhotoResId)
            }.apply {
                flipForLocus(locus)
            }
        }
    }

    override fun bindFooterView(footerView: View) {
        footerView.run {
            // The listener is read at click time, so it can be set after binding; while it is null
            // the click does nothing.
            findViewById<Button>(R.id.btn_continue)!!.setOnClickListener {
                listener?.onInstructionsContinueClick()
            }
        }
    }

}
