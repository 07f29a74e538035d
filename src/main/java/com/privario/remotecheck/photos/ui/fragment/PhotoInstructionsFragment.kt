/*
 * Shows the instructions screen shown before a photo is taken, and passes user actions and
 * permission results to a presenter. The presenter configures the screen through onSetUpForLocus
 * and onSetUpForStep. When the user taps continue, the current camera permission state goes to the
 * presenter, which then calls back to request the permission, show a rationale dialog or open app
 * settings. Analytics entries use the laterality and photo type stored by those setup callbacks,
 * so the setup callbacks must run before any logging.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsPhotoType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.photos.databinding.FragmentPhotoInstructionsBinding
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.remotecheck.photos.screen.PhotoInstructions
import com.privario.remotecheck.photos.ui.view.PhotoInstructionsView
import com.privario.remotecheck.photos.utils.flipForLocus
import com.privario.remotecheck.photos.utils.toAnalyticsPhotoType
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.isPermissionGranted
import com.privario.sabretooth.util.isPermissionRequestDisabled
import com.privario.sabretooth.util.openAppSettings
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

/**
 * Presents instructions for taking a photo to the user.
 */
class PhotoInstructionsFragment : BaseMvpFragment<PhotoInstructions.View, PhotoInstructions.Presenter>(),
    PhotoInstructions.View, PhotoInstructionsView.Listener, PermissionRationaleDialogFragment.Listener {

    /**
     * The binding exists only while the fragment's view does; requireBinding is used for every
     * access in this class.
     */
    override val bindingWrapper: ViewBindingWrapper<FragmentPhotoInstructionsBinding> =
        ViewBindingWrapper(FragmentPhotoInstructionsBinding::inflate)

    private val binding: FragmentPhotoInstructionsBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Both values are set only by the presenter's setup callbacks; if either analytics call
     * (onCleared or onExitInstructions) runs before them, it fails with an uninitialized property
     * access.
     */
    private lateinit var analyticsLaterality: AnalyticsLaterality
    private lateinit var analyticsPhotoType: AnalyticsPhotoType

    override fun createPresenter(): PhotoInstructions.Presenter {

        val photoComponent = getPhotoComponent()
        return photoComponent.photoInstructionsPresenter()
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back button and the toolbar's navigation icon share one exit path, so both log
        // ABORTED.
        onBackPressedHandler = { onExitInstructions() }

        with(binding.toolbar.toolbar) {
            setToolbarTopMarginInWindow(this)
            binding.toolbar.toolbar.setNavigationOnClickListener { onExitInstructions() }
            this@PhotoInstructionsFragment.setupDemoModeMenuItem(this)
        }

        // The top margin is computed relative to the window, so it needs an attached view. If the
        // view is not yet attached, the listener waits for attachment, does the same work and then
        // removes itself, so it runs only once.
        if (binding.viewInstructions.scrollingView.isAttachedToWindow) {
            setViewTopMarginInWindow(binding.viewInstructions.scrollingView)
            binding.viewBilateralIndicator.bindTo(binding.viewInstructions)
        }
        else {
            binding.viewInstructions.scrollingView.addOnAttachStateChangeListener(
                object : android.view.View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: android.view.View) {
                        if (binding.viewInstructions.scrollingView.isAttachedToWindow) {
                            binding.viewInstructions.scrollingView.removeOnAttachStateChangeListener(this)
                            setViewTopMarginInWindow(binding.viewInstructions.scrollingView)
                            binding.viewBilateralIndicator.bindTo(binding.viewInstructions)
                        }
                    }
                    override fun onViewDetachedFromWindow(view: android.view.View) { }
                })
        }
        binding.viewInstructions.listener = this

        // SHOW is logged here only when the view is recreated from saved state.
        if (savedInstanceState != null) {
            logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
        }
    }

    override fun onCleared() {
        super.onCleared()
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    override fun onSetUpForLocus(locus: Locus, isBilateral: Boolean) {
        with(binding.viewBilateralIndicator) {
            // The side indicator is hidden entirely, not just made invisible, for a photo of one
            // side only.
            visibility = if (isBilateral) android.view.View.VISIBLE else android.view.View.GONE
            this.locus = locus
        }

        binding.imgBackground.flipForLocus(locus)

        with(binding.viewInstructions) {
            this.locus = locus
            this.isBilateral = isBilateral
        }

        // Kept for every analytics call made later, together with the photo type from
        // onSetUpForStep.
        analyticsLaterality = AnalyticsLaterality(isBilateral = isBilateral, locus = locus)
    }

    override fun onRequestCameraPermission() {
        // The result comes back through onRequestPermissionsResult, matched by
        // REQUEST_CODE_PERMISSION.
        requestPermissions(arrayOf(REQUIRED_PERMISSION), REQUEST_CODE_PERMISSION)
    }

    override fun onShowCameraPermissionRationale() {
        PermissionRationaleDialogFragment().show(childFragmentManager, "permission_rationale")
    }

    override fun onInstructionsContinueClick() {
        // The presenter chooses the next step from whether the camera permission is already held.
        presenter.processContinueClick(isPermissionGranted(REQUIRED_PERMISSION))
    }

    override fun onSetUpForStep(step: PhotosActivityStep) {
        binding.imgBackground.setImageResource(step.backgroundResId)
        binding.viewInstructions.step = step.stepIndex
        analyticsPhotoType = step.toAnalyticsPhotoType()
    }

    /**
     * Other request codes are ignored. The permission is checked again instead of reading
     * grantResults, and the second value tells the presenter whether the system will no longer
     * show the request dialog.
     */
    override fun onRequestPermissionsResult(requestCode: kotlin.Int, permissions: Array<out kotlin.String>, grantResults: kotlin.IntArray) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                val permissionGranted = isPermissionGranted(REQUIRED_PERMISSION)
                presenter.processCameraPermissionRequestResult(permissionGranted,
                    isPermissionRequestDisabled(REQUIRED_PERMISSION, permissionGranted))
            }
        }
    }


    private fun onExitInstructions() {
        // Exits through the host activity's navigation first, then logs ABORTED.
        with(requireActivity().getNavigation<RemoteCheckExitNavigation>()) { onExitRemoteCheck() }
        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }

    override fun onPermissionRationaleEnableAccess() {
        presenter.processCameraPermissionRationaleAccepted()
    }

    override fun onPermissionRationaleDismiss() {
        presenter.processCameraPermissionRationaleDeclined()
    }

    /**
     * Called when the presenter decides that the permission can only be granted from the system
     * settings screen.
     */
    override fun onOpenAppSettings() {
        openAppSettings()
    }

    private fun logAnalyticsOperation(analyticsOperation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logPhotoInstruction(
            analyticsLaterality,
            analyticsPhotoType,
            analyticsOperation)
    }

    companion object {

        /**
         * Takes no arguments, because the locus and step arrive later from the presenter.
         */
        fun newInstance(): PhotoInstructionsFragment {
            return PhotoInstructionsFragment()
        }

        private const val REQUIRED_PERMISSION = Manifest.permission.CAMERA
        /**
         * Lets onRequestPermissionsResult recognise the result of the camera request.
         */
        private const val REQUEST_CODE_PERMISSION = 1
    }
}
