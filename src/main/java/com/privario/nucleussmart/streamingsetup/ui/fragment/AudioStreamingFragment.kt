/*
 * Connects the streaming intro screen to AudioStreaming.Presenter. The two buttons call
 * processEnable and processNotNow. The presenter's answers come back as onStreamingSetupAccepted
 * or onStreamingSetupSkipped, which are passed on to the host activity. The presenter also
 * supplies the processor model whose image is shown. The host must implement EventListener, or
 * onAttach throws.
 */
package com.privario.nucleussmart.streamingsetup.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.onboarding.ui.OnboardingBluetoothRequiredDelegate
import com.privario.nucleussmart.streamingsetup.databinding.FragmentAudioStreamingBinding
import com.privario.nucleussmart.streamingsetup.screen.AudioStreaming
import com.privario.nucleussmart.streamingsetup.util.getComponent
import com.privario.nucleussmart.sharedresources.util.setPermissionsProcessorImage
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import javax.inject.Inject

/**
 * Onboarding intro of audio streaming: the user sets streaming up now or chooses "not now".
 */
class AudioStreamingFragment : BaseMvpFragment<AudioStreaming.View, AudioStreaming.Presenter>(), AudioStreaming.View {

    interface EventListener {
        fun onStreamingSetupAccepted()
        fun onStreamingSetupSkipped()
    }

    companion object {
        fun newInstance() = AudioStreamingFragment()
    }

    @Inject
    override lateinit var bluetoothRequiredDelegate: OnboardingBluetoothRequiredDelegate

    override val bindingWrapper = ViewBindingWrapper(FragmentAudioStreamingBinding::inflate)

    private lateinit var eventListener: EventListener

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Checked on attach, so a wrong host fails at once with TargetCastException instead of at
        // the first callback.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so bluetoothRequiredDelegate is set before the
        // base fragment's onCreate runs.
        getComponent().inject(this)

        super.onCreate(savedInstanceState)
    }

    override fun createPresenter(): AudioStreaming.Presenter = getComponent().audioStreamingPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(bindingWrapper.requireBinding()) {
            // The buttons only notify the presenter; the host hears the outcome later through the
            // two View callbacks below.
            btnContinue.setOnClickListener { presenter.processEnable() }
            btnNotNow.setOnClickListener { presenter.processNotNow() }
        }
    }

    override fun onShowProcessorModel(model: ProcessorModel) {
        bindingWrapper.requireBinding().imgProcessor.setPermissionsProcessorImage(model)
    }

    override fun onStreamingSetupAccepted() {
        // The presenter's answer goes straight to the host; eventListener is set in onAttach, so
        // this needs the fragment attached.
        eventListener.onStreamingSetupAccepted()
    }

    override fun onStreamingSetupSkipped() {
        eventListener.onStreamingSetupSkipped()
    }
}
