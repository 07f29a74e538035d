package com.privario.nucleussmart.sharedresources.util

import android.widget.ImageView
import com.privario.nucleussmart.sharedresources.R
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.model.ProcessorModel.CP1000
import com.privario.sabretooth.model.ProcessorModel.CP1001
import com.privario.sabretooth.model.ProcessorModel.CP1002
import com.privario.sabretooth.model.ProcessorModel.CP1150

/**
 * Sets the drawable image resource of the permissions data consent view. If using SP17 processors,
 * [R.drawable.ic_onboarding_permissions_sp17] will be used, otherwise if using SP20
 * [R.drawable.ic_onboarding_permissions_sp20] will be used.
 */
fun ImageView.setPermissionsProcessorImage(model: ProcessorModel) {
    setImageResource(
        when (model) {
            // The when lists every model with no else, so adding a ProcessorModel value fails
            // compilation here until it gets an image.
            CP1000, CP1001, CP1002 -> R.drawable.ic_onboarding_permissions_sp17
            CP1150 -> R.drawable.ic_onboarding_permissions_sp20
        }
    )
}
