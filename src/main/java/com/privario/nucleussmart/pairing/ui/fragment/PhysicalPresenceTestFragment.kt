/*
 * Runs the pairing screen for the physical presence test. Presenter events arrive through the
 * PhysicalPresenceTest.View methods and go to the current UI state object, which picks the next
 * state and calls changePptUiState. That method does not swap layouts itself: it enqueues actions
 * on animationsQueue that stop the old state, optionally fade out, rebuild or keep the layout,
 * start the new state and fade back in. Wrapper states draw a spinner or a tick on the overlay
 * around an inner state. Keep-screen-on, completion, errors and failures are handled here and
 * reported to the activity's EventListener.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spanned
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import com.privario.common.util.SLog
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentPhysicalPresenceTestBinding
import com.privario.nucleussmart.pairing.screen.PairingError
import com.privario.nucleussmart.pairing.screen.PhysicalPresenceTest
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.drawable.CircularTickDrawable
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.CompatUtils
import com.privario.sabretooth.util.SimpleTaskQueue
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.areAnimatorsEnabled
import com.privario.sabretooth.util.attachView
import com.privario.sabretooth.util.getLocusValue
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.startVectorAnimation
import com.privario.sabretooth.util.stopVectorAnimation
import com.privario.sabretooth.util.callback.CompletableAction
import com.privario.sabretooth.view.ProgressDrawable
import com.privario.spapi.SpapiClientConnectionState

/**
 * Presents physical presence testing information to the user.
 */
