/*
 * Animates the left and right locus labels whenever highlightLocus is set. The matching label
 * fades to full opacity and grows to the active size, and the other fades to half opacity at the
 * inactive size. A null locus keeps both opaque at the inactive size. Each label's size animator
 * is kept per locus so that the next change can end it first.
 */
package com.privario.remotecheck.core.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.ViewLocusHighlightBinding
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.getDimenSize
import com.privario.sabretooth.util.setSize

class LocusHighlightView : LinearLayout {

    private val binding: ViewLocusHighlightBinding = ViewLocusHighlightBinding.inflate(LayoutInflater.from(context), this)

    private val sizeAnimator = BiPair.Nullable<Animator>()

    var highlightLocus: Locus? = null
        set(value) {
            field = value
            updateLocusView(binding.txtLeft, Locus.LEFT)
            updateLocusView(binding.txtRight, Locus.RIGHT)
        }

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Forced LTR keeps the children in their declared left-to-right order even in RTL locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    private fun updateLocusView(view: View, viewLocus: Locus) {
        val duration = resources.getInteger(R.integer.remote_check_animation_duration_normal).toLong()

        view.clearAnimation()
        ViewCompat.animate(view)
                .alpha(if (highlightLocus == viewLocus || highlightLocus == null) 1f else 0.5f)
                .setDuration(duration)
                .start()

        // A width of 0 means the label is not yet measured, so growth starts from the inactive
        // size instead of 0.
        val startSize = view.measuredWidth.let { if (it == 0) getDimenSize(R.dimen.locus_highlight_inactive_size) else it }
        val endSize = getDimenSize(if (highlightLocus == viewLocus) R.dimen.locus_highlight_active_size else R.dimen.locus_highlight_inactive_size)
        // Ending the running animator jumps it to its final size, so its updates no longer compete
        // with the new animator.
        sizeAnimator[viewLocus]?.end()
        val containerAnimator = ValueAnimator.ofInt(startSize, endSize)
                .setDuration(duration)
        containerAnimator.addUpdateListener {
            (it.animatedValue as Int).apply {
                // The label stays square.
                view.setSize(this, this)
            }
        }
        containerAnimator.start()
        sizeAnimator[viewLocus] = containerAnimator
    }
}
