/*
 * Shows a just-captured photo next to an example image so the user can keep it or retake it,
 * acting as the view of the PhotoReview MVP pair. The presenter drives it through onSetUpForLocus,
 * onShowExamplePhoto and onShowCapturedPhoto. The first two store the locus and analytics photo
 * type that every analytics log call reads. Button taps go to the presenter and then log an
 * action. The captured image is decoded off the main thread, and that work is dropped at onStop.
 * The toolbar's navigation icon exits the whole remote check.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.os.Bundle
import android.view.View
import com.privario.common.util.SLog
import com.privario.remotecheck.core.model.AnalyticsPhotoAction
import com.privario.remotecheck.core.model.AnalyticsPhotoType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.RemoteCheckExitNavigation
import com.privario.remotecheck.core.utils.DefaultUnrecoverableErrorDialogHandler
import com.privario.remotecheck.core.utils.DialogEventsHandler
import com.privario.remotecheck.core.utils.DialogEventsInterceptor
import com.privario.remotecheck.core.utils.RemoteCheckPhotosDialogNotifier
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.setUpRoundedScrollView
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.remotecheck.photos.databinding.FragmentPhotoReviewBinding
import com.privario.remotecheck.photos.di.getPhotoComponent
import com.privario.remotecheck.photos.model.PhotosActivityStep
import com.privario.remotecheck.photos.screen.PhotoReview
import com.privario.remotecheck.photos.utils.decodeBitmap
import com.privario.remotecheck.photos.utils.flipForLocus
import com.privario.remotecheck.photos.utils.toAnalyticsPhotoType
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.rx.plusAssign
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.InputStream

// region "Lint"
@Suppress("TooManyFunctions")
// endregion
class PhotoReviewFragment :
    BaseMvpFragment<PhotoReview.View, PhotoReview.Presenter>(),
    PhotoReview.View,
    DialogEventsInterceptor {

    /**
     * Holds the bitmap decode subscription. It is cleared in onStop, so a pending decode no longer
     * delivers its bitmap or error once the fragment stops.
     */
    private val disposables = CompositeDisposable()

    private val dialogNotifier = RemoteCheckPhotosDialogNotifier()

    override val dialogEventsHandlers: Array<DialogEventsHandler> = arrayOf(DefaultUnrecoverableErrorDialogHandler(this))

    override val bindingWrapper = ViewBindingWrapper(FragmentPhotoReviewBinding::inflate)
    private val binding
        get() = bindingWrapper.requireBinding()

    /**
     * Every analytics call reads both fields, including the HIDE log in onCleared. Logging before
     * the presenter has called onSetUpForLocus and onShowExamplePhoto throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var locus: Locus
    private lateinit var analyticsPhotoType: AnalyticsPhotoType

    override fun createPresenter() = getPhotoComponent().photoReviewPresenter()

    override fun onCleared() {
        super.onCleared()
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    override fun onSetUpForLocus(locus: Locus) {
        binding.imgPhotoExample.flipForLocus(locus)
        this.locus = locus
    }

    override fun onShowCapturedPhoto(image: InputStream) {
        // Decoding runs on the IO scheduler and the bitmap is set on the main thread. A decode
        // failure is only logged, which leaves whatever image was already shown.
        disposables += Single
            .fromCallable {
                image.decodeBitmap()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bitmap -> binding.imgCapturedPhoto.setImageBitmap(bitmap) },
                { e -> SLog.e("Error decoding captured photo bitmap", e) }
            )
    }

    override fun onShowExamplePhoto(step: PhotosActivityStep) {
        binding.imgPhotoExample.setImageResource(step.examplePhotoResId)
        // Maps the step to the photo type that is reported with every later button, exit and
        // screen log.
        analyticsPhotoType = step.toAnalyticsPhotoType()
    }

    /**
     * Clearing before super.onStop disposes any in-flight decode. The image only reappears if the
     * presenter calls onShowCapturedPhoto again.
     */
    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // System back goes through the presenter, whereas the toolbar's navigation icon exits the
        // check directly.
        onBackPressedHandler = { presenter.processBackClick() }

        val binding = binding

        setViewTopMarginInWindow(binding.layout_2)
        setToolbarTopMarginInWindow(binding.toolbar.toolbar)
        setupDemoModeMenuItem(binding.toolbar.toolbar)
        binding.toolbar.toolbar.setNavigationOnClickListener { onExitPhotoReview() }
        binding.imgPhotoExample.clipToOutline = true
        binding.imgCapturedPhoto.clipToOutline = true
        setUpRoundedScrollView(binding.layout_2, binding.layoutContent, binding.scroll)
        // Each button notifies the presenter first and then logs: Keep logs DONE and Retake logs
        // RETAKE.
        binding.btnKeep.setOnClickListener {
            presenter.processKeepClick()
            logAnalyticsButtonAction(AnalyticsPhotoAction.DONE)
        }
        binding.btnRetake.setOnClickListener {
            presenter.processRetakeClick()
            logAnalyticsButtonAction(AnalyticsPhotoAction.RETAKE)
        }

        // SHOW is logged only on a first creation, not when state is being restored. The presenter
        // attached in super.onViewCreated has already set locus and analyticsPhotoType.
        if (savedInstanceState == null) {
            logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
        }
    }

    override fun showError(e: PhotoReview.Error) {
        // The dialog is skipped once state is saved, because fragment transactions cannot be
        // committed after onSaveInstanceState. In that case the error is dropped, and e is not
        // read either way.
        if (!isStateSaved) {
            dialogNotifier.showUnexpectedErrorDialog(this)
        }
    }

    private fun logAnalyticsButtonAction(action: AnalyticsPhotoAction) {
        getRemoteCheckAnalyticsLogger().logPhotoTaken(action, locus, analyticsPhotoType)
    }

    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        getRemoteCheckAnalyticsLogger().logPhotoConfirm(locus, analyticsPhotoType, operation)
    }

    private fun onExitPhotoReview() {
        // The exit is delegated to the host's RemoteCheckExitNavigation before ABORTED is logged.
        with(requireActivity().getNavigation<RemoteCheckExitNavigation>()) { onExitRemoteCheck() }
        logAnalyticsOperation(AnalyticsScreenOperation.ABORTED)
    }

    companion object {
        /**
         * Takes no arguments, because locus, example and captured photo all come from the
         * presenter.
         */
        fun newInstance(): PhotoReviewFragment = PhotoReviewFragment()
    }
}
