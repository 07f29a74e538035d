/*
 * Default handler that moves from the photos intro to RemoteCheckPhotosFragment, passing on the
 * activity info and loci.
 */
package com.privario.remotecheck.navigation

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.utils.navigateToFragment
import com.privario.remotecheck.photos.navigation.PhotosIntroNavigation
import com.privario.remotecheck.photos.ui.fragment.RemoteCheckPhotosFragment
import com.privario.sabretooth.model.Locus

/**
 * Implementation of [PhotosIntroNavigation] interface.
 */
internal interface DefaultPhotosIntroNavigation : PhotosIntroNavigation {

    /**
     * Only the activity info and loci are passed on.
     */
    override fun Fragment.onPhotosIntroStart(info: ActivityInfo, loci: List<Locus>) {
        navigateToFragment(RemoteCheckPhotosFragment.newInstance(info, loci))
    }
}
