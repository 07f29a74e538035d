/*
 * Switch whose track tint, label and content description are derived from laterality, locus and
 * optionalText, which come from XML attributes or are set in code. Each of the three properties
 * ignores an equal value and otherwise calls checkState, which recomputes all three outputs from
 * the current combination.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus

class ControlSwitch @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    var laterality: Laterality? = null
        set(value) {
            if (field == value) {
                return
            }

            field = value
            checkState()
        }

    var locus: Locus? = null
        set(value) {
            if (field == value) {
                return
            }

            field = value
            checkState()
        }

    var optionalText: CharSequence? = null
        set(value) {
            if (field == value) {
                return
            }

            field = value
            checkState()
        }

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.ControlSwitch).apply {
                // Attribute value 0 maps to unilateral, and 1 and 2 map to the two bilateral
                // variants. An absent value (-1) or any other value gives null.
                laterality = when (getInt(R.styleable.ControlSwitch_laterality, -1)) {
                    0 -> Laterality.Unilateral()
                    1 -> Laterality.Bilateral(true)
                    2 -> Laterality.Bilateral(false)
                    else -> null
                }
                // A missing locus attribute is looked up as 0 through Locus.find.
                locus = Locus.find(getInt(R.styleable.ControlSwitch_locus, 0))
                optionalText = getText(R.styleable.ControlSwitch_optionalText)
            }.recycle()

        }

        // Runs even when there are no attributes, so the default track and label are applied.
        checkState()
    }

    private fun checkState() {
        // Only a bilateral switch with locus LEFT or RIGHT gets a side-specific track. Unilateral,
        // null laterality, and bilateral without a locus all use the unilateral track.
        trackTintList = ContextCompat.getColorStateList(context,
                when {
                    laterality !is Laterality.Bilateral -> R.drawable.bg_switch_track_unilateral
                    locus == Locus.LEFT -> R.drawable.bg_switch_track_left
                    locus == Locus.RIGHT -> R.drawable.bg_switch_track_right
                    else -> R.drawable.bg_switch_track_unilateral
                })

        // A bilateral switch with a locus shows no label. In every other case optionalText,
        // possibly null, is the label.
        text = if (laterality !is Laterality.Bilateral || locus == null) {
            optionalText// forward long text if no single direction
        } else {
            null
        }

        // Switches without a direction use optionalText as their description. Directional ones
        // combine optionalText with the localized side name through control_locus_cd, and any
        // non-null locus other than LEFT or RIGHT throws.
        contentDescription = if (laterality !is Laterality.Bilateral || locus == null) {
            optionalText
        } else {
            val directionResId = when (locus) {
                Locus.LEFT -> R.string.control_locus_left
                Locus.RIGHT -> R.string.control_locus_right
                else -> throw NoWhenBranchMatchedException()
            }

            resources.getString(R.string.control_locus_cd, optionalText,
                    resources.getString(directionResId))
        }
    }

    // considered laid out as soon as the view has a non-zero size
    override fun isLaidOut(): Boolean = width != 0 && height != 0

    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        super.onRtlPropertiesChanged(layoutDirection)

        // re-apply the relative compound drawables for the new layout direction
        setCompoundDrawablesRelativeWithIntrinsicBounds(
                compoundDrawablesRelative[0], compoundDrawablesRelative[1],
                compoundDrawablesRelative[2], compoundDrawablesRelative[3]
        )
    }
}
