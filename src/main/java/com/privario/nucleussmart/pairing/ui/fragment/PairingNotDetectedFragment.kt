/*
 * Shows the screen for when no device is found, with a try-again button and a link to a pairing
 * guide, and logs both to analytics. Button presses go to the presenter's tryToDetect and
 * processPairingGuide. Of the View callbacks, onTryAgain hands control to the host activity
 * through EventListener, and onShowPairingGuide logs the press and opens the given URL. The
 * fragment also exposes a fixed set of views for shared-element transitions. All view access goes
 * through a ViewBindingWrapper, so it only works while the view exists.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentPairingNotDetectedBinding
import com.privario.nucleussmart.pairing.screen.PairingNotDetected
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.FormatUtils
import com.privario.sabretooth.util.TargetCastException

class PairingNotDetectedFragment : BaseMvpFragment<PairingNotDetected.View, PairingNotDetected.Presenter>(), PairingNotDetected.View, SharedElements {

    private lateinit var eventListener: EventListener

    /**
     * Built afresh through binding on every read, so it is only usable while the fragment's view
     * exists.
     */
    private val animatedViews: List<ImageView>
        get() = with(binding) {
            listOf(imgPhone, imgSignal, imgCircle)
        }

    override val bindingWrapper: ViewBindingWrapper<FragmentPairingNotDetectedBinding> =
        ViewBindingWrapper(FragmentPairingNotDetectedBinding::inflate)

    /**
     * Every view reference in this class, including animatedViews and getSharedElements, goes
     * through this getter and so depends on the wrapper holding a binding.
     */
    private val binding: FragmentPairingNotDetectedBinding get() = bindingWrapper.requireBinding()

    override fun createPresenter(): PairingNotDetected.Presenter {
        return getComponent().pairingNotDetectedPresenter()
    }

    /**
     * Returns the views paired for shared-element transitions; they are read from the live binding
     * on each call.
     */
    override fun getSharedElements(): List<View> {
        with(binding) {
            return listOf(
                imgAnchor,
                btnTryAgain,
                containerRounded,
                containerRoundedContent,
                gradient,
                txtAnchor
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // As on the list screen, a host without EventListener makes attachment throw
        // TargetCastException at once.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onShowPairingGuide(url: String) {
        getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(
            AnalyticsOnboardingButton.VIEW_PAIRING_GUIDE,
            AnalyticsOnboardingSection.PROCESSORS_NOT_DETECTED)
        // The analytics event is logged before the URL is launched, so the press is recorded even
        // if opening the link fails.
        startSafeUriIntent(url)
    }

    override fun onTryAgain() {
        // The fragment does not restart scanning itself; the host activity decides what a new
        // detection attempt means.
        eventListener.onTryToDetect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Handles the "Try Again" button
         */
        binding.btnTryAgain.setOnClickListener {
            getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(
                AnalyticsOnboardingButton.TRY_DETECT_AGAIN,
                AnalyticsOnboardingSection.PROCESSORS_NOT_DETECTED)
            presenter.tryToDetect()
        }

        /**
         * Set the text with button link for pairing guide
         */
        with(FormatUtils) {
            // The setTextWithLink extension comes from the FormatUtils scope opened above. It
            // takes the sentence resource, the link text resource and the link colour, and a click
            // on the link calls processPairingGuide.
            binding.btnPairingGuide.setTextWithLink(R.string.pairing_not_detected_ensure_compatible, R.string.pairing_not_detected_pairing_guide, R.color.link_white) {
                presenter.processPairingGuide()
            }
        }

        with (requireActivity()) {
            title = getString(R.string.title_pairing_not_detected)
            invalidateOptionsMenu()
        }

        /**
         * Fades in the animated views on first creation
         */
        if (savedInstanceState == null) {
            // This runs only when savedInstanceState is null, so a recreated view, for example
            // after rotation, shows the images at full opacity without replaying the fade. On a
            // first creation, each of the three images starts at alpha 0 and fades to 1 after a
            // 300 ms delay.
            for (animatedView in animatedViews) {
                animatedView.alpha = 0.0f
                ViewCompat.animate(animatedView).setStartDelay(300).alpha(1.0f).start()
            }
        }
    }

    interface EventListener {
        /**
         * try to detect again
         */
        fun onTryToDetect()
    }

    companion object {
        /**
         * Helper method to obtain fragment
         *
         * @return a new instance of [PairingNotDetectedFragment]
         */
        fun newInstance(): PairingNotDetectedFragment = PairingNotDetectedFragment()
    }
}
