/*
 * Runs the camera screen of the photo flow: it puts a camera preview under the layout, sends
 * button presses and permission results to the presenter, and carries out the presenter's view
 * commands through the injected PhotoCapturerManager. The path is onCreate (injection),
 * onViewCreated (preview, layout, listeners), then onStart, which checks the camera permission and
 * starts the presenter; the presenter then calls back into the view methods. capturerManager is
 * shared by the layout sizing, the orientation listener and the capture code. Analytics calls need
 * analyticsLaterality and analyticsPhotoType, which are set only from onSetUpForLocus and
 * onShowPhotoExample.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.media.MediaActionSound
import android.os.Bundle
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCapture.FlashMode
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsPhotoType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.utils.DefaultUnrecoverableErrorDialogHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.OtherDialogEventsHandler
import com.privario.remotecheck.core.utils.RemoteCheckPhotosDialogNotifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.runIfHasDisplayCutout
import com.privario.remotecheck.core.utils.setIconTint
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.photos.R
import com.privario.remotecheck.photos.databinding.FragmentPhotoCaptureBinding
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.manager.PhotoCapturerManager
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.remotecheck.photos.navigation.PhotosNavigation
import com.privario.remotecheck.photos.screen.PhotoCapture
import com.privario.remotecheck.photos.utils.flipForLocus
import com.privario.remotecheck.photos.utils.asInputStream
import com.privario.remotecheck.photos.utils.getCropRect
import com.privario.remotecheck.photos.utils.rotateTo
import com.privario.remotecheck.photos.utils.toAnalyticsPhotoType
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.enterFullScreenHideStatusBar
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.getDimenSize
import com.privario.sabretooth.util.isPermissionGranted
import com.privario.sabretooth.util.isPermissionRequestDisabled
import com.privario.sabretooth.util.navigation
import com.privario.sabretooth.util.openAppSettings
import com.privario.sabretooth.util.setSelectedMargin
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import javax.inject.Inject
import kotlin.math.min

class PhotoCaptureFragment : BaseMvpFragment<PhotoCapture.View, PhotoCapture.Presenter>(),
    PhotoCapture.View,
    PermissionRationaleDialogFragment.Listener,
    DialogEventsInterceptor {

    /**
     * Shows the storage and unexpected-error dialogs and dismisses them. The storage dialog
     * handler below uses the same notifier.
     */
    private val dialogNotifier = RemoteCheckPhotosDialogNotifier()

    /**
     * For the insufficient-storage id, the first handler closes the open dialogs and opens storage
     * settings only when the dialog was answered rather than dismissed. Returning true claims the
     * event; any other id returns false, so this handler does not claim it.
     */
    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(
        OtherDialogEventsHandler { dialogId, dismissed ->
            if (dialogId == DIALOG_ID_INSUFFICIENT_STORAGE) {
                dialogNotifier.dismissAll(this)
                if (!dismissed) {
                    with(requireActivity().navigation as PhotosNavigation) { onOpenStorageSettings() }
                }
                true
            } else {
                false
            }
        },
        DefaultUnrecoverableErrorDialogHandler(this)
    )

    override val bindingWrapper: ViewBindingWrapper<FragmentPhotoCaptureBinding> =
        ViewBindingWrapper(FragmentPhotoCaptureBinding::inflate)

    private val binding: FragmentPhotoCaptureBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Both are lateinit and are read by logAnalyticsOperation. They must be set by the presenter's
     * onSetUpForLocus and onShowPhotoExample calls before any analytics event is logged.
     */
    private lateinit var analyticsLaterality: AnalyticsLaterality
    private lateinit var analyticsPhotoType: AnalyticsPhotoType

    private lateinit var previewView: View
    private lateinit var centerView: View

    private lateinit var orientationEventListener: OrientationEventListener
    /**
     * Holds the last rotation applied to the controls, which is 0, 90 or -90 from the listener.
     * Controls and target rotation are updated only when the bucket changes, not on every sensor
     * tick.
     */
    private var screenRotation = 0f

    // region LifeCycle

    override fun createPresenter() = getPhotoComponent().photoCapturePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills capturerManager, which onViewCreated uses next, so this injection must run first.
        getPhotoComponent().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inserted at index 0, the preview is drawn beneath all other children. A width and height
        // of 0 with all four edges tied to the parent make it fill the parent less the margins
        // that adjustCenterView sets later.
        previewView = capturerManager.createCameraPreview(requireContext())
        (view as ConstraintLayout).apply {
            addView(previewView, 0)
            (previewView.layoutParams as ConstraintLayout.LayoutParams).apply {
                width = 0
                height = 0
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                previewView.layoutParams = this
            }
        }

        onBackPressedHandler = { onCancelCapture() }

        binding.toolbar.apply {
            setToolbarTopMarginInWindow(this)
            setIconTint(R.color.text_greyish_brown)
            setupDemoModeMenuItem(this)

            setNavigationOnClickListener { onCancelCapture() }
        }
        // Re-hides the status bar on any touch. Returning false leaves the touch unconsumed, so
        // normal handling still runs.
        view.setOnTouchListener { _, _ ->
            enterFullScreenHideStatusBar(false)
            false
        }

        centerView = binding.viewCenter
        // Must come after the preview's layout params are set, because adjustCenterView casts them
        // to ConstraintLayout.LayoutParams.
        adjustCenterView()
        binding.imgPhotoExample.apply {
            clipToOutline = true
        }

        binding.btnCameraFlip
            .setOnClickListener { presenter.processLensFacingSwitch() }
        binding.btnPhotoCapture
            .setOnClickListener { presenter.processPhotoCaptureClick() }
        binding.btnFlash
            .setOnClickListener { presenter.processFlashModeSwitch() }

        orientationEventListener = object : OrientationEventListener(context) {
            @SuppressLint("SwitchIntDef")
            override fun onOrientationChanged(orientation: Int) {
                // Maps device degrees to a control rotation. For example, 100 gives -90f and
                // Surface.ROTATION_270, 270 gives 90f and ROTATION_90, and 10 or 180 give 0f.
                val rotation = when (orientation) {
                    in 46..135 -> -90f
                    in 226..315 -> 90f
                    else -> 0f
                }
                if (screenRotation != rotation) {
                    screenRotation = rotation

                    binding.apply {
                        btnCameraFlip.rotateTo(rotation)
                        btnFlash.rotateTo(rotation)
                        imgPhotoExample.rotateTo(rotation)
                        btnPhotoCaptureImage.rotateTo(rotation)
                    }

                    capturerManager.targetRotation = when (rotation) {
                        90f -> Surface.ROTATION_90
                        -90f -> Surface.ROTATION_270
                        180f -> Surface.ROTATION_180
                        else -> 0
                    }
                }
            }
        }

        // The SHOW event is logged here only when the view is rebuilt from saved state.
        if (savedInstanceState != null) {
            logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Display metrics change with the configuration, so the square and the margins are
        // computed again.
        adjustCenterView()
    }

    override fun onStart() {
        super.onStart()
        val isCameraPermissionGranted = isPermissionGranted(Manifest.permission.CAMERA)
        // The presenter decides, from this flag, whether to show the preview or ask for
        // permission. The orientation listener is enabled after that and disabled in onStop before
        // super, so no rotation callbacks arrive while stopped.
        presenter.start(isCameraPermissionGranted)
        orientationEventListener.enable()
    }

    override fun onResume() {
        super.onResume()
        enterFullScreenHideStatusBar(false)
    }

    override fun onPause() {
        super.onPause()
        enterFullScreenShowStatusBar(true)
    }

    override fun onStop() {
        orientationEventListener.disable()
        super.onStop()
    }

    override fun onCleared() {
        super.onCleared()
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    // endregion LifeCycle

    // region PermissionRequest

    override fun onRequestCameraPermission() {
        @Suppress("DEPRECATION")
        requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CODE_PERMISSION)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQUEST_CODE_PERMISSION -> {
                // Reads the permission state again instead of using grantResults. It also tells
                // the presenter whether the system will no longer show the request, so the
                // presenter can pick the rationale or the settings path.
                val isGranted = isPermissionGranted(Manifest.permission.CAMERA)
                presenter.processCameraPermissionRequestResult(
                    isGranted,
                    isPermissionRequestDisabled(Manifest.permission.CAMERA, isGranted)
                )
            }
        }
    }

    override fun onPermissionRationaleDismiss() {
        presenter.processCameraPermissionRationaleDeclined()
    }

    override fun onPermissionRationaleEnableAccess() {
        presenter.processCameraPermissionRationaleAccepted()
    }

    override fun onOpenAppSettings() {
        openAppSettings()
    }

    // endregion PermissionRequest

    // region Dialog

    override fun onSecondaryButtonPressed(fragment: DialogFragment, dialogId: Int) {
        // Explicitly calls the DialogEventsInterceptor implementation for both buttons, so the
        // dialogEventsHandlers above receive the event.
        super<DialogEventsInterceptor>.onSecondaryButtonPressed(fragment, dialogId)
    }

    override fun onPrimaryButtonPressed(fragment: DialogFragment, dialogId: Int) {
        super<DialogEventsInterceptor>.onPrimaryButtonPressed(fragment, dialogId)
    }

    override fun showError(e: PhotoCapture.Error) {
        // Only the storage error re-enables capture and camera flip, letting the user retry after
        // freeing space. Other errors leave the controls as they are.
        if (e is PhotoCapture.Error.InsufficientStorageError) {
            dialogNotifier.showInsufficientStorageDialog(this, DIALOG_ID_INSUFFICIENT_STORAGE)
            setControlsEnabled(true)
        } else {
            dialogNotifier.showUnexpectedErrorDialog(this)
        }
    }

    // endregion Dialog

    // region View

    override fun onUpdateFlashButton(@FlashMode flashMode: Int) {
        binding.btnFlash.setImageResource(
            if (flashMode == ImageCapture.FLASH_MODE_OFF)
                R.drawable.btn_flash_off
            else
                R.drawable.btn_flash_on
        )
    }

    override fun onSetFlashMode(@FlashMode flashMode: Int) {
        capturerManager.flashMode = flashMode
    }

    override fun onSetTorchEnabled(enabled: Boolean) {
        capturerManager.enableTorch(enabled)
    }

    override fun onSetUpForLocus(locus: Locus, isBilateral: Boolean) {
        binding.txtLocus.apply {
            // The left/right badge shows only for bilateral captures, but the example image is
            // flipped for the locus in every case.
            visibility = if (isBilateral) View.VISIBLE else View.GONE
            if (isBilateral) {
                setBackgroundResource(if (locus == Locus.LEFT) R.drawable.bg_locus_left else R.drawable.bg_locus_right)
                setText(if (locus == Locus.LEFT) R.string.bilateral_indicator_left else R.string.bilateral_indicator_right)
            }
        }

        binding.imgPhotoExample.apply {
            flipForLocus(locus)
        }

        analyticsLaterality = AnalyticsLaterality(isBilateral, locus)
    }

    override fun onShowCameraPermissionRationale() {
        PermissionRationaleDialogFragment().show(childFragmentManager, "permission_rationale")
    }

    override fun onShowCameraPreview(lensFacing: Int, @FlashMode flashMode: Int) {

        val callback = object : PhotoCapturerManager.PhotoCapturerCallback {

            override fun onCameraInitialised() {
                setControlsEnabled(true)
            }

            override fun onLensFacingNotSupported() {
                presenter.processLensFacingNotSupported()
            }

            override fun onPhotoCaptureError(e: Exception) {
                presenter.processPhotoCaptureError(e)
            }

        }

        capturerManager.showCameraPreview(
            requireContext(),
            viewLifecycleOwner,
            lensFacing,
            flashMode,
            callback
        )
    }

    override fun onShowPhotoExample(step: Int) {
        // Turns the presenter's step index into a step, whose example image and analytics photo
        // type are used here.
        val photoStep = PhotosActivityStep.byStepIndex(step)
        binding.imgPhotoExample.apply {
            setImageResource(photoStep.examplePhotoResId)
        }

        analyticsPhotoType = photoStep.toAnalyticsPhotoType()
    }

    override fun onPlayShutterSound() {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // The shutter click plays only in normal ringer mode. Silent and vibrate modes, or a
        // missing AudioManager, skip it.
        if (audioManager != null &&
            audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL
        ) {
            MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    private fun setControlsEnabled(enable: Boolean) {
        // Flash stays enabled. Capture and flip are turned off during a capture and turned on by
        // onCameraInitialised or a storage error.
        binding.btnPhotoCapture.isEnabled = enable
        binding.btnCameraFlip.isEnabled = enable
    }

    /**
     * Gives the crop scale for the captured image. It widens the preview height by the texture's
     * width/height ratio and compares that with the preview width. For example, a 1280x720 texture
     * in a 1080x1080 preview gives 1920/1080 ≈ 1.78. With no texture size yet, the scale is 1.
     */
    private fun getTextureScale(): Float {
        val size = capturerManager.textureSize
        return if (size == null) {
            1f
        } else {
            val width = previewView.height * (size.width.toFloat() / size.height.toFloat())
            width / previewView.width
        }
    }

    override fun onCapturePhoto() {
        val result = capturerManager.capturePhoto(
            onErrorCallback = { e ->
                presenter.processPhotoCaptureError(e)
            },
            onImageCaptured = { image ->
                presenter.processPhotoCaptured(
                    image.asInputStream,
                    image.getCropRect(getTextureScale()),
                    image.imageInfo.rotationDegrees
                )
            }
        )

        // Controls are disabled only when capturePhoto reports that a capture started, which stops
        // repeated taps while one is pending.
        if (result) {
            setControlsEnabled(false)
        }
    }

    /**
     * Sizes a centred square: the shorter of the screen width and the height minus two minimum
     * white bands. For example, 1080x2340 with bands of 300 gives min(1080, 1740) = 1080, a margin
     * of 630 and no preview margins. In landscape, 2340x1080 gives size 480, top/bottom 300 and
     * left/right 930, which crops the preview to the square.
     */
    private fun adjustCenterView() {
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        val size = min(
            width,
            height - resources.getDimensionPixelSize(R.dimen.photo_capture_white_area_min_height) * 2
        )

        centerView.apply {
            val params = layoutParams
            params.height = size
            layoutParams = params
        }

        // The white band height passed on below is always (height - size) / 2, even when the
        // preview's top margin is 0.
        val margin = (height - size) / 2

        previewView.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = if (width > size) margin else 0
            params.bottomMargin = params.topMargin
            params.rightMargin = (width - size) / 2
            params.leftMargin = params.rightMargin
            previewView.layoutParams = params
        }

        onWhiteAreaHeightMeasured(margin)
    }

    private fun onWhiteAreaHeightMeasured(whiteAreaHeight: Int) {
        // When a display cutout overlaps the horizontally centred example image box inside the top
        // white band, the image is pushed down by the cutout's height. For example, a band of 630
        // with a margin of 30 gives a 570 box spanning x 255–825 and y 30–600 on a 1080-wide
        // screen. Only the first overlapping cutout counts.
        binding.imgPhotoExample.runIfHasDisplayCutout(activity) { view, cutout ->
            val screenWidth = view.resources.displayMetrics.widthPixels
            val imageMargin = view.getDimenSize(R.dimen.camera_screen_example_margin)
            val imageSize = whiteAreaHeight - imageMargin * 2
            for (rect in cutout.boundingRects) {
                if (rect.intersects(
                        (screenWidth - imageSize) / 2,
                        imageMargin,
                        (screenWidth + imageSize) / 2,
                        imageMargin + imageSize
                    )
                ) {
                    view.setSelectedMargin(top = imageMargin + rect.height())
                    break
                }
            }
        }
    }

    // endregion View

    // region Analytics

    private fun onCancelCapture() {
        // The presenter handles the navigation, and CANCELLED is logged for both the toolbar
        // button and back presses.
        presenter.processBackClick()
        logAnalyticsOperation(AnalyticsScreenOperation.CANCELLED)
    }

    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logPhotoCapture(analyticsLaterality, analyticsPhotoType, operation)
    }

    // endregion

    companion object {

        /**
         * Matched in onRequestPermissionsResult; other request codes are ignored.
         */
        private const val REQUEST_CODE_PERMISSION = 1
        private const val REQUIRED_PERMISSION = Manifest.permission.CAMERA

        private val DIALOG_ID_INSUFFICIENT_STORAGE: UByte = 1u

        /**
         * Takes no arguments, because the locus and the step come from the presenter through
         * onSetUpForLocus and onShowPhotoExample.
         */
        fun newInstance() = PhotoCaptureFragment()
    }

    /**
     * Injected in onCreate. The manager owns the preview view, flash, torch, target rotation and
     * capture, so it must not be touched before injection.
     */
    @Inject
    lateinit var capturerManager: PhotoCapturerManager

}