class PhysicalPresenceTestFragment :
    BaseMvpFragment<PhysicalPresenceTest.View, PhysicalPresenceTest.Presenter>(),
    PhysicalPresenceTest.View {

    /**
     * Receives every presenter event. changePptUiState replaces it synchronously, so an event that
     * arrives while earlier transitions are still queued already goes to the newest state. It
     * starts as EmptyState, which reacts only to connecting and loading events.
     */
    private var pptUiState: PhysicalPresenceTestUiState = EmptyState()
    /**
     * The state whose layout is attached and started; it lags pptUiState while transitions wait in
     * the queue.
     */
    private var startedUiState: PhysicalPresenceTestUiState = pptUiState
    /**
     * Holds state transitions and error reports as CompletableActions in enqueue order; every
     * action in this class calls its onCompleted when its step is done. It is cleared in
     * onDestroyView after the started state has been stopped.
     */
    private val animationsQueue: SimpleTaskQueue = SimpleTaskQueue()

    /**
     * Inflates FragmentPhysicalPresenceTestBinding; the accessors below read their views through
     * it on each access rather than caching them.
     */
    override val bindingWrapper: ViewBindingWrapper<FragmentPhysicalPresenceTestBinding> =
            ViewBindingWrapper(FragmentPhysicalPresenceTestBinding::inflate)

    /**
     * Goes through requireBinding on every read, so it and the view accessors built on it can only
     * be used while the view binding exists.
     */
    private val binding: FragmentPhysicalPresenceTestBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Unlike the other accessors, reads the nullable binding, so the overlay callbacks get null
     * instead of going through requireBinding when no binding is present.
     */
    private val imgOverlay: ImageView? get() = bindingWrapper.binding?.overlay
    private val txtInstruction: TextView get() = binding.txtInstruction
    private val btnContinue: Button get() = binding.btnContinue
    private val containerState: FrameLayout get() = binding.containerState

    /**
     * Set in onAttach from the hosting activity; receives readiness, errors, connection failures
     * and the connected-devices request.
     */
    private lateinit var eventListener: EventListener

    /**
     * Lazy initializer for the tapping-hand view of the SP20 double-tap layout. containerState is
     * delegated to the fragment property, so each call looks the container up again through the
     * current binding; the !! fails if the double-tap layout is not yet attached to the container.
     */
    private class ImgTappingHandInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView {

        private val containerState by fragment::containerState

        override fun invoke(): ImageView = containerState.findViewById<ImageView>(R.id.img_hand_tapping)!!
    }

    /**
     * Same lookup pattern for the plain processor image of the double-tap layout; it must run only
     * after that layout is attached.
     */
    private class DoubleTapImgProcessorInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView {

        private val containerState by fragment::containerState

        override fun invoke(): ImageView = containerState.findViewById<ImageView>(R.id.img_processor)!!
    }

    /**
     * Looks up the processor image drawn with the finger shadow, which the tap animation
     * cross-fades with the plain processor image.
     */
    private class ImgProcessorWithShadowInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView {

        private val containerState by fragment::containerState

        override fun invoke(): ImageView = containerState.findViewById<ImageView>(R.id.img_processor_with_finger_shadow)!!
    }

    /**
     * Looks up the blink view whose alpha the double-tap animator pulses.
     */
    private class ImgProcessorBlinkInitializer(fragment: PhysicalPresenceTestFragment) : () -> View {

        private val containerState by fragment::containerState

        override fun invoke(): View = containerState.findViewById<View>(R.id.img_processor_blink)!!
    }

    /**
     * Builds the double-tap animator once, on the first read of the lazy property, and attaches
     * the state's listener there, so restarting the same animator for repeats never adds a second
     * listener.
     */
    private class DoubleTapAnimatorInitializer(private val fragment: SP20DoubleTapProcessorUiState) : () -> Animator {

        override fun invoke(): Animator = fragment.createDoubleTapAnimator().also {
            it.addListener(fragment.doubleTapAnimatorListener)
        }
    }

    /**
     * Loops the double-tap animation: only onAnimationEnd acts, and it schedules the next run only
     * while repeatAnimation is true, which onStop clears.
     */
    private class DoubleTapAnimatorListener(private val fragment: SP20DoubleTapProcessorUiState) :
            Animator.AnimatorListener {

        override fun onAnimationRepeat(animator: Animator) {
            // do nothing
        }

        override fun onAnimationEnd(animator: Animator) {
            // repeatAnimation is false after cancelDoubleTapAnimation, so an end event that
            // arrives after the state stopped schedules nothing.
            if (fragment.repeatAnimation) {
                fragment.scheduleDoubleTapAnimationRepeat()
            }
        }

        override fun onAnimationCancel(animator: Animator) {
            // do nothing
        }

        override fun onAnimationStart(animator: Animator) {
            // do nothing
        }
    }

    override fun createPresenter(): PhysicalPresenceTest.Presenter {
        // Gets the presenter from the pairing component returned by getComponent.
        return getComponent().physicalPresenceTestPresenter()
    }

    /** @suppress */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The hosting activity must implement EventListener; any other host fails here with
        // TargetCastException, before any state can report through the listener.
        eventListener = activity as? EventListener
                ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    /** @suppress */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each press logs the next-test button to analytics and then asks the presenter to
        // continue; only the passed states reveal this button.
        binding.btnContinue.setOnClickListener {
            getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(
                AnalyticsOnboardingButton.NEXT_PHYSICAL_PRESENCE_TEST, AnalyticsOnboardingSection.PHYSICAL_PRESENCE_TEST)
            presenter.handleContinue()
        }
    }

    /** @suppress */
    override fun onDestroyView() {
        // Teardown order: the shared connecting progress stops, then the state whose layout is
        // actually attached (startedUiState, not pptUiState) gets onStop with a no-op completion,
        // and only then is the transition queue cleared.
        binding.connectingProgress.stopAnimation(false)
        startedUiState.onStop(false, OnDestroyViewCompleted())
        animationsQueue.clear()

        super.onDestroyView()
    }

    /** @suppress */
    override fun onButtonPressed(laterality: Laterality, locus: Locus) {
        SLog.d("onButtonPressed called...")
        // Forwarded to the current state. Only SP17PressProcessorButtonUiState and
        // SP20DoubleTapProcessorUiState react, directly or inside a wrapper, and both turn into a
        // tick wrapper over the same layout.
        pptUiState.onPresenceTestCompleted(laterality, locus)
    }

    override fun onConnecting(model: ProcessorModel?, laterality: Laterality, locus: Locus?) {
        SLog.d("onConnecting called...")
        // Keeps the screen on from the start of connecting; onFinished and onPresenceTestPassed
        // clear the flag again.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Both model and locus are needed to describe one processor; if either is missing the
        // state falls back to the generic loading spinner. Example: model CP1150 with a null locus
        // goes to onLoadingProcessorsInformation.
        if (model != null && locus != null) {
            pptUiState.onConnectingToProcessor(model, laterality, locus)
        } else {
            pptUiState.onLoadingProcessorsInformation()
        }
    }

    override fun onConnectionsFailed() {
        // Passed straight to the activity, without going through the transition queue as showError
        // does.
        eventListener.onConnectionsFailed()
    }

    /** @suppress */
    override fun onFinished() {
        // Clears keep-screen-on before telling the activity that pairing is ready to use.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        eventListener.onReadyToUse()
    }

    /** @suppress */
    override fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean) {
        SLog.d("onPresenceTestPassed called...")
        // The flag is cleared on every pass, even when hasNext is true; the next
        // onPressButtonRequested or onProcessorRemoveRequested sets it again.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pptUiState.onPresenceTestPassed(laterality, locus, hasNext)
        // The completion event is logged for every passed test; when another test follows, the
        // next-test event is logged too, so a pass with hasNext logs two events.
        getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(AnalyticsOnboardingButton.PHYSICAL_PRESENCE_TESTS_COMPLETE,
            AnalyticsOnboardingSection.PHYSICAL_PRESENCE_TEST)

        if (hasNext) {
            getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(AnalyticsOnboardingButton.NEXT_PHYSICAL_PRESENCE_TEST,
                AnalyticsOnboardingSection.PHYSICAL_PRESENCE_TEST)
        }
    }

    /** @suppress */
    override fun onPressButtonRequested(laterality: Laterality, locus: Locus) {
        SLog.d("onPressButtonRequested called...")
        // Keeps the screen on while the user performs the press or double tap.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        pptUiState.onPresenceTestRequested(laterality, locus)
    }

    /** @suppress */
    override fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus) {
        SLog.d("onProcessorRemoveRequested called...")
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The state handles the UI change first; the removal is then logged with the locus.
        pptUiState.onProcessorRemoveRequested(laterality, locus)
        getComponent().providePairingAnalyticsLogger().logPhysicalPresenceTestCoilRemoved(locus)
    }

    /** @suppress */
    override fun showError(e: PairingError) {
        // Errors go through the queue instead of straight to the listener, so the report is
        // ordered after any transitions already enqueued; the action completes as soon as the
        // listener has been notified.
        animationsQueue.enqueue(object : CompletableAction() {
            override fun invoke(onCompleted: () -> Unit) {
                eventListener.onErrorOccurred(e)
                onCompleted()
            }
        })
    }

    /** @suppress */
    override fun onProcessorRemoved(laterality: Laterality, locus: Locus) {
        SLog.d("onProcessorRemoved called...")
        // Only the remove states react, by wrapping a non-animated copy of themselves in the
        // progress wrapper over the same layout.
        pptUiState.onProcessorRemoved(laterality, locus)
    }

    override fun onShowConnectedDevices(pptRequired: Boolean) {
        eventListener.onShowConnectedDevices(pptRequired)
    }

    override fun onStatusUpdated(laterality: Laterality, locus: Locus, connectionState: SpapiClientConnectionState) {
        // Status updates only refresh keep-screen-on; laterality, locus and the connection state
        // are not used here.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** @suppress */
    override fun onStopProgressAndShowTick(laterality: Laterality, locus: Locus) {
        SLog.d("showTick called")
        // Although logged as showTick, this is routed as onReadyForPresenceTest: the remove states
        // answer by wrapping a copy of themselves in the tick wrapper.
        pptUiState.onReadyForPresenceTest(laterality, locus)
    }

    /**
     * A Bilateral laterality picks the left or right verifying title by locus; anything else gets
     * the unilateral title.
     */
    private fun changeActivityTitle(laterality: Laterality?, locus: Locus?) {
        // Double safety to have some title if a null locus appears.
        val safeLaterality = if (locus != null && laterality != null)
            // Laterality is trusted only when locus is also present. Example: Bilateral with a
            // null locus yields the unilateral title, because safeLaterality becomes Unilateral.
            laterality
        else
            Laterality.Unilateral()

        // LEFT only matters for a Bilateral laterality, and that branch is reachable only with a
        // non-null locus, so this fallback never changes the chosen title.
        val safeLocus = locus ?: Locus.LEFT

        requireActivity().title = if (safeLaterality is Laterality.Bilateral) {
            getLocusValue(safeLocus,
                    getString(R.string.verifying_title_bilateral_left),
                    getString(R.string.verifying_title_bilateral_right))
        } else {
            getString(R.string.verifying_title_unilateral)
        }
    }

    /**
     * Enqueues the transition in this order: stop the current state, mark EmptyState as started,
     * optionally fade out, destroy the old layout and create the new one unless reuseView is set,
     * start the new state, mark it started, optionally fade in. Example: reuseView=false with
     * animate=true enqueues eight actions; reuseView=true with animate=false enqueues four, so the
     * new state's onCreateView never runs and it works on the layout the old state attached.
     */
    private fun changePptUiState(
            newState: PhysicalPresenceTestUiState,
            reuseView: Boolean = false,
            animate: Boolean = false) {

        // Captured before pptUiState changes, so the queued stop and destroy steps target the
        // outgoing state even if more transitions are enqueued before they run.
        val currentState = pptUiState

        animationsQueue.apply {
            enqueue(ExitPreviousStateAction(currentState, reuseView))
            // During the swap startedUiState is an EmptyState, whose onStop only calls
            // onCompleted, so onDestroyView during a transition stops nothing of the half-swapped
            // layout.
            enqueue(setStartedUiStateAction(EmptyState()))

            if (animate) {
                enqueue(object : CompletableAction() {
                    override fun invoke(onCompleted: () -> Unit) {
                        // Fades the state container and the overlay before the old layout is torn
                        // down.
                        fadeOutViews(arrayOf(containerState, binding.overlay), onCompleted)
                    }
                })
            }

            // With reuseView the old layout stays attached and the old state's onDestroyView is
            // skipped, so its cleanup, such as removeAllViews or clearing the overlay, does not
            // run.
            if (!reuseView) {
                enqueue(HidePreviousStateAction(currentState))
                enqueue(ShowNewStateAction(newState))
            }

            enqueue(EnterNewStateAction(newState, reuseView))
            enqueue(setStartedUiStateAction(newState))

            if (animate) {
                enqueue(object : CompletableAction() {
                    override fun invoke(onCompleted: () -> Unit) {
                        fadeInViews(arrayOf(containerState, binding.overlay), onCompleted)
                    }
                })
            }
        }

        // Updated at once, before any queued step runs; the queued actions hold the outgoing state
        // separately through currentState.
        pptUiState = newState
    }

    /**
     * Returns an action that records which state is attached; it completes synchronously.
     */
    private fun setStartedUiStateAction(state: PhysicalPresenceTestUiState): CompletableAction =
            object : CompletableAction() {
                override fun invoke(onCompleted: () -> Unit) {
                    startedUiState = state
                    onCompleted()
                }
            }

    /**
     * Picks the animated resource when animated is true and the static one otherwise, tints the
     * result with the locus colour from ResourceUtils, and calls startVectorAnimation in both
     * cases.
     */
    private fun createAnimatedDrawable(
            animated: Boolean,
            @DrawableRes resId: Int,
            @DrawableRes animatedResId: Int,
            laterality: Laterality,
            locus: Locus
    ): Drawable {
        val drawable = if (!animated) {
            getDrawable(resId)
        } else {
            getDrawable(animatedResId)
        }

        drawable.startVectorAnimation()

        drawable.setTint(getColor(ResourceUtils.getLocusColor(laterality, locus)))

        return drawable
    }

    /**
     * Builds a CircularTickDrawable styled through a fresh theme whose style depends on size,
     * laterality and locus; applyStyle with force true lets that style override values already
     * present in the theme.
     */
    private fun createTick(laterality: Laterality, locus: Locus, isSmall: Boolean): CircularTickDrawable {
        val drawable = CircularTickDrawable()
        val theme = resources.newTheme().apply {
            val resourceId = if (isSmall) {
                getSmallTickStyle(laterality, locus)
            } else {
                getTickStyle(laterality, locus)
            }
            applyStyle(resourceId, true)
        }
        drawable.applyTheme(theme)
        // Small ticks go beside the congratulations text and large ones on the overlay; the square
        // bounds set next are what setCompoundDrawablesRelative draws with.
        val tickDimension = resources.getDimensionPixelSize(
                if (isSmall) R.dimen.tick_small_dimension else R.dimen.tick_large_dimension)
        drawable.setBounds(0, 0, tickDimension, tickDimension)
        drawable.setExpanded(true, true)

        return drawable
    }

    /**
     * Fades every given view to full opacity over FADE_ANIMATION_DURATION. Completion is handed to
     * post with the same duration instead of an animator listener, so the next queued step is tied
     * to the 500 ms rather than to the animations themselves.
     */
    private fun fadeInViews(views: Array<View>, onCompleted: () -> Unit) {
        views.forEach { view ->
            view.clearAnimation()
            ViewCompat.animate(view)
                    .setDuration(FADE_ANIMATION_DURATION)
                    .alpha(1f)
                    .start()
        }

        post(FADE_ANIMATION_DURATION, onCompleted)
    }

    /**
     * Same as fadeInViews but towards alpha 0; in changePptUiState it runs before the old layout
     * is destroyed, so the swap happens while container and overlay are faded out.
     */
    private fun fadeOutViews(views: Array<View>, onCompleted: () -> Unit) {
        views.forEach { view ->
            view.clearAnimation()
            ViewCompat.animate(view)
                    .setDuration(FADE_ANIMATION_DURATION)
                    .alpha(0f)
                    .start()
        }

        post(FADE_ANIMATION_DURATION, onCompleted)
    }

    private fun getColor(@ColorRes resId: Int): Int {
        // Resolves the colour against the context theme.
        return ResourcesCompat.getColor(resources, resId, requireContext().theme)
    }

    private fun getDrawable(@DrawableRes resId: Int): Drawable {
        // The !! throws if no drawable is returned for the resource.
        return AppCompatResources.getDrawable(requireContext(), resId)!!
    }

    /**
     * Returns the locus colour as a hex string; callers pass it as a format argument to HTML
     * string resources, which makeSpannedFromHtml then parses.
     */
    private fun getHexLocusColor(laterality: Laterality, locus: Locus): String =
            ResourceUtils.convertToHexColor(requireContext(), ResourceUtils.getLocusColor(laterality, locus))

    /**
     * active takes precedence over fingerShadow: active=true, the default, gives the processor-on
     * art whatever fingerShadow says; active=false with fingerShadow=true gives the shadowed art;
     * both false give the processor-off art. The pair is then narrowed to one id by locus.
     */
    private fun getSP20ProcessorImageResId(
            locus: Locus,
            active: Boolean = true,
            fingerShadow: Boolean = false
    ): Int {
        val (idLeft, idRight) = when {
            active -> R.drawable.ic_ppt_sp20_left to R.drawable.ic_ppt_sp20_right
            fingerShadow -> R.drawable.ic_ppt_sp20_left_with_finger_shadow to R.drawable.ic_ppt_sp20_right_with_finger_shadow
            else -> R.drawable.ic_ppt_sp20_left_processor_off to R.drawable.ic_ppt_sp20_right_processor_off
        }

        return getLocusValue(locus, idLeft, idRight)
    }

    /**
     * Any laterality other than Bilateral, including Unilateral, uses the single unilateral style.
     */
    private fun getSmallTickStyle(laterality: Laterality, locus: Locus): Int {
        return if (laterality is Laterality.Bilateral) {
            getLocusValue(locus,
                    R.style.TickTextDrawableBilateralLeft,
                    R.style.TickTextDrawableBilateralRight)
        } else {
            R.style.TickTextDrawableUnilateral
        }
    }

    /**
     * Large-tick counterpart of getSmallTickStyle, with the same split by laterality and locus.
     */
    private fun getTickStyle(laterality: Laterality, locus: Locus): Int {
        return if (laterality is Laterality.Bilateral) {
            getLocusValue(locus,
                    R.style.TickBilateralLeft,
                    R.style.TickBilateralRight)
        } else {
            R.style.TickUnilateral
        }
    }

    /**
     * Each UI state reacts to presenter events by calling changePptUiState, and to transition
     * steps through onStop, onDestroyView, onCreateView and onStart. The default lifecycle methods
     * complete at once and the event methods ignore the event, so a state overrides only what it
     * handles.
     */
    private interface PhysicalPresenceTestUiState {

        fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            // does nothing
        }

        fun onCreateView(onCompleted: () -> Unit) {
            onCompleted.invoke()
        }

        fun onDestroyView(onCompleted: () -> Unit) {
            onCompleted.invoke()
        }

        fun onLoadingProcessorsInformation() {
            // does nothing
        }

        fun onPresenceTestCompleted(laterality: Laterality, locus: Locus) {
            // does nothing
        }

        fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean) {
            // does nothing
        }

        fun onPresenceTestRequested(laterality: Laterality, locus: Locus) {
            // does nothing
        }

        fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus) {
            // does nothing
        }

        fun onProcessorRemoved(laterality: Laterality, locus: Locus) {
            // does nothing
        }

        fun onReadyForPresenceTest(laterality: Laterality, locus: Locus) {
            // does nothing
        }

        /**
         * viewReused is true when the state was entered without onCreateView, on the layout a
         * previous state left attached.
         */
        fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            onCompleted.invoke()
        }

        /**
         * reusingView tells the outgoing state whether its layout will be kept for the next state.
         */
        fun onStop(reusingView: Boolean, onCompleted: () -> Unit) {
            onCompleted.invoke()
        }
    }

    /**
     * Initial state with no layout of its own: it reacts only to connecting and loading, and its
     * lifecycle steps complete at once.
     */
    private inner class EmptyState : PhysicalPresenceTestUiState {

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            changePptUiState(ConnectingToProcessorUiState(model, laterality, locus))
        }

        override fun onLoadingProcessorsInformation() {
            changePptUiState(LoadingProcessorInformationUiState())
        }
    }

    /**
     * Shared by the states in which the user acts on the processor; model selects which remove
     * flow follows a remove request.
     */
    private abstract inner class BasePerformManeuverUiState(
            val model: ProcessorModel
    ) : PhysicalPresenceTestUiState {

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            // Keeps the maneuver layout: the connecting state's onCreateView is skipped, so no
            // progress spinner is set up and only its onStart changes the title.
            changePptUiState(ConnectingToProcessorUiState(model, laterality, locus), reuseView = true)
        }

        override fun onLoadingProcessorsInformation() {
            // Loading does not reuse, so the maneuver layout is destroyed and the spinner set up.
            changePptUiState(LoadingProcessorInformationUiState())
        }

        override fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus) {
            // CP1000, CP1001 and CP1002 share the SP17 remove flow and CP1150 the SP20 one; the
            // remove state starts animated and the layout is rebuilt.
            when (model) {
                ProcessorModel.CP1000, ProcessorModel.CP1001, ProcessorModel.CP1002 -> {
                    changePptUiState(SP17RemoveProcessorUiState(laterality, locus, true))
                }
                ProcessorModel.CP1150 -> {
                    changePptUiState(SP20RemoveProcessorUiState(laterality, locus, true))
                }
            }
        }
    }

    /**
     * Common part of the passed screens: instruction, congratulations, next-side text and a
     * delayed continue button, all built from laterality, locus and hasNext.
     */
    private abstract inner class BasePresenceTestPassedUiState(
            protected val laterality: Laterality,
            protected val locus: Locus,
            protected val hasNext: Boolean
    ) : PhysicalPresenceTestUiState {

        /**
         * Nullable lookup: a passed layout without img_direction leaves it null instead of
         * failing.
         */
        protected val imgDirection: ImageView? by lazy(PassedImgDirectionInitializer(this@PhysicalPresenceTestFragment))

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            // From a passed screen, connecting rebuilds the layout, unlike the maneuver and remove
            // states, which keep theirs.
            changePptUiState(ConnectingToProcessorUiState(model, laterality, locus))
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            // Cleanup runs inside the super completion: the arrow animation stops, the state's
            // views are removed, and the three views the passed screen revealed get setGone(true)
            // before onCompleted.
            super.onDestroyView {
                imgDirection?.apply {
                    drawable?.stopVectorAnimation()
                }

                containerState.removeAllViews()

                binding.txtCongratulations.setGone(true)
                binding.txtNext.setGone(true)
                btnContinue.setGone(true)

                onCompleted.invoke()
            }
        }

        protected fun showContinueButton() {
            // Hands ShowContinueButtonAction to post with 600 ms, so the button appears after the
            // rest of the passed screen.
            post(600L, ShowContinueButtonAction(this@PhysicalPresenceTestFragment))
        }

        protected fun updateCongratsText() {
            // Small tick placed at the end of the congratulations text; setExpanded is called
            // again here with 300L.
            val tickDrawable = createTick(laterality, locus, true).apply {
                setExpanded(true, true, 300L)
            }
            binding.txtCongratulations.apply {
                setCompoundDrawablesRelative(null, null, tickDrawable, null)
                // setGone receives hasNext while txtNext receives !hasNext, so the two texts
                // always get opposite flags.
                setGone(hasNext)
            }
        }

        protected fun updateInstructionText() {
            // Bilateral instructions embed the locus colour and the localised locus name;
            // unilateral uses a plain string.
            val hexColor = getHexLocusColor(laterality, locus)

            val instruction = if (laterality is Laterality.Bilateral) {
                getLocusValue(locus,
                        getString(R.string.verifying_done_bilateral_left, hexColor, getString(R.string.verifying_locus_left)),
                        getString(R.string.verifying_done_bilateral_right, hexColor, getString(R.string.verifying_locus_right)))
            } else {
                getString(R.string.verifying_done_unilateral)
            }
            txtInstruction.text = CompatUtils.makeSpannedFromHtml(instruction)
        }

        protected fun updateVerifyNextText() {
            // Colour of locus.opposite, as the text points at the side still to be tested.
            val hexColor = getHexLocusColor(laterality, locus.opposite)

            binding.txtNext.apply {
                setGone(!hasNext)
                // Any locus other than LEFT leads to the left text. Example: locus RIGHT gives
                // verifying_next_left; locus LEFT gives verifying_next_right.
                text = CompatUtils.makeSpannedFromHtml(if (locus != Locus.LEFT) {
                    getString(R.string.verifying_next_left, hexColor, getString(R.string.verifying_locus_left))
                } else {
                    getString(R.string.verifying_next_right, hexColor, getString(R.string.verifying_locus_right))
                })
            }
        }

        /**
         * Looks up img_direction in whatever layout the container holds when first read; without
         * !!, so a missing view gives null.
         */
        private inner class PassedImgDirectionInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView? {

            private val containerState by fragment::containerState

            override fun invoke(): ImageView? = containerState.findViewById(R.id.img_direction)
        }
    }

    /**
     * Passed screen for the SP20 flow: attaches its layout, sets the processor image and a tinted
     * arrow, then fills the shared texts.
     */
    private inner class SP20PresenceTestPassedUiState(
            laterality: Laterality,
            locus: Locus,
            hasNext: Boolean
    ) : BasePresenceTestPassedUiState(laterality, locus, hasNext) {

        private val imgProcessor by lazy(PassedImgProcessorInitializer(this@PhysicalPresenceTestFragment))

        override fun onCreateView(onCompleted: () -> Unit) {
            // scale is 1f or -1f depending on locus; -1f flips the view horizontally.
            val scale = getLocusValue(locus, 1f, -1f)

            super.onCreateView {
                with(containerState) {
                    attachView(R.layout.view_ppt_sp20_passed)
                    scaleX = scale
                }

                // The processor image gets the same scale inside the scaled container, so with -1f
                // the two flips cancel and the processor art is drawn unflipped while the rest of
                // the layout is mirrored; the locus-specific resource gives the side.
                imgProcessor?.apply {
                    setImageResource(getSP20ProcessorImageResId(locus))
                    this.scaleX = scale
                }

                // Only the left arrow resources are passed; for scale -1f the container flip
                // mirrors them.
                val animatedDrawable = createAnimatedDrawable(
                        requireContext().areAnimatorsEnabled,
                        R.drawable.ic_ppt_sp20_left_processor_on_arrow,
                        R.drawable.animated_ppt_sp20_left_processor_on_arrow,
                        laterality,
                        locus)
                imgDirection?.apply {
                    setImageDrawable(animatedDrawable)
                }

                updateInstructionText()
                updateCongratsText()
                updateVerifyNextText()
                showContinueButton()

                // Completes right after the synchronous setup; the continue button is still
                // waiting on its 600 ms post.
                onCompleted.invoke()
            }
        }

        private inner class PassedImgProcessorInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView? {

            private val containerState by fragment::containerState

            override fun invoke(): ImageView? = containerState.findViewById(R.id.img_processor)
        }
    }

    /**
     * Passed screen for the SP17 flow; same structure as the SP20 one, without a processor image.
     */
    private inner class SP17PresenceTestPassedUiState(
            laterality: Laterality,
            locus: Locus,
            hasNext: Boolean
    ) : BasePresenceTestPassedUiState(laterality, locus, hasNext) {

        override fun onCreateView(onCompleted: () -> Unit) {
            val scale = getLocusValue(locus, 1f, -1f)
            super.onCreateView {
                with(containerState) {
                    attachView(R.layout.view_ppt_sp17_passed)
                    scaleX = scale
                }

                // Here the arrow is created only when img_direction exists, whereas the SP20
                // variant builds it first.
                imgDirection?.apply {
                    val animatedDrawable = createAnimatedDrawable(
                            requireContext().areAnimatorsEnabled,
                            R.drawable.ic_verify_coil_on,
                            R.drawable.animated_verify_coil_on,
                            laterality,
                            locus
                    )
                    setImageDrawable(animatedDrawable)
                }

                updateInstructionText()
                updateCongratsText()
                updateVerifyNextText()
                showContinueButton()

                onCompleted.invoke()
            }
        }
    }

    /**
     * Shared by the remove-processor screens: looks up the direction image, keeps the layout when
     * connecting, and stops the direction animation on exit for animated instances.
     */
    private abstract inner class BaseRemoveProcessorUiState(
            protected val laterality: Laterality,
            protected val locus: Locus,
            protected val animated: Boolean
    ) : PhysicalPresenceTestUiState {

        /**
         * Non-null lookup with !!: read only after a remove layout is attached, either by
         * onCreateView or, when the view is reused, by a previous remove state.
         */
        protected val imgDirection: ImageView by lazy(ImgDirectionInitializer(this@PhysicalPresenceTestFragment))

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            // As in the maneuver states, connecting keeps the remove layout and only changes the
            // title.
            changePptUiState(ConnectingToProcessorUiState(model, laterality, locus), reuseView = true)
        }

        override fun onLoadingProcessorsInformation() {
            changePptUiState(LoadingProcessorInformationUiState())
        }

        override fun onStop(reusingView: Boolean, onCompleted: () -> Unit) {
            // Non-animated instances, created for the progress and tick wrappers, skip this.
            if (animated) {
                imgDirection.drawable?.stopVectorAnimation()
            }

            super.onStop(reusingView, onCompleted)
        }

        /**
         * Bilateral text embeds the locus colour and name, chosen by locus; unilateral uses a
         * plain string.
         */
        protected fun getRemoveProcessorInstruction(): Spanned {
            val hexColor = getHexLocusColor(laterality, locus)

            return CompatUtils.makeSpannedFromHtml(
                    if (laterality is Laterality.Bilateral) {
                        getLocusValue(locus,
                                getString(R.string.verifying_remove_bilateral_left, hexColor, getString(R.string.verifying_locus_left)),
                                getString(R.string.verifying_remove_bilateral_right, hexColor, getString(R.string.verifying_locus_right)))
                    } else {
                        getString(R.string.verifying_remove_unilateral)
                    }
            )
        }

        private inner class ImgDirectionInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView {

            private val containerState by fragment::containerState

            override fun invoke(): ImageView = containerState.findViewById<ImageView>(R.id.img_direction)!!
        }
    }

    /**
     * Remove screen for CP1000, CP1001 and CP1002. Typical path: remove requested gives this state
     * animated; onProcessorRemoved gives a progress wrapper over a non-animated copy on the same
     * layout; onReadyForPresenceTest gives a tick wrapper over another copy, same layout;
     * onPresenceTestRequested gives the press-button state with a faded rebuild.
     */
    private inner class SP17RemoveProcessorUiState(
            laterality: Laterality,
            locus: Locus,
            animated: Boolean
    ) : BaseRemoveProcessorUiState(laterality, locus, animated) {

        /**
         * Unlike the passed states, attaches directly without going through super.onCreateView.
         */
        override fun onCreateView(onCompleted: () -> Unit) {
            val scale = getLocusValue(locus, 1f, -1f)
            with(containerState) {
                attachView(R.layout.view_ppt_sp17_remove)
                scaleX = scale
            }

            txtInstruction.text = getRemoveProcessorInstruction()
            onCompleted.invoke()
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            super.onDestroyView {
                // Empties the container before the next state's onCreateView runs.
                containerState.removeAllViews()
                onCompleted.invoke()
            }
        }

        override fun onPresenceTestRequested(laterality: Laterality, locus: Locus) {
            // Leaving the remove screen rebuilds the layout with a fade, since the press-button
            // layout differs.
            changePptUiState(
                    SP17PressProcessorButtonUiState(laterality, locus),
                    reuseView = false,
                    animate = true)
        }

        override fun onProcessorRemoved(laterality: Laterality, locus: Locus) {
            // Same layout with a non-animated copy: the wrapper draws the spinner on the overlay
            // while the static coil-off image stays.
            changePptUiState(
                    ProgressDrawableUiStateWrapper(SP17RemoveProcessorUiState(laterality, locus, false)),
                    reuseView = true)
        }

        override fun onReadyForPresenceTest(laterality: Laterality, locus: Locus) {
            // Replaces the progress wrapper; that wrapper's onStop stops and clears the spinner
            // before the tick wrapper's onStart draws the tick.
            changePptUiState(
                    CircularTickDrawableUiStateWrapper(
                            innerState = SP17RemoveProcessorUiState(laterality, locus, false),
                            laterality = laterality,
                            locus = locus),
                    reuseView = true)
        }

        override fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            // Animation needs both this instance's flag and the system animator setting; otherwise
            // the static coil-off image is used.
            val animateImages = animated && requireContext().areAnimatorsEnabled
            imgDirection.setImageDrawable(createAnimatedDrawable(
                    animateImages,
                    R.drawable.ic_verify_coil_off,
                    R.drawable.animated_verify_coil_off,
                    laterality,
                    locus
            ))
            super.onStart(viewReused, onCompleted)
        }
    }

    /**
     * Press-button screen; it always passes CP1000 to the base, so a remove request from here
     * leads to the SP17 remove flow.
     */
    private inner class SP17PressProcessorButtonUiState(
            private val laterality: Laterality,
            private val locus: Locus
    ) : BasePerformManeuverUiState(ProcessorModel.CP1000) {

        override fun onCreateView(onCompleted: () -> Unit) {
            val scale = getLocusValue(locus, 1f, -1f)
            with(containerState) {
                attachView(R.layout.view_ppt_sp17_press_btn)
                scaleX = scale
            }
            val hexColor = getHexLocusColor(laterality, locus)
            // Bilateral text embeds colour and locus name and is chosen by locus; unilateral uses
            // a plain string.
            txtInstruction.text = CompatUtils.makeSpannedFromHtml(
                    if (laterality is Laterality.Bilateral) {
                        getLocusValue(locus,
                                getString(R.string.verifying_click_bilateral_left, hexColor, getString(R.string.verifying_locus_left)),
                                getString(R.string.verifying_click_bilateral_right, hexColor, getString(R.string.verifying_locus_right)))
                    } else {
                        getString(R.string.verifying_click_unilateral)
                    }
            )

            onCompleted.invoke()
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            super.onDestroyView {
                containerState.removeAllViews()
                onCompleted.invoke()
            }
        }

        /**
         * The press is shown as a tick over the same layout without a fade; the wrapped copy still
         * handles the following passed event.
         */
        override fun onPresenceTestCompleted(laterality: Laterality, locus: Locus) {
            val newState = CircularTickDrawableUiStateWrapper(
                    innerState = SP17PressProcessorButtonUiState(laterality, locus),
                    laterality = laterality,
                    locus = locus)

            changePptUiState(
                    newState = newState,
                    reuseView = true,
                    animate = false
            )
        }

        override fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean) {
            // Passing rebuilds into the SP17 passed layout with a fade.
            changePptUiState(
                    SP17PresenceTestPassedUiState(laterality, locus, hasNext),
                    reuseView = false,
                    animate = true)
        }
    }

    /**
     * SP20 counterpart of the remove screen, with an extra processor image set from the locus.
     */
    private inner class SP20RemoveProcessorUiState(
            laterality: Laterality,
            locus: Locus,
            animated: Boolean
    ) : BaseRemoveProcessorUiState(laterality, locus, animated) {

        private val imgProcessor by lazy(ImgProcessorInitializer(this@PhysicalPresenceTestFragment))

        override fun onCreateView(onCompleted: () -> Unit) {
            val scale = getLocusValue(locus, 1f, -1f)

            with(containerState) {
                attachView(R.layout.view_ppt_sp20_remove)
                scaleX = scale
            }

            // Same double scaling as in the passed screen: the processor image is flipped inside
            // the flipped container.
            imgProcessor.apply {
                setImageResource(getSP20ProcessorImageResId(locus))
                this.scaleX = scale
            }

            txtInstruction.text = getRemoveProcessorInstruction()
            onCompleted.invoke()
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            super.onDestroyView {
                containerState.removeAllViews()
                onCompleted.invoke()
            }
        }

        override fun onPresenceTestRequested(laterality: Laterality, locus: Locus) {
            // A requested test goes to the animated double-tap screen with a rebuilt, faded
            // layout.
            changePptUiState(
                    SP20DoubleTapProcessorUiState(laterality, locus, true),
                    reuseView = false,
                    animate = true)
        }

        override fun onProcessorRemoved(laterality: Laterality, locus: Locus) {
            changePptUiState(
                    ProgressDrawableUiStateWrapper(SP20RemoveProcessorUiState(laterality, locus, false)),
                    reuseView = true)
        }

        override fun onReadyForPresenceTest(laterality: Laterality, locus: Locus) {
            changePptUiState(
                    CircularTickDrawableUiStateWrapper(
                            innerState = SP20RemoveProcessorUiState(laterality, locus, false),
                            laterality = laterality,
                            locus = locus),
                    reuseView = true)
        }

        override fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            val animateImages = animated && requireContext().areAnimatorsEnabled
            // Only the left off-arrow resources are passed; for scale -1f the container flip
            // mirrors them.
            imgDirection.setImageDrawable(createAnimatedDrawable(
                    animateImages,
                    R.drawable.ic_ppt_sp20_left_processor_off_arrow,
                    R.drawable.animated_ppt_sp20_left_processor_off_arrow,
                    laterality,
                    locus
            ))

            super.onStart(viewReused, onCompleted)
        }

        private inner class ImgProcessorInitializer(fragment: PhysicalPresenceTestFragment) : () -> ImageView {

            private val containerState by fragment::containerState

            override fun invoke(): ImageView = containerState.findViewById<ImageView>(R.id.img_processor)!!
        }
    }

    /**
     * Double-tap screen for CP1150. When animated it loops a hand animation: the animator is built
     * on first start, each run ends in onAnimationEnd, which posts startAnimationCallback on the
     * container 2000 ms later while repeatAnimation holds; onStop clears that flag and removes a
     * pending callback.
     */
    private inner class SP20DoubleTapProcessorUiState(
            private val laterality: Laterality,
            private val locus: Locus,
            private val animated: Boolean
    ) : BasePerformManeuverUiState(ProcessorModel.CP1150) {

        private val imgTappingHand: ImageView by lazy(ImgTappingHandInitializer(this@PhysicalPresenceTestFragment))
        private val imgProcessor: ImageView by lazy(DoubleTapImgProcessorInitializer(this@PhysicalPresenceTestFragment))
        private val imgProcessorWithFingerShadow: ImageView by lazy(ImgProcessorWithShadowInitializer(this@PhysicalPresenceTestFragment))
        private val imgProcessorBlink: View by lazy(ImgProcessorBlinkInitializer(this@PhysicalPresenceTestFragment))

        /**
         * Lazily built, so the views it animates are looked up only after onCreateView has
         * attached the layout.
         */
        private val doubleTapAnimator by lazy(DoubleTapAnimatorInitializer(this))
        /**
         * Read by DoubleTapAnimatorInitializer when the animator is built.
         */
        val doubleTapAnimatorListener = DoubleTapAnimatorListener(this)
        /**
         * Posted by scheduleDoubleTapAnimationRepeat and removed by cancelDoubleTapAnimation;
         * restarts the same animator instance.
         */
        private val startAnimationCallback = Runnable { doubleTapAnimator.start() }
        /**
         * Read by the listener at each animation end; set false only in cancelDoubleTapAnimation
         * and never set back, so a stopped instance does not loop again.
         */
        var repeatAnimation = true

        override fun onCreateView(onCompleted: () -> Unit) {
            val scale = getLocusValue(locus, 1f, -1f)

            with(containerState) {
                attachView(R.layout.view_ppt_sp20_double_tap)
                scaleX = scale
            }

            imgProcessor.apply {
                // Starts from the processor-off art; the shadowed version is set up in the same
                // place for the cross-fade.
                setImageResource(getSP20ProcessorImageResId(locus, active = false))
                this.scaleX = scale
            }
            imgProcessorWithFingerShadow.apply {
                setImageResource(getSP20ProcessorImageResId(locus, active = false, fingerShadow = true))
                this.scaleX = scale
            }

            val hexColor = getHexLocusColor(laterality, locus)
            // Bilateral text embeds the locus colour and is chosen by locus; unilateral uses a
            // plain string.
            txtInstruction.text = CompatUtils.makeSpannedFromHtml(
                    if (laterality is Laterality.Bilateral) {
                        getLocusValue(locus,
                                getString(R.string.verifying_double_tap_bilateral_left, hexColor),
                                getString(R.string.verifying_double_tap_bilateral_right, hexColor))
                    } else {
                        getString(R.string.verifying_double_tap_unilateral)
                    }
            )

            onCompleted.invoke()
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            super.onDestroyView {
                containerState.removeAllViews()
                onCompleted.invoke()
            }
        }

        override fun onPresenceTestCompleted(laterality: Laterality, locus: Locus) {
            // Start next stage at same view state
            val newState = CircularTickDrawableUiStateWrapper(
                    innerState = SP20DoubleTapProcessorUiState(laterality, locus, false),
                    laterality = laterality,
                    locus = locus)

            changePptUiState(
                    newState = newState,
                    reuseView = true,
                    animate = false
            )
        }

        override fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean) {
            // Passing rebuilds into the SP20 passed layout with a fade.
            changePptUiState(SP20PresenceTestPassedUiState(laterality, locus, hasNext), reuseView = false, animate = true)
        }

        override fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            // Three cases: animated with animators enabled starts the loop; animated with
            // animators off shows the finger-down frame without motion; a non-animated instance
            // shows the initial frame.
            val animatorsEnabled = requireContext().areAnimatorsEnabled
            if (animated && animatorsEnabled) {
                doubleTapAnimator.start()
            } else if (animated && !animatorsEnabled) {
                showDoubleTapStaticState()
            } else {
                showInitialViewState()
            }

            super.onStart(viewReused, onCompleted)
        }

        override fun onStop(reusingView: Boolean, onCompleted: () -> Unit) {
            // Stops further repeats and resets the views before completing; this runs before a
            // rebuild and also when the layout is kept, so the next state starts from the initial
            // frame.
            cancelDoubleTapAnimation()
            showInitialViewState()

            super.onStop(reusingView, onCompleted)
        }

        private fun cancelDoubleTapAnimation() {
            // Removes a pending restart and clears repeatAnimation, so the end listener posts no
            // new one.
            containerState.removeCallbacks(startAnimationCallback)
            repeatAnimation = false
        }

        /**
         * Timeline of one run: the hand fades in over 0–1500 ms, two 220 ms taps run from 1500 to
         * 1940 ms, and the hand fades out from 1940 to 3440 ms. In parallel the blink starts at
         * 2800 ms and plays 8 passes of 150 ms, ending at 4000 ms. The set ends at 4000 ms, and
         * the next run starts 2000 ms later.
         */
        fun createDoubleTapAnimator(): Animator {
            val tappingHandFadeInAnimator = ObjectAnimator.ofFloat(imgTappingHand, View.ALPHA, 1f).apply { duration = 1500L }

            val doubleTapAnimator = AnimatorSet().apply {
                // Two single taps back to back: 2 × 220 = 440 ms.
                playSequentially(
                         createSingleTapAnimator(), createSingleTapAnimator()
                )
            }

            val tappingHandFadeOutAnimator = ObjectAnimator.ofFloat(imgTappingHand, View.ALPHA, 0f).apply { duration = 1500L }

            // Fade-in, double tap and fade-out in sequence: 1500 + 440 + 1500 = 3440 ms.
            val tappingHandAnimator = AnimatorSet().apply {
                playSequentially(
                        tappingHandFadeInAnimator,
                        doubleTapAnimator,
                        tappingHandFadeOutAnimator
                )
            }

            val processorBlinkAnimator = ObjectAnimator.ofFloat(imgProcessorBlink, View.ALPHA, 0f, 1f).apply {
                startDelay = 2800L
                repeatMode = ValueAnimator.REVERSE
                // repeatCount 7 means 8 passes; with REVERSE every second pass runs from 1 back to
                // 0, so the eighth pass leaves the blink at alpha 0.
                repeatCount = 7
                duration = 150L
            }

            // playTogether ends when its longest child ends, here the blink at 4000 ms.
            return AnimatorSet().apply {
                playTogether(
                        tappingHandAnimator,
                        processorBlinkAnimator
                )
            }
        }

        /**
         * Moves the hand from the start to the end translation dimensions while turning it from
         * 35° to 25°; createFingerUpAnimator is the exact reverse.
         */
        private fun createFingerDownAnimator(): ObjectAnimator {
            val translateXHolder = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_X,
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_x_start),
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_x_end))
            val translateYHolder = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y,
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_y_start),
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_y_end))
            val rotationHolder = PropertyValuesHolder.ofFloat(View.ROTATION, 35f, 25f)

            return ObjectAnimator.ofPropertyValuesHolder(imgTappingHand,
                    translateXHolder, translateYHolder, rotationHolder)
        }

        /**
         * Cross-fades the two processor images: showShadow true takes the shadowed image from 0 to
         * 1 and the plain image from 1 to 0; false reverses both directions.
         */
        private fun createFingerShadowAnimator(showShadow: Boolean): Animator {
            val shadowFrom = if (showShadow) 0f else 1f
            val shadowTo = if (showShadow) 1f else 0f

            val processorFingerAnimator = ObjectAnimator.ofFloat(imgProcessorWithFingerShadow, View.ALPHA, shadowFrom, shadowTo)
            val processorAnimator = ObjectAnimator.ofFloat(imgProcessor, View.ALPHA, shadowTo, shadowFrom)

            return AnimatorSet().apply {
                playTogether(processorAnimator, processorFingerAnimator)
            }
        }

        private fun createFingerUpAnimator(): ObjectAnimator {
            val translateXHolder = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_X,
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_x_end),
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_x_start))
            val translateYHolder = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y,
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_y_end),
                    resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_y_start))
            val rotationHolder = PropertyValuesHolder.ofFloat(View.ROTATION, 25f, 35f)

            return ObjectAnimator.ofPropertyValuesHolder(imgTappingHand,
                    translateXHolder, translateYHolder, rotationHolder)
        }

        /**
         * One tap: the down set lasts 110 ms, with the hand moving for 110 ms and the shadow
         * cross-fade starting at 80 ms and ending at 96 ms. The up set then lasts 110 ms, with the
         * shadow removed during its first 16 ms, so a tap takes 220 ms.
         */
        private fun createSingleTapAnimator(): Animator {
            val singleTapAnimator = AnimatorSet()
            val fingerDownAnimation = createFingerDownAnimator().apply {
                duration = 110L
            }
            val processorFingerDownAnimator = createFingerShadowAnimator(true).apply {
                // The shadow appears at 80–96 ms, shortly before the hand reaches its end position
                // at 110 ms.
                startDelay = 80L
                duration = 16L
            }
            val singleTapAnimationDown = AnimatorSet().apply {
                playTogether(
                        fingerDownAnimation,
                        processorFingerDownAnimator
                )
            }
            val fingerUpAnimation = createFingerUpAnimator().apply { duration = 110L }
            val processorFingerUpAnimator = createFingerShadowAnimator(false).apply { duration = 16L }
            val singleTapAnimationUp = AnimatorSet().apply {
                playTogether(
                        processorFingerUpAnimator,
                        fingerUpAnimation
                )
            }
            singleTapAnimator.playSequentially(singleTapAnimationDown, singleTapAnimationUp)

            return singleTapAnimator
        }

        fun scheduleDoubleTapAnimationRepeat() {
            // View.postDelayed on the container; cancelDoubleTapAnimation removes this restart if
            // it has not run yet.
            containerState.postDelayed(startAnimationCallback, 2000L)
        }

        /**
         * Used instead of the animation when animators are disabled: the finger-down frame with
         * the shadowed processor shown, the plain one hidden, the hand visible at the end
         * translation and 25°, and the blink lit.
         */
        private fun showDoubleTapStaticState() {
            with(imgProcessorWithFingerShadow) {
                alpha = 1f
            }
            imgProcessor.alpha = 0f

            with(imgTappingHand) {
                translationX = resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_x_end)
                translationY = resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_y_end)
                rotation = 25f
                alpha = 1f
            }

            imgProcessorBlink.alpha = 1f
        }

        /**
         * The values each run starts from: plain processor visible, shadow hidden, hand invisible
         * at the start translation and 35°, blink off. Applied on stop and by non-animated
         * instances.
         */
        private fun showInitialViewState() {
            with(imgProcessorWithFingerShadow) {
                alpha = 0f
            }
            with(imgProcessor) {
                alpha = 1f
            }

            with(imgTappingHand) {
                translationX = resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_x_start)
                translationY = resources.getDimension(R.dimen.ppt_sp20_double_tap_translation_y_start)
                rotation = 35f
                alpha = 0f
            }

            imgProcessorBlink.alpha = 0f
        }
    }

    /**
     * Adds a large tick on the overlay around an inner state. Events and view creation go straight
     * to the inner state, which performs any transition itself, so the wrapper is dropped once the
     * inner state moves on. The tick is drawn after the inner onStart and removed only after the
     * inner onDestroyView, not in onStop, so it stays on the overlay through transitions that keep
     * the layout.
     */
    private inner class CircularTickDrawableUiStateWrapper(
            private val innerState: PhysicalPresenceTestUiState,
            val laterality: Laterality,
            val locus: Locus
    ) : PhysicalPresenceTestUiState {

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            innerState.onConnectingToProcessor(model, laterality, locus)
        }

        override fun onCreateView(onCompleted: () -> Unit) {
            innerState.onCreateView(onCompleted)
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            // The overlay is cleared only after the inner state has finished its own destroy.
            innerState.onDestroyView(CircularTickDestroyViewCallback(this@PhysicalPresenceTestFragment, onCompleted))
        }

        override fun onLoadingProcessorsInformation() {
            innerState.onLoadingProcessorsInformation()
        }

        override fun onPresenceTestCompleted(laterality: Laterality, locus: Locus) {
            innerState.onPresenceTestCompleted(laterality, locus)
        }

        override fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean) {
            innerState.onPresenceTestPassed(laterality, locus, hasNext)
        }

        override fun onPresenceTestRequested(laterality: Laterality, locus: Locus) {
            innerState.onPresenceTestRequested(laterality, locus)
        }

        override fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus) {
            innerState.onProcessorRemoveRequested(laterality, locus)
        }

        override fun onProcessorRemoved(laterality: Laterality, locus: Locus) {
            innerState.onProcessorRemoved(laterality, locus)
        }

        override fun onReadyForPresenceTest(laterality: Laterality, locus: Locus) {
            innerState.onReadyForPresenceTest(laterality, locus)
        }

        override fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            // The tick is drawn only once the inner state's start has completed.
            innerState.onStart(viewReused, CircularTickStartCallback(this@PhysicalPresenceTestFragment, this, onCompleted))
        }

        override fun onStop(reusingView: Boolean, onCompleted: () -> Unit) {
            // Stop passes through unchanged; the tick is not cleared here.
            innerState.onStop(reusingView, onCompleted)
        }
    }

    /**
     * Adds a spinner on the overlay around an inner state; unlike the tick wrapper it cleans up in
     * onStop, stopping the spinner and clearing the overlay after the inner stop completes.
     */
    private inner class ProgressDrawableUiStateWrapper(
            private val innerState: PhysicalPresenceTestUiState
    ) : PhysicalPresenceTestUiState {

        /**
         * Created together with the wrapper, so requireContext needs the fragment attached at that
         * point; the diameter comes from progress_diameter_medium.
         */
        val progressDrawable: ProgressDrawable = ProgressDrawable(requireContext()).apply {
            circleDiameter = this@PhysicalPresenceTestFragment.resources.getDimension(R.dimen.progress_diameter_medium)
        }

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            innerState.onConnectingToProcessor(model, laterality, locus)
        }

        override fun onCreateView(onCompleted: () -> Unit) {
            innerState.onCreateView(onCompleted)
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            innerState.onDestroyView(onCompleted)
        }

        override fun onLoadingProcessorsInformation() {
            innerState.onLoadingProcessorsInformation()
        }

        override fun onPresenceTestCompleted(laterality: Laterality, locus: Locus) {
            innerState.onPresenceTestCompleted(laterality, locus)
        }

        override fun onPresenceTestPassed(laterality: Laterality, locus: Locus, hasNext: Boolean) {
            innerState.onPresenceTestPassed(laterality, locus, hasNext)
        }

        override fun onPresenceTestRequested(laterality: Laterality, locus: Locus) {
            innerState.onPresenceTestRequested(laterality, locus)
        }

        override fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus) {
            innerState.onProcessorRemoveRequested(laterality, locus)
        }

        override fun onProcessorRemoved(laterality: Laterality, locus: Locus) {
            innerState.onProcessorRemoved(laterality, locus)
        }

        override fun onReadyForPresenceTest(laterality: Laterality, locus: Locus) {
            innerState.onReadyForPresenceTest(laterality, locus)
        }

        override fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            // The spinner is set on the overlay and started after the inner state's start
            // completes.
            innerState.onStart(viewReused, ProgressStartCallback(this@PhysicalPresenceTestFragment, this, onCompleted))
        }

        override fun onStop(reusingView: Boolean, onCompleted: () -> Unit) {
            innerState.onStop(reusingView, ProgressStopCallback(this, this@PhysicalPresenceTestFragment, onCompleted))
        }
    }

    /**
     * Shows the connecting progress of the shared layout instead of a state layout; open so
     * ConnectingToProcessorUiState can supply locus and laterality for the title. The defaults,
     * null locus and Unilateral, give the unilateral title.
     */
    private open inner class LoadingProcessorInformationUiState : PhysicalPresenceTestUiState {
        /**
         * Filled in onCreateView and written back in onDestroyView.
         */
        private var cachedContainerElevation: Float = 0f
        protected open val locus: Locus? = null
        protected open val laterality: Laterality = Laterality.Unilateral()

        override fun onConnectingToProcessor(model: ProcessorModel, laterality: Laterality, locus: Locus) {
            // Connecting after loading keeps the spinner: the connecting state inherits this
            // layout, so on the reused view only its onStart title change runs.
            changePptUiState(ConnectingToProcessorUiState(model, laterality, locus), reuseView = true)
        }

        override fun onCreateView(onCompleted: () -> Unit) {
            val binding = this@PhysicalPresenceTestFragment.binding

            with(binding) {
                cachedContainerElevation = containerRoundedCorner.elevation
                // Elevation is zeroed while loading and restored in onDestroyView.
                containerRoundedCorner.elevation = 0f

                containerDirections.setGone(true)
                connectingProgress.setGone(false)
                connectingProgress.startAnimation()
            }

            changeActivityTitle(laterality, locus)

            // Completion is handed to post with 1500 ms instead of being called here.
            post(1500L, DelayedCreateViewCompletion(onCompleted))
        }

        override fun onDestroyView(onCompleted: () -> Unit) {
            val binding = this@PhysicalPresenceTestFragment.binding

            with(binding) {
                containerRoundedCorner.elevation = cachedContainerElevation
                containerDirections.setGone(false)
                connectingProgress.apply {
                    stopAnimation()
                }
            }
            onCompleted.invoke()
        }
    }

    /**
     * Loading screen for a known processor: keeps the inherited spinner layout, sets the
     * side-specific title on start, and picks the test or remove flow from model.
     */
    private inner class ConnectingToProcessorUiState(
            private val model: ProcessorModel,
            override val laterality: Laterality,
            override val locus: Locus
    ) : LoadingProcessorInformationUiState() {

        override fun onStart(viewReused: Boolean, onCompleted: () -> Unit) {
            // The title is set after the base start completes, which for the default is
            // immediately.
            super.onStart(viewReused) {
                changeActivityTitle(laterality, locus)
                onCompleted.invoke()
            }
        }

        override fun onPresenceTestRequested(laterality: Laterality, locus: Locus) {
            // Both branches rebuild the layout with a fade: CP1000, CP1001 and CP1002 go to the
            // press-button state, CP1150 to the animated double-tap state.
            val (nextState, reuseView) =
                    when (model) {
                        ProcessorModel.CP1000, ProcessorModel.CP1001, ProcessorModel.CP1002 -> {
                            SP17PressProcessorButtonUiState(laterality, locus) to false
                        }
                        ProcessorModel.CP1150 -> {
                            SP20DoubleTapProcessorUiState(laterality, locus, true) to false
                        }
                    }
            changePptUiState(nextState, reuseView, true)
        }

        override fun onProcessorRemoveRequested(laterality: Laterality, locus: Locus) {
            // Same model split as in BasePerformManeuverUiState, again without reuse.
            when (model) {
                ProcessorModel.CP1000, ProcessorModel.CP1001, ProcessorModel.CP1002 -> {
                    changePptUiState(SP17RemoveProcessorUiState(laterality, locus, true))
                }
                ProcessorModel.CP1150 -> {
                    changePptUiState(SP20RemoveProcessorUiState(laterality, locus, true))
                }
            }
        }
    }

    /**
     * Completion given to onStop from onDestroyView, where no further step follows the stop.
     */
    private class OnDestroyViewCompleted : () -> Unit {
        override fun invoke() {
            // Do nothing
        }
    }

    /**
     * Runs onCreateView of the incoming state; enqueued only when the view is not reused.
     */
    private class ShowNewStateAction(private val newState: PhysicalPresenceTestUiState) : CompletableAction() {
        override fun invoke(onCompleted: () -> Unit) {
            newState.onCreateView(onCompleted)
        }
    }

    /**
     * Runs onDestroyView of the outgoing state; enqueued only when the view is not reused.
     */
    private class HidePreviousStateAction(private val currentState: PhysicalPresenceTestUiState) : CompletableAction() {
        override fun invoke(onCompleted: () -> Unit) {
            currentState.onDestroyView(onCompleted)
        }
    }

    /**
     * Runs onStart of the incoming state, telling it whether it inherited the layout.
     */
    private class EnterNewStateAction(
            private val newState: PhysicalPresenceTestUiState,
            private val viewWasReused: Boolean
    ) : CompletableAction() {
        override fun invoke(onCompleted: () -> Unit) {
            newState.onStart(viewWasReused, onCompleted)
        }
    }

    /**
     * Runs onStop of the outgoing state, telling it whether its layout will be kept.
     */
    private class ExitPreviousStateAction(
            private val currentState: PhysicalPresenceTestUiState,
            private val viewAboutToBeReused: Boolean
    ) : CompletableAction() {
        override fun invoke(onCompleted: () -> Unit) {
            currentState.onStop(viewAboutToBeReused, onCompleted)
        }
    }

    /**
     * Holds btnContinue as a delegated property, so the button is read through the fragment's
     * binding when the action runs.
     */
    private class ShowContinueButtonAction(fragment: PhysicalPresenceTestFragment) : () -> Unit {
        private val btnContinue by fragment::btnContinue

        override fun invoke() {
            with(btnContinue) {
                // Alpha is set to 0 before the button is made visible, so the fade starts from
                // transparent rather than showing it at full opacity first.
                alpha = 0f
                setGone(false)
                ViewCompat.animate(this)
                        .setDuration(FADE_ANIMATION_DURATION)
                        .alpha(1f)
                        .start()
            }
        }
    }

    /**
     * Wraps the stored completion as a plain function for post.
     */
    private class DelayedCreateViewCompletion(
            private val onCompleted: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            onCompleted.invoke()
        }
    }

    /**
     * Runs after the inner onStart; the large tick uses the wrapper's laterality and locus.
     */
    private class CircularTickStartCallback(
            private val fragment: PhysicalPresenceTestFragment,
            private val innerState: CircularTickDrawableUiStateWrapper,
            private val onCompleted: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            fragment.imgOverlay?.setImageDrawable(
                    fragment.createTick(innerState.laterality, innerState.locus, false))

            onCompleted.invoke()
        }
    }

    private class CircularTickDestroyViewCallback(
            private val fragment: PhysicalPresenceTestFragment,
            private val onCompleted: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            // Removes the tick; imgOverlay is null when no binding exists, and then nothing is
            // set.
            fragment.imgOverlay?.setImageDrawable(null)

            onCompleted.invoke()
        }
    }

    private class ProgressStartCallback(
            private val fragment: PhysicalPresenceTestFragment,
            private val parentState: ProgressDrawableUiStateWrapper,
            private val onCompleted: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            // The drawable is set on the overlay before it is started.
            fragment.imgOverlay?.setImageDrawable(parentState.progressDrawable)
            parentState.progressDrawable.start()

            onCompleted.invoke()
        }
    }

    private class ProgressStopCallback(
            private val parentState: ProgressDrawableUiStateWrapper,
            private val fragment: PhysicalPresenceTestFragment,
            private val onCompleted: () -> Unit
    ) : () -> Unit {

        override fun invoke() {
            // Stops the spinner, then removes it from the overlay before completing.
            parentState.progressDrawable.stop()
            fragment.imgOverlay?.setImageDrawable(null)

            onCompleted.invoke()
        }
    }

    /**
     * Callback for Connection Status callbacks
     */
    interface EventListener {
        /**
         * Called from onFinished, after keep-screen-on has been cleared.
         */
        fun onReadyToUse()
        /**
         * Called from the action showError enqueues, after the transitions queued before it.
         */
        fun onErrorOccurred(e: PairingError)
        /**
         * Passed straight through from onShowConnectedDevices.
         */
        fun onShowConnectedDevices(pptRequired: Boolean)
        /**
         * Passed straight through from onConnectionsFailed.
         */
        fun onConnectionsFailed()
    }

    /** @suppress */
    companion object {
        fun newInstance(): PhysicalPresenceTestFragment {
            // Takes no arguments; all test data arrives later through the presenter callbacks.
            return PhysicalPresenceTestFragment()
        }

        /**
         * 500 ms, shared by the fade helpers and the continue button fade-in.
         */
        private const val FADE_ANIMATION_DURATION: Long = 500
    }
}
