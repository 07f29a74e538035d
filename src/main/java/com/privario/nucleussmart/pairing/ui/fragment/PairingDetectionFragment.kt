/*
 * Shows an animated processor image while the presenter scans for processors, then hands the
 * result to the host activity. Scanning and animation follow the start and stop lifecycle, so they
 * run only while the fragment is started. The Continue button asks the presenter to check what it
 * found. The presenter answers through onProcessorsDetected or onProcessorsNotDetected, and both
 * are passed straight to the activity's EventListener.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.onboarding.util.view.SharedElements
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentPairingDetectionProcessorsBinding
import com.privario.nucleussmart.pairing.screen.PairingDetection
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException

/**
 * Fragment containing UI to detect processors
 */
class PairingDetectionFragment :

    BaseMvpFragment<PairingDetection.View, PairingDetection.Presenter>(),

    PairingDetection.View,

    SharedElements {

    /**
     * Resolved in onAttach; a host activity without EventListener makes attach throw.
     */
    private lateinit var eventListener: EventListener

    override val bindingWrapper: ViewBindingWrapper<FragmentPairingDetectionProcessorsBinding> =
        ViewBindingWrapper(FragmentPairingDetectionProcessorsBinding::inflate)

    private val binding: FragmentPairingDetectionProcessorsBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Recast on each read; it needs a live binding and an AnimationDrawable in the image, or the
     * read throws.
     */
    private val processorDrawable: AnimationDrawable get() = binding.imgAnchor.drawable as AnimationDrawable

    override fun createPresenter(): PairingDetection.Presenter =
        getComponent().pairingDetectionPresenter()

    /**
     * These views are handed over for a shared-element transition, so they must exist in the
     * layout when this is called.
     */
    override fun getSharedElements(): List<View> {
        return listOf(
            binding.imgAnchor,
            binding.btnContinue,
            binding.containerRounded,
            binding.containerRoundedContent,
            binding.gradient,
            binding.txtAnchor
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onProcessorsDetected() {
        eventListener.onProcessorsDetected()
    }

    override fun onProcessorsNotDetected() {
        eventListener.onProcessorsNotDetected()
    }

    override fun onStart() {
        super.onStart()

        // Animation and scanning start together here and stop together in onStop.
        processorDrawable.start()
        presenter.startScanning()
    }

    override fun onStop() {
        super.onStop()

        processorDrawable.apply {
            stop()
            // Going back to frame 0 makes the next onStart replay the animation from its
            // beginning.
            selectDrawable(0)
        }
        // Stopping in onStop keeps scanning from running while the fragment is not visible.
        presenter.stopScanning()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The check's result comes back asynchronously through the detected or not-detected
        // callbacks.
        binding.btnContinue.setOnClickListener { presenter.checkDetectedProcessors() }

        val activity = requireActivity()

        activity.setTitle(activity.getString(R.string.title_pairing_detect))
        // Rebuilds the options menu for this screen.
        activity.invalidateOptionsMenu()
    }

    override fun showError(error: PairingDetection.Error) {
        // The qualified super call chooses the default implementation from PairingDetection.View.
        super<PairingDetection.View>.showError(error)
    }

    companion object {

        fun newInstance(): PairingDetectionFragment = PairingDetectionFragment()

    }

    /**
     * Must be implemented by the hosting activity; each method is called once the presenter has
     * judged the scan.
     */
    interface EventListener {

        fun onProcessorsDetected()

        fun onProcessorsNotDetected()
    }

}
