/*
 * Hosts the photos activity: the factory stores the activity info and loci in the arguments, and
 * onStart passes them to the presenter. The presenter drives the flow by calling back into the
 * View methods. Each callback only asks the hosting activity for its PhotosNavigation or
 * RemoteCheckExitNavigation and forwards the call, so this fragment holds no flow state of its
 * own.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.getActivityInfo
import com.privario.remotecheck.core.utils.getLoci
import com.privario.remotecheck.core.utils.putActivityInfo
import com.privario.remotecheck.core.utils.putLoci
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.navigation.PhotosNavigation
import com.privario.remotecheck.photos.screen.RemoteCheckPhotos
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getNavigation

class RemoteCheckPhotosFragment :
    BaseMvpFragment<RemoteCheckPhotos.View, RemoteCheckPhotos.Presenter>(), RemoteCheckPhotos.View {

    companion object {

        /**
         * Use this factory; without its arguments bundle, the requireArguments getters below throw
         * IllegalStateException.
         */
        fun newInstance(activityInfo: ActivityInfo, loci: List<Locus>): RemoteCheckPhotosFragment =
                RemoteCheckPhotosFragment().apply { arguments = Bundle().putActivityInfo(activityInfo).putLoci(loci) }
    }

    /**
     * Read again from the bundle on each access rather than cached, so values survive recreation
     * through the saved arguments.
     */
    private val activityInfo: ActivityInfo
        get() = requireArguments().getActivityInfo()

    private val loci: List<Locus>
        get() = requireArguments().getLoci()

    override fun createPresenter(): RemoteCheckPhotos.Presenter {
        return getPhotoComponent().remoteCheckPhotosPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_remote_check_photos, container, false)
    }

    override fun onPhotosActivityCancel() {
        // Cancelling leaves the whole remote check rather than stepping back within the photos
        // flow.
        with(requireActivity().getNavigation<RemoteCheckExitNavigation>()) { onExitRemoteCheck() }
    }

    override fun onPhotosActivityComplete() {
        // Completion is reported to the photos navigation, which decides the next step.
        with(requireActivity().getNavigation<PhotosNavigation>()) { onPhotosComplete() }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, not only at creation.
        enterFullScreenShowStatusBar(true)
    }

    override fun onShowCamera(isNavigatingForward: Boolean) {
        // The direction flag is passed through unchanged so navigation can choose how to show the
        // camera.
        with(requireActivity().getNavigation<PhotosNavigation>()) { onPhotosShowCamera(isNavigatingForward) }
    }

    override fun onShowInstructions(isNavigatingForward: Boolean) {
        with(requireActivity().getNavigation<PhotosNavigation>()) {
            onPhotosShowInstructions(isNavigatingForward)
        }
    }

    override fun onShowPhotoReview() {
        with(requireActivity().getNavigation<PhotosNavigation>()) { onPhotosShowPhotoReview() }
    }

    override fun onShowPhotosCompleted() {
        with(requireActivity().getNavigation<PhotosNavigation>()) { onPhotosShowPhotosCompleted() }
    }

    override fun onShowSwitchSide() {
        with(requireActivity().getNavigation<PhotosNavigation>()) { onPhotosShowSwitchSide() }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so returning from the background calls start again with the same
        // activity info and loci.
        presenter.start(activityInfo, loci)
    }

}
