/*
 * Declares the hook for starting the photos intro from a Fragment, given activity info and the
 * list of loci to cover.
 */
package com.privario.remotecheck.photos.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.sabretooth.model.Locus

/**
 * Photos intro navigation functions
 *
 */
internal interface PhotosIntroNavigation {

    fun Fragment.onPhotosIntroStart(
        info: ActivityInfo,
        loci: List<Locus>
    )
}
