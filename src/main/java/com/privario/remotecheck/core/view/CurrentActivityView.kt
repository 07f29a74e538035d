/*
 * Rounded card for an activity, showing a header image, a title, and either a number or a
 * completion tick. The corner radius comes from resources, and each setter writes straight into
 * the inflated binding.
 */
package com.privario.remotecheck.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.ViewActivityCurrentBinding
import com.privario.sabretooth.view.RoundedCornerLayout

class CurrentActivityView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RoundedCornerLayout(context, attrs, defStyleAttr) {

    private val binding: ViewActivityCurrentBinding

    init {
        // The radius is set before the children are inflated.
        cornerRadius = resources.getDimension(R.dimen.remote_corners_radius)

        binding = ViewActivityCurrentBinding.inflate(LayoutInflater.from(context), this)
    }

    fun setActivityImage(@DrawableRes resId: Int) {
        binding.imgHeader.setImageResource(resId)
    }

    fun setIndex(index: Int?){
        // A null index shows the tick and clears the number. For example, 3 hides the tick and
        // shows "3".
        binding.imgTick.isVisible = index == null
        binding.txtNumber.text = index?.toString()
    }

    fun setTitle(@StringRes titleResId: Int) {
        binding.txtTitle.setText(titleResId)
    }
}
