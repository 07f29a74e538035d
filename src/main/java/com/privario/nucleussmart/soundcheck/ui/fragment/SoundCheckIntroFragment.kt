/*
 * Shows the sound check intro screen and passes its "continue" step up to the hosting activity.
 * The host passes the flag for the Get Started button in the arguments through newInstance. The
 * button click goes to the presenter, and the presenter's onContinue callback is forwarded to the
 * activity's EventListener. The activity must implement EventListener, or attaching the fragment
 * fails.
 */
package com.privario.nucleussmart.soundcheck.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.databinding.FragmentSoundCheckIntroBinding
import com.privario.nucleussmart.soundcheck.screen.SoundCheckIntro
import com.privario.nucleussmart.soundcheck.util.component
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

class SoundCheckIntroFragment : BaseMvpFragment<SoundCheckIntro.View, SoundCheckIntro.Presenter>(),
        SoundCheckIntro.View {

    /**
     * Read from the arguments on every access and false when the key is absent, so newInstance
     * must have set the arguments before the view is created.
     */
    private val showGetStarted: Boolean
        get() = requireArguments().getBoolean(ARG_SHOW_GET_STARTED, false)

    private lateinit var eventListener: EventListener

    override fun createPresenter(): SoundCheckIntro.Presenter =
            component.soundCheckIntroPresenter()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Binds the host activity as the listener once attached; a host that does not implement
        // EventListener makes this throw TargetCastException.
        eventListener = (activity as? EventListener) ?:
                throw TargetCastException(requireActivity(), EventListener::class)
    }

    /**
     * Called by the presenter and passed straight to the activity.
     */
    override fun onContinue() {
        eventListener.onContinue()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterFullScreenShowStatusBar(true)

        // Logs the visit only on a fresh creation, so a restore from saved state does not log it
        // again.
        if (savedInstanceState == null) {
            component.provideSoundCheckAnalyticsLogger().logIntroVisitedScreen(showGetStarted)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_sound_check_intro, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentSoundCheckIntroBinding.bind(view)

        setViewTopMarginInWindow(binding.layout, false)

        with(binding.btnGetStarted) {
            // The button is hidden unless the caller asked for it, e.g. newInstance() with the
            // default false leaves it gone.
            setGone(!showGetStarted)
            // The click goes through the presenter's processContinue instead of calling the
            // listener directly.
            setOnClickListener { presenter.processContinue() }
        }
    }

    interface EventListener {
        fun onContinue()
    }

    companion object {
        private const val ARG_SHOW_GET_STARTED = "GET_STARTED"

        /**
         * @return A new instance of fragment [SoundCheckIntroFragment].
         */
        fun newInstance(showGetStarted: Boolean = false) = SoundCheckIntroFragment().apply {
            // Stored under the same key that showGetStarted reads back.
            arguments = Bundle().apply {
                putBoolean(ARG_SHOW_GET_STARTED, showGetStarted)
            }
        }
    }
}
