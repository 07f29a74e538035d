package com.privario.nucleussmart.settings.ui.preference

import android.content.Context
import android.graphics.LightingColorFilter
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

import com.privario.nucleussmart.settings.R
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.Fraction
import com.privario.sabretooth.util.ViewUtils
import com.privario.sabretooth.util.dpToPx
import com.privario.sabretooth.util.setStartDrawable
import com.privario.sabretooth.view.ProgressBarView

/**
 * Preference that is used to show WFU progress with the update time remaining.
 */
class WfuProgressPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs) {

    private val resources = context.resources

    /** Locus that the progress applies to */
    private var locus: Locus? = null

    // Used to accessibility link the progress title to the locus title, and to draw locus icon next to progress title
    private var locusName = ""
    private var locusIcon: BitmapDrawable? = null
    private var locusColor = ResourcesCompat.getColor(resources, R.color.laterality_unilateral, context.theme)

    private var progressTitle: CharSequence? = null
    private var progress: Float = 0f
    private var initialSetup = true

    init {
        layoutResource = R.layout.prefence_wfu_progress
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        getTitle(holder)?.apply {
            text = progressTitle
            // Prefixes the locus name so the title is announced along with the side it refers to.
            contentDescription = locusName + progressTitle

            // Create the locus icon to draw next to the progress title
            val icon = createLabel(this)
            setStartDrawable(icon)
        }

        getProgress(holder)?.apply {
            // Only animate after the initial bind
            val duration = if (initialSetup) {
                // Cleared on the first bind, so only that bind draws the bar without animation;
                // every rebind after it animates.
                initialSetup = false
                0L
            } else {
                ANIMATION_DURATION
            }

            // The bar always animates from 0, so later updates replay the fill over
            // ANIMATION_DURATION rather than continuing from the old value.
            setProgress(this@WfuProgressPreference.progress, 0f, duration)
            setProgressColor(locusColor)
        }

    }

    /**
     * Set the [locus] that this progress applies to
     */
    fun setLabelLocus(locus: Locus?) {
        // Skips the string lookups and the rebind when the locus has not changed.
        if (this.locus == locus) {
            return
        }
        // The trailing ". " separates the locus name from the title when both are read as one
        // content description, e.g. a name "Left" gives "Left. " and then the title. A null locus
        // gives "".
        val locusName = locus?.let { resources.getString(ResourceUtils.getLocusName(it)) + ". " }.orEmpty()

        this.locusName = locusName
        this.locus = locus
        // The cached icon was drawn for the previous locus name and color, so it is dropped and
        // rebuilt on the next bind.
        this.locusIcon = null
        this.locusColor = ResourcesCompat.getColor(
            resources,
            locus?.let { ResourceUtils.getLocusColor(it) }
                ?: R.color.laterality_unilateral,
            context.theme
        )

        notifyChanged()
    }

    /**
     * States the progress percentage between 0 and 1 and the time remaining
     *
     * [progress] represents the percentage complete
     * [title] should be the time remaining
     */
    fun setProgress(@Fraction progress: Float = this.progress, title: CharSequence? = this.progressTitle) {
        progressTitle = title
        this.progress = progress
        notifyChanged()
    }

    /**
     * Gets the progress bar view of the layout
     */
    private fun getProgress(holder: PreferenceViewHolder): ProgressBarView? =
        holder.findViewById(R.id.progress__wfu_progress) as ProgressBarView?

    /**
     * Gets the title text view of the layout
     */
    private fun getTitle(holder: PreferenceViewHolder): TextView? =
        holder.findViewById(R.id.txt_time_left__wfu_progress) as TextView?

    /**
     * Creates and caches the locus icon to be used in the title TextView
     */
    private fun createLabel(titleView: TextView): BitmapDrawable? {

        // Having no locus name does not make sense to show an icon for
        if (locus == null) {
            return null
        }

        // If icon has already been created, then no need to recreate it
        locusIcon?.let { return it }

        val labelText = TextView(context)

        // Create views for locus icons
        val padding = labelText.dpToPx(3f)
        // Grows the font by the padding so the glyph fills the circle once padding is added, e.g.
        // a 40px title with 3dp padding.
        val textSize = (titleView.textSize + padding).toInt() // (+ padding) to account for padding afterwards
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        labelText.gravity = Gravity.CENTER

        // Use white color for label text
        labelText.setTextColor(ResourcesCompat.getColor(labelText.resources, R.color.white, labelText.context.theme))
        // Square bounds of text size plus padding on both sides, so the circle background is not
        // stretched into an oval.
        labelText.layoutParams = ViewGroup.LayoutParams(padding * 2 + textSize, padding * 2 + textSize)
        labelText.setTypeface(null, Typeface.BOLD)
        // Safe to assert non-null here because a null locus returned earlier.
        labelText.text = labelText.resources.getText(ResourceUtils.getLocusName(locus!!, true))
        labelText.background = DrawingUtils.getMutatedDrawable(labelText.context, R.drawable.bg_circle).apply {
            // A multiply of 0 with an add of locusColor replaces every pixel of the circle with
            // the locus color, whatever its own color is.
            colorFilter = LightingColorFilter(0, locusColor)
        }

        // Take a screen grab of the view as an image and convert it to a drawable
        return BitmapDrawable(resources, ViewUtils.createBitmapFromView(labelText))
                .also { locusIcon = it }
    }

    private companion object {
        /** Animation duration used when progress is set. */
        const val ANIMATION_DURATION = 150L
    }
}
