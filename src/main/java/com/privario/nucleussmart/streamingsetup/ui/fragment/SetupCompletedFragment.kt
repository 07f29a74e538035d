/*
 * Shows the final onboarding screen: an animated circular tick, a caption that depends on
 * laterality, and a Continue button that notifies the host activity. onViewCreated builds the tick
 * collapsed as the overlay background, and the first onResume schedules its animated expansion.
 * tickShown is saved in the instance state and read back in onViewStateRestored, so after
 * recreation the tick appears expanded at once instead of animating again.
 */
package com.privario.nucleussmart.streamingsetup.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.privario.nucleussmart.onboarding.ui.fragment.OnboardingWaitingFragment
import com.privario.nucleussmart.streamingsetup.R
import com.privario.nucleussmart.streamingsetup.screen.SetupCompleted
import com.privario.nucleussmart.streamingsetup.util.getComponent
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.drawable.CircularTickDrawable
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.gone
import com.privario.sabretooth.util.setSelectedPadding

/**
 * [Fragment] that implements [SetupCompleted.View] and displays an animated tick.
 */
class SetupCompletedFragment :
    OnboardingWaitingFragment<SetupCompleted.View, SetupCompleted.Presenter>(),
    SetupCompleted.View {

    /**
     * Must be implemented by the host activity; onAttach throws TargetCastException otherwise.
     */
    interface EventListener {
        fun onSetupCompleted()
    }

    companion object {
        fun newInstance() = SetupCompletedFragment()

        /**
         * Bundle key under which tickShown is saved.
         */
        private const val STATE_TICK_SHOWN = "TICK_SHOWN"
    }

    private lateinit var eventListener: EventListener
    private lateinit var tick: CircularTickDrawable
    /**
     * Set once the tick expansion has been scheduled or restored, which stops onResume from
     * scheduling it again.
     */
    private var tickShown: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)

        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onLateralityChanged(
        laterality: Laterality,
        left: ProcessorModel?,
        right: ProcessorModel?
    ) {
        super.onLateralityChanged(laterality, left, right)

        binding.run {
            txtCaptionBody.setText(
                if (laterality is Laterality.Unilateral) {
                    R.string.setup_completed_caption_body_unilateral
                } else {
                    R.string.setup_completed_caption_body_bilateral
                }
            )
        }
    }

    override fun createPresenter() = getComponent().setupCompletedPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().setTitle(getString(R.string.setup_completed_title))

        binding.run {
            // The title caption is hidden, and the body is start-aligned with extra bottom
            // padding.
            txtCaptionTitle.visibility = View.GONE
            txtCaptionBody.gravity = Gravity.START
            txtCaptionBody.setSelectedPadding(
                bottom = resources.getDimensionPixelSize(
                    R.dimen.onboarding_completed_text_bottom_padding
                )
            )
            btnContinue.apply {
                // The Continue button is the only path to onSetupCompleted on the host activity.
                setOnClickListener { eventListener.onSetupCompleted() }
                gone = false
            }
            overlay.run {
                // The tick is themed from a fresh theme with TickUnilateral forced on, and it
                // starts collapsed without animation so it can expand later.
                tick = CircularTickDrawable().apply {
                    applyTheme(
                        resources.newTheme().apply {
                            applyStyle(R.style.TickUnilateral, true)
                        }
                    )

                    setExpanded(false, false)
                }
                background = tick

                val verticalSpacing = resources.getDimensionPixelSize(R.dimen.uplift_tick_vertical_spacing)
                // Assumes the overlay's parent gives it margin layout parameters, since the cast
                // throws otherwise. The same spacing is used for both side margins, and
                // reassigning layoutParams makes the view apply the new margins.
                val layoutParams = layoutParams as ViewGroup.MarginLayoutParams

                layoutParams.leftMargin = verticalSpacing
                layoutParams.rightMargin = verticalSpacing

                this.layoutParams = layoutParams
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is set before posting, so later resumes, such as returning from another screen,
        // do not start the animation again.
        if (!tickShown) {
            tickShown = true

            // Expansion is deferred through post with 1000L, so the screen is shown before the
            // tick animates.
            post(1000L) {
                showTick()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(STATE_TICK_SHOWN, tickShown)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // A missing bundle or key means a fresh start, so the tick is still animated on the first
        // resume.
        tickShown = (savedInstanceState?.getBoolean(STATE_TICK_SHOWN, false) ?: false)

        // onViewCreated has already built tick by now, so the restored state can expand it
        // straight away without animation.
        if (tickShown) {
            tick.setExpanded(true, animate = false)
        }
    }

    override fun showError(e: SetupCompleted.Error) {
        // The qualified super call picks the implementation inherited from SetupCompleted.View.
        super<SetupCompleted.View>.showError(e)
    }

    private fun showTick() {
        // Called only from the delayed post in onResume.
        tick.setExpanded(true, animate = true)
    }
}
