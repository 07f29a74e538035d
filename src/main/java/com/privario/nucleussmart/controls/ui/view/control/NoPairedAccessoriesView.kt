/*
 * Vertical linear layout that clears its children, attaches the no-paired-accessory layout, and
 * gives itself one spoken description.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.privario.nucleussmart.controls.R
import com.privario.sabretooth.util.attachView

class NoPairedAccessoriesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        removeAllViews()
        attachView(R.layout.view_no_paired_accessory)
        orientation = VERTICAL
        contentDescription = context.getString(R.string.control_no_paired_accessories_unified)
    }
}
