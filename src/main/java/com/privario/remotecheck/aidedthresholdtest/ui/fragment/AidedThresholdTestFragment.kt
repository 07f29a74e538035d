/*
 * Runs a drag-to-answer screen: a puck is held and dragged toward a yes side or a no side, and
 * each drag start, release and accepted answer is reported to the presenter. The presenter
 * attaches in onViewCreated, after the views are prepared, and drives the screen back through the
 * AidedThresholdTest.View callbacks: locus colors, progress, call-outs, which sides are enabled or
 * disabled, and resets that replay the puck entrance. While the puck is dragged, its horizontal
 * centre as a fraction of width sets target opacities for the halos, the yes/no labels and the
 * swipe hint, each moved by its own spring. The enabled flags and disabledResponse gate or
 * override those targets. On release, checkResponseAccepted chooses between an exit animation that
 * ends in presenter.processResponse and a spring back to the placeholder.
 */
package com.privario.remotecheck.aidedthresholdtest.ui.fragment

import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.remotecheck.aidedthresholdtest.R
import com.privario.remotecheck.aidedthresholdtest.databinding.FragmentAidedThresholdTestBinding
import com.privario.remotecheck.aidedthresholdtest.di.getComponent
import com.privario.remotecheck.aidedthresholdtest.navigation.AidedThresholdTestNavigation
import com.privario.remotecheck.aidedthresholdtest.screen.AidedThresholdTest
import com.privario.remotecheck.aidedthresholdtest.ui.view.HaloView
import com.privario.remotecheck.aidedthresholdtest.util.skipToEnd
import com.privario.remotecheck.core.model.ActivityInfo
import com.privario.remotecheck.core.model.AnalyticsLaterality
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.remotecheck.core.utils.isBilateral
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.dpToPx
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.centerPercentageX
import com.privario.sabretooth.util.centerX
import com.privario.sabretooth.util.centerY
import com.privario.sabretooth.util.layoutDirectionFactor
import com.privario.sabretooth.util.getNavigation
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.isRtlConfig
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * Host behaviour arrives as constructor lambdas: onBlockView receives the presenter's overlay
 * request, onUnexpectedErrorListener its error and onCatchTrial, if given, its positive catch
 * trial. Navigation goes through the activity's AidedThresholdTestNavigation instead. Subclasses
 * only supply isTutorial.
 */
abstract class AidedThresholdTestFragment(
    private val info: ActivityInfo,
    private val loci: List<Locus>,
    private val testedLocus: Locus,
    private val onHomeAsUpPressed: View.OnClickListener,
    private val onBlockView: (isBlocked: Boolean) -> Unit,
    private val onUnexpectedErrorListener: () -> Unit,
    private val onCatchTrial: (() -> Unit)? = null
) : BaseMvpFragment<AidedThresholdTest.View, AidedThresholdTest.Presenter>(),
    AidedThresholdTest.View {

    companion object {
        /**
         * Distance in dp, converted to pixels once in prepareCallOuts, that the call-outs travel
         * vertically as they fade.
         */
        private const val CALL_OUT_ANIMATED_TRANSLATION: Float = 10f
        private const val YES_NO_OPACITY_AT_CENTER: Float = 1f
        /**
         * Horizontal centre as a fraction of width; every puck position check measures from it.
         */
        private const val SCREEN_CENTER: Float = 0.5f
        /**
         * Fraction of width over which halo opacity changes by CIRCLE_OPACITY_AT_CENTER, and over
         * which a far-side label fades once it is past the centre dead zone.
         */
        private const val PERCENTAGE_RANGE_OF_CHANGING_CIRCLE_OPACITY: Float = 0.2f
        private const val CIRCLE_OPACITY_AT_CENTER: Float = 0.5f
        /**
         * Scale the puck container grows from, with overshoot, in animatePuckEntrance.
         */
        private const val PUCK_ENTRANCE_SCALE_FROM: Float = 0.6f
    }

    /**
     * Read by createPresenter and onViewCreated. In tutorial mode the toolbar gets the tutorial
     * title, the 'did you hear' text stays gone and its animation is skipped.
     */
    protected abstract val isTutorial: Boolean

    /**
     * Loaded from resources in onViewCreated; the 'did you hear' text shrinks to this scale when
     * it is hidden.
     */
    private var didYouHearSoundMinScale: Float = 0f
    private var animationDuration: Long = 0
    private var animationDurationLong: Long = 0
    /**
     * Holds the puck call-out container and its pointer, so both fade, move and show or hide
     * together; set in onCreateView and cleared in onDestroyView.
     */
    private var callOutPuckItems: Array<out View>? = null

    /**
     * Left is the no halo and right the yes halo. The getter throws if it is read before
     * prepareSwipeDirections or after onDestroyView.
     */
    private var _halo: BiPair<HaloView>? = null
    private val halo: BiPair<HaloView>
        get() = _halo!!

    /**
     * The float springs are created with the fragment, not with the view, so they survive view
     * recreation; onDestroyView cancels them but keeps them. This one drives the alpha of both
     * swipe arrows and the 'swipe to decide' text.
     */
    private val swipeAlphaAnimator = createFloatAnimator()
    /**
     * These springs move containerPuck by translation. They are cancelled at drag start so the
     * drag owns the position, and they are reused for the exit and return animations.
     */
    private lateinit var puckXContainerAnimator: SpringAnimation
    private lateinit var puckYContainerAnimator: SpringAnimation
    /**
     * Both call-out springs run from 0 (hidden) to 1 (shown) with stiffness 200 instead of the
     * default 50.
     */
    private val callOutPuckAnimator = createFloatAnimator(stiffnessValue = 200f)
    private val callOutSwipeAnimator = createFloatAnimator(stiffnessValue = 200f)

    private var _yesNo: BiPair<View>? = null
    private val yesNo: BiPair<View>
        get() = _yesNo!!

    /**
     * Indexed by Locus in step with halo and yesNo; built in prepareSwipeDirections.
     */
    private lateinit var haloAlphaAnimator: BiPair<SpringAnimation>
    private lateinit var yesNoAlphaAnimator: BiPair<SpringAnimation>

    /**
     * Set by the presenter's enable callbacks. When a flag is false, the matching opacity method
     * ignores puck movement and only the exit fade runs.
     */
    private var haloAlphasEnabled: Boolean = false
    private var yesNoAlphasEnabled: Boolean = false
    private var swipeAlphasEnabled: Boolean = false

    /**
     * null when both answers are allowed. true disables the yes (positive) side and false the no
     * side, as set in onDisableResponse and checked in checkResponseAccepted.
     */
    private var disabledResponse: Boolean? = null

    override val bindingWrapper: ViewBindingWrapper<FragmentAidedThresholdTestBinding> = ViewBindingWrapper(
        FragmentAidedThresholdTestBinding::inflate
    )

    private val binding: FragmentAidedThresholdTestBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Pushes the constructor arguments and the tutorial flag into the presenter from
     * getComponent() before the presenter is used.
     */
    override fun createPresenter(): AidedThresholdTest.Presenter {
        return getComponent().aidedThresholdTestPresenter().apply {
            isTutorialMode = isTutorial
            testLoci = loci
            activityInfo = info
            currentLocus = testedLocus
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Needs the binding that super.onCreateView has just inflated.
        callOutPuckItems = arrayOf<View>(binding.callOutPuckContainer, binding.pointer)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Durations and the hidden scale must be loaded before the prepare steps, because the
        // entrance animation, run when the presenter resets the view, uses them.
        animationDuration = resources.getInteger(R.integer.remote_check_animation_duration_normal).toLong()
        animationDurationLong = resources.getInteger(R.integer.remote_check_animation_duration_long).toLong()
        didYouHearSoundMinScale = ResourcesCompat.getFloat(resources, R.dimen.aided_threshold_test_did_you_hear_scale)
        binding.txtDidYouHear.isGone = isTutorial
        setupToolbar()
        prepareSwipeDirections()
        preparePuck()
        prepareCallOuts()
        prepareDraggableContainer()
        // The presenter attaches here and resets the view at once, so the views are prepared first.
        super.onViewCreated(view, savedInstanceState)
    }

    private fun setupToolbar() {
        // The cast throws ClassCastException if the activity's navigation is not an
        // AidedThresholdTestNavigation; the same holds in onSideCompleted and onTestCompleted.
        val navigation = requireActivity().getNavigation() as AidedThresholdTestNavigation
        with(navigation) { onAidedThresholdTestSetupToolbarNavigation(binding.toolbar) }
        binding.toolbar.setTitle(
            if (isTutorial) {
                R.string.aided_threshold_test_tutorial_title
            } else {
                R.string.aided_threshold_test_audiogram_title
            }
        )
        binding.toolbar.setNavigationOnClickListener(onHomeAsUpPressed)
        setToolbarTopMarginInWindow(binding.toolbar)
        setupDemoModeMenuItem(binding.toolbar)
    }

    /**
     * Builds the halo and label pairs with left as no and right as yes, starts each one
     * transparent and ties each pair entry to its own spring. Halos are driven through
     * alphaFraction by a float spring; labels are driven through View.alpha directly.
     */
    private fun prepareSwipeDirections() {
        _halo = BiPair(binding.haloNo, binding.haloYes)
        haloAlphaAnimator = Locus.map { side ->
            val halo = halo[side]
            halo.alphaFraction = 0f
            createFloatAnimator()
                .addUpdateListener { _, value, _ ->
                    halo.alphaFraction = value
                }
        }

        _yesNo = BiPair(binding.txtNo, binding.txtYes)
        yesNoAlphaAnimator = Locus.map { side ->
            val yesNo = yesNo[side]
            yesNo.alpha = 0f
            yesNo.createSpringAlphaAnimator()
        }

        // One value drives all three swipe hint views, so they share the same alpha.
        swipeAlphaAnimator.addUpdateListener { _, value, _ ->
            binding.imgSwipeNo.alpha = value
            binding.imgSwipeYes.alpha = value
            binding.txtSwipeToDecide.alpha = value
        }
    }

    /**
     * The translate springs act on the container rather than on the puck. The puck and the hold
     * text start hidden until animatePuckEntrance fades them in.
     */
    private fun preparePuck() {
        puckXContainerAnimator = binding.containerPuck.createSpringTranslateAnimator(
            viewProperty = DynamicAnimation.TRANSLATION_X
        )
        puckYContainerAnimator = binding.containerPuck.createSpringTranslateAnimator(
            viewProperty = DynamicAnimation.TRANSLATION_Y
        )
        binding.txtHoldPuck.alpha = 0f
        binding.puck.alpha = 0f
    }

    private fun prepareCallOuts() {
        // Both call-outs slide downward as they appear: the puck call-out moves from its rest
        // position to 10dp below it, and the swipe call-out from 10dp above to its rest position.
        // At value 0.5 the puck call-out sits 5dp down at half alpha.
        val translatedYPx = requireView().dpToPx(CALL_OUT_ANIMATED_TRANSLATION)
        callOutPuckAnimator
            .addUpdateListener { _, value, _ ->
                val translationY = translatedYPx * value
                callOutPuckItems!!.forEach { view ->
                    view.updateCallOut(alpha = value, translationY = translationY)
                }
            }
            .skipToEnd(0f)
        callOutSwipeAnimator
            .addUpdateListener { _, value, _ ->
                binding.callOutSwipeContainer
                    .updateCallOut(
                        value,
                        translationY = -translatedYPx * (1 - value)
                    )
            }
            .skipToEnd(0f)
    }

    private fun prepareDraggableContainer() {
        binding.draggableContainer.apply {
            // Runs on both drag start and release. The accepted direction is computed in both
            // cases, and whether one exists is passed to the presenter. Only a release that is not
            // canceled and is past the threshold exits the puck. A drag start hides the hold text
            // and stops the springs so the finger controls the container. Any other release,
            // including a canceled one, springs the puck back.
            onViewDraggedChanged = { _, isDragged, canceled ->
                binding.puck.animateDraggedChanged(isDragged)
                if (!isDragged) {
                    // Removing the puck from the drag views first means it cannot be grabbed
                    // during the exit or return; animatePuckReturn's end listeners or
                    // animatePuckEntrance add it back.
                    setPuckDraggable(isDraggable = false)
                }
                val isDirectionPositive = checkResponseAccepted()
                presenter.processPlaySound(isDragged)
                presenter.processPuckDraggedStateChanged(isDragged, isDirectionPositive != null)
                if (!isDragged && !canceled && isDirectionPositive != null) {
                    animatePuckExit(isDirectionPositive = isDirectionPositive)
                } else if (isDragged) {
                    animatePuckText(requesting = true)
                    puckXContainerAnimator.cancel()
                    puckYContainerAnimator.cancel()
                } else {
                    animatePuckReturn()
                }
            }
            // Opacities follow the puck only while a drag is in progress; at other times the
            // presenter callbacks and resets set them.
            onViewPositionChanged = {
                if (isPuckDragged()) {
                    animateHalosOpacity()
                    animateYesNoOpacity()
                    animateSwipeOpacity()
                }
            }
        }
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()
        // SHOW is logged for a fresh view and HIDE in onCleared, both with the laterality built
        // from loci and testedLocus.
        logAnalyticsOperation(AnalyticsScreenOperation.SHOW)
    }

    override fun onCleared() {
        super.onCleared()
        logAnalyticsOperation(AnalyticsScreenOperation.HIDE)
    }

    override fun onResume() {
        super.onResume()
        enterFullScreenShowStatusBar(false)
    }

    /**
     * Recolors both labels, both halo rings, both swipe arrows and the puck ring with the color of
     * the given laterality and locus, and restyles the progress bar to match.
     */
    override fun onUpdateLocus(laterality: Laterality, locus: Locus) {
        val context = requireContext()
        val locusColor = ResourceUtils.getLocusColor(laterality, locus)
        val color = ResourcesCompat.getColor(resources, locusColor, context.theme)
        listOf(
            binding.txtNo,
            binding.txtYes,
        ).forEach { view ->
            view.setTextColor(color)
        }
        listOf(
            binding.haloNo,
            binding.haloYes
        ).forEach { view ->
            view.ringColor = color
        }
        // LightingColorFilter(0, color) multiplies each pixel's RGB by zero and adds color, so the
        // arrows become solid color while keeping their own alpha.
        listOf(
            binding.imgSwipeNo,
            binding.imgSwipeYes
        ).forEach { view ->
            view.colorFilter = LightingColorFilter(0, color)
        }
        binding.puck.ringColor = color
        binding.progressbar.setStyle(ResourceUtils.getLocusProgressStyle(laterality, locus, true))
    }

    override fun onShowOverlay(isVisible: Boolean) {
        onBlockView(isVisible)
    }

    override fun onShowPositiveCatchTrail() {
        // A catch trial is forwarded only when a callback was given; otherwise nothing happens.
        if (null != onCatchTrial) {
            onCatchTrial.invoke()
        }
    }

    override fun onSideCompleted() {
        with(requireActivity().getNavigation() as AidedThresholdTestNavigation) {
            onAidedThresholdTestSideCompleted(info, loci)
        }
    }

    /**
     * A bar that was hidden before this call fades in over animationDuration, and its value is set
     * with zero duration so it jumps. A bar that is already visible animates its value over
     * animationDuration. A null progress hides the bar and leaves its value untouched.
     */
    override fun onUpdateProgress(progress: Float?) {
        val progressbar = binding.progressbar
        val cancel = progressbar.isGone
        val progressDuration = if (cancel) {
            0L
        } else animationDuration

        progressbar.isGone = progress == null

        if (!progressbar.isGone) {
            if (cancel) {
                progressbar.alpha = 0f
                ViewCompat.animate(binding.progressbar)
                    .alpha(1f)
                    .setDuration(animationDuration)
                    .start()
            }
        }

        progress?.let {
            progressbar.setProgress(progress, 0f, progressDuration)
        }
    }

    override fun onYesNoEnabled(isEnabled: Boolean) {
        // The 'did you hear' text and the labels follow the same flag; the text part is skipped in
        // tutorial mode.
        animateDidYouHearSound(isEnabled)
        yesNoAlphasEnabled = isEnabled
        if (isEnabled) {
            animateYesNoOpacity()
        } else {
            animateYesNoExit()
        }
    }

    private fun View.updateCallOut(alpha: Float, translationY: Float) {
        this.alpha = alpha
        this.translationY = translationY
    }

    /**
     * Fades every halo, label and swipe spring to 0 regardless of the enabled flags, stops the
     * puck's own animation and replays the entrance, which makes the puck draggable again.
     */
    override fun onResetView() {
        resetAnimators()
        binding.puck.endAnimation()
        animatePuckEntrance()
    }

    /**
     * Shows or hides the call-out views outright; their alpha and offset are left to the call-out
     * springs.
     */
    override fun onShowCallOut(isVisible: Boolean) {
        callOutPuckItems!!.forEach { view ->
            view.isGone = !isVisible
        }
        binding.callOutSwipeContainer.isGone = !isVisible
    }

    override fun onShowPuckCallOut(isVisible: Boolean) {
        animateCallOut(callOutPuckAnimator, isVisible)
    }

    override fun onShowRing(isVisible: Boolean) {
        binding.puck.changeRingVisibility(isVisible)
    }

    override fun onShowSwipeCallOut(isVisible: Boolean) {
        animateCallOut(callOutSwipeAnimator, isVisible)
    }

    /**
     * Chooses between the texts for the sound and no-sound cases; visibility is not changed here.
     */
    override fun onCallOutHasSound(hasSound: Boolean) {
        binding.callOutPuck.content = (
            getText(
                if (hasSound) R.string.aided_threshold_test_call_out_puck_sound_content else
                    R.string.aided_threshold_test_call_out_puck_no_sound_content
            )
        )
        binding.callOutSwipe.apply {
            if (hasSound) {
                title = getText(R.string.aided_threshold_test_call_out_swipe_sound_title)
                content = getText(R.string.aided_threshold_test_call_out_swipe_sound_content)
            } else {
                title = getText(R.string.aided_threshold_test_call_out_swipe_no_sound_title)
                content = getText(R.string.aided_threshold_test_call_out_swipe_no_sound_content)
            }
        }
    }

    /**
     * null keeps both sides visible, false hides the no halo, label and arrow, and true hides the
     * yes ones. INVISIBLE rather than GONE keeps the layout in place.
     */
    override fun onDisableResponse(isPositive: Boolean?) {
        disabledResponse = isPositive
        listOf(
            binding.haloNo,
            binding.txtNo,
            binding.imgSwipeNo
        ).forEach { view ->
            view.visibility = if (isPositive != false) View.VISIBLE else View.INVISIBLE
        }
        listOf(
            binding.haloYes,
            binding.txtYes,
            binding.imgSwipeYes,
        ).forEach { view ->
            view.visibility = if (isPositive == true) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun onUnexpectedError() {
        onUnexpectedErrorListener()
    }

    override fun onTestCompleted() {
        with(requireActivity().getNavigation() as AidedThresholdTestNavigation) {
            onAidedThresholdTestCompleted(info, loci, testedLocus, isTutorial)
        }
    }

    /**
     * Ends the puck's animation while the binding is still available.
     */
    override fun onStop() {
        binding.puck.endAnimation()
        super.onStop()
    }

    /**
     * The springs are cancelled while the views still exist. The view-bound references are cleared
     * only after super.onDestroyView, so halo and yesNo throw if they are used later.
     */
    override fun onDestroyView() {
        haloAlphaAnimator.forEach {
            it.cancel()
        }
        yesNoAlphaAnimator.forEach {
            it.cancel()
        }
        puckXContainerAnimator.cancel()
        puckYContainerAnimator.cancel()
        swipeAlphaAnimator.cancel()
        callOutPuckAnimator.cancel()
        callOutSwipeAnimator.cancel()
        super.onDestroyView()
        callOutPuckItems = null
        _halo = null
        _yesNo = null
    }

    /**
     * Enabling applies the opacity for the current puck position at once; disabling fades both
     * halos to 0.
     */
    override fun onHalosEnabled(isEnabled: Boolean) {
        haloAlphasEnabled = isEnabled
        if (isEnabled) {
            animateHalosOpacity()
        } else {
            animateHalosExit()
        }
    }

    override fun onSwipeInstructionEnabled(isEnabled: Boolean) {
        swipeAlphasEnabled = isEnabled
        if (isEnabled) {
            animateSwipeOpacity()
        } else {
            animateSwipeExit()
        }
    }

    /**
     * Registers or unregisters containerPuck as a drag view of draggableContainer. Release turns
     * this off, and the entrance or a finished return turns it on.
     */
    private fun setPuckDraggable(isDraggable: Boolean) {
        if (isDraggable) {
            binding.draggableContainer.addDragView(binding.containerPuck)
        } else {
            binding.draggableContainer.removeDragView(binding.containerPuck)
        }
    }

    private fun animateCallOut(animation: SpringAnimation, isVisible: Boolean) {
        animation.animateToFinalPosition(if (isVisible) 1f else 0f)
    }

    /**
     * Label targets come from getLabelOpacity for the yes and no sides. If the no side is disabled
     * and the puck is not on the positive side, the yes label is held at full opacity. If the yes
     * side is disabled and the puck is on the positive side, the no label is held at 1. This keeps
     * the remaining answer fully visible.
     */
    private fun animateYesNoOpacity() {
        if (!yesNoAlphasEnabled) {
            return
        }
        var yesValue: Float = getLabelOpacity(side = getYesSide())
        var noValue: Float = getLabelOpacity(side = getNoSide())

        val isDirectionPositive = isCurrentPuckPositionPositive()

        if (disabledResponse == false && !isDirectionPositive) {
            yesValue = YES_NO_OPACITY_AT_CENTER
        }

        if (disabledResponse == true && isDirectionPositive) {
            noValue = YES_NO_OPACITY_AT_CENTER
        }

        yesNo.right.animateToFinalPositionAndAdjustStiffness(yesNoAlphaAnimator.right, yesValue)
        yesNo.left.animateToFinalPositionAndAdjustStiffness(yesNoAlphaAnimator.left, noValue)
    }

    /**
     * Uses the view's current alpha as the starting value for the stiffness check.
     */
    private fun View.animateToFinalPositionAndAdjustStiffness(
        animation: SpringAnimation,
        finalPosition: Float,
        adjustedStiffness: Float = 10000f
    ) {
        animateToFinalPositionAndAdjustStiffness(
            alpha,
            animation,
            finalPosition,
            adjustedStiffness
        )
    }

    /**
     * Only a fade downward raises the stiffness, to 10000 by default, so elements drop quickly as
     * the puck moves away. Nothing here lowers it again; later rises reuse it until
     * animateDisappearance sets it back to 50. Example: going from 0.8 toward 0.3 switches to
     * 10000, while going from 0.3 toward 0.8 keeps the current stiffness.
     */
    private fun animateToFinalPositionAndAdjustStiffness(
        alpha: Float,
        animation: SpringAnimation,
        finalPosition: Float,
        adjustedStiffness: Float = 10000f
    ) {
        if (alpha > finalPosition) {
            animation.spring.stiffness = adjustedStiffness
        }
        animation.animateToFinalPosition(finalPosition)
    }

    /**
     * yesValue starts as the no side's label opacity and noValue holds the yes side's. With no
     * side disabled, the hint takes the lower of the two, so it fades as soon as either label
     * does. With a side disabled, the hint stays at 1 while the puck is on the disabled side and
     * follows the other label's opacity while the puck is on the allowed side. The value is
     * checked against txtSwipeToDecide's alpha, and the animator applies it to all three views.
     */
    private fun animateSwipeOpacity() {
        if (!swipeAlphasEnabled) {
            return
        }
        var yesValue: Float = getLabelOpacity(side = getNoSide())
        val noValue: Float = getLabelOpacity(side = getYesSide())

        val isDirectionPositive = isCurrentPuckPositionPositive()

        if (disabledResponse == true) {
            yesValue = if (!isDirectionPositive) noValue else YES_NO_OPACITY_AT_CENTER
        } else if (disabledResponse == false) {
            yesValue = if (!isDirectionPositive) YES_NO_OPACITY_AT_CENTER else yesValue
        } else {
            yesValue = min(yesValue, noValue)
        }

        val adjustedStiffness = 10000f
        binding.txtSwipeToDecide.animateToFinalPositionAndAdjustStiffness(
            swipeAlphaAnimator,
            yesValue,
            adjustedStiffness
        )
    }

    /**
     * Yes is the right side in left-to-right layouts and the left side in right-to-left ones;
     * getNoSide is the mirror.
     */
    private fun getYesSide(): Locus {
        return if (isRtlConfig) Locus.LEFT else Locus.RIGHT
    }

    private fun getNoSide(): Locus {
        return if (isRtlConfig) Locus.RIGHT else Locus.LEFT
    }

    /**
     * The right halo target is 0.5 plus 0.5 for each 0.2 of width the puck is right of centre,
     * clamped to 0..1 and flipped in RTL. The left halo gets the complement. Example: a centre at
     * 0.6 gives right 0.75 and left 0.25, and a centre at 0.7 or beyond gives right 1 and left 0.
     * Here positive simply means right of centre. While the puck is on a disabled side, the halo
     * on the other side is held at 0.5.
     */
    private fun animateHalosOpacity() {
        if (!haloAlphasEnabled) {
            return
        }
        var rightValue: Float = getRightCirclesOpacity()
        if (isRtlConfig) {
            rightValue = YES_NO_OPACITY_AT_CENTER - rightValue
        }
        var leftValue: Float = YES_NO_OPACITY_AT_CENTER - rightValue

        val isDirectionPositive = binding.containerPuck.centerPercentageX > SCREEN_CENTER

        if (disabledResponse == false && !isDirectionPositive) {
            rightValue = CIRCLE_OPACITY_AT_CENTER
        }
        if (disabledResponse == true && isDirectionPositive) {
            leftValue = CIRCLE_OPACITY_AT_CENTER
        }

        animateToFinalPositionAndAdjustStiffness(halo.right.alphaFraction, haloAlphaAnimator.right, rightValue)
        animateToFinalPositionAndAdjustStiffness(halo.left.alphaFraction, haloAlphaAnimator.left, leftValue)
    }

    /**
     * The sign of (centre fraction − 0.5) is -1, 0 or 1 and is compared with the sign of
     * layoutDirectionFactor. Exactly at the centre it is 0, which matches no nonzero factor.
     */
    private fun isCurrentPuckPositionPositive(): Boolean {
        return sign((binding.containerPuck.centerPercentageX - SCREEN_CENTER)).roundToInt()
            .toFloat() ==
            layoutDirectionFactor.sign.toFloat()
    }

    /**
     * The container becomes draggable before the fade starts, so the puck can be grabbed during
     * the entrance. Each end action checks isPuckDragged, so a drag in progress is not disturbed
     * by the elevation change or by the call-out appearing.
     */
    private fun animatePuckEntrance() {
        setPuckDraggable(isDraggable = true)
        val puck = binding.puck
        puck.alpha = 0f
        puck.setElevation(0f, false)
        ViewCompat.animate(binding.puck)
            .alpha(1f)
            .setDuration(animationDuration)
            .withEndAction {
                if (!isPuckDragged()) {
                    binding.puck.setElevation(1f, true)
                }
            }
            .start()
        if (!isPuckDragged()) {
            // Sets the hold text to full alpha at once; the fade that follows targets the same
            // value.
            binding.txtHoldPuck.alpha = getPuckDraggedAlpha(true)
            animatePuckText(false)
        }
        val containerPuck = binding.containerPuck
        containerPuck.scaleX = PUCK_ENTRANCE_SCALE_FROM
        containerPuck.scaleY = PUCK_ENTRANCE_SCALE_FROM

        ViewCompat.animate(containerPuck)
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(animationDuration)
            .setInterpolator(OvershootInterpolator())
            .withEndAction {
                if (!isPuckDragged()) {
                    callOutPuckAnimator.animateToFinalPosition(1f)
                }
            }
            .start()
    }

    /**
     * Slides the container half of draggableContainer's width toward the chosen side with a softer
     * stiffness of 200, and an update listener moves the chosen halo by the same translation.
     * Example: a 1080px container gives 540, which is negated for the no side and then multiplied
     * by layoutDirectionFactor.
     */
    private fun animatePuckExit(isDirectionPositive: Boolean) {
        var horizontalTranslation: Float =
            binding.draggableContainer.width / 2f
        val halo: HaloView = if (isDirectionPositive) {
            binding.haloYes
        } else {
            horizontalTranslation = -horizontalTranslation
            binding.haloNo
        }
        horizontalTranslation *= layoutDirectionFactor

        val updateListener =
            DynamicAnimation.OnAnimationUpdateListener { _, value, _ ->
                halo.translationX = value
            }

        // Runs once per exit. It hides the puck and text, moves the container's layout to the
        // placeholder with translation reset, clears the halo, restores stiffness 1500 and removes
        // both listeners. Only then does it report the answer to the presenter. The puck is not
        // made draggable here; that waits for animatePuckEntrance.
        val endListener = object : DynamicAnimation.OnAnimationEndListener {
            override fun onAnimationEnd(
                animation: DynamicAnimation<*>?,
                canceled: Boolean,
                value: Float,
                velocity: Float
            ) {
                binding.puck.apply {
                    clearAnimation()
                    alpha = 0f
                }
                binding.txtHoldPuck.apply {
                    clearAnimation()
                    alpha = 0f
                }
                // horizontalTranslation is subtracted because translationX is reset to 0 just
                // below, so the layout offset alone has to carry the container to the placeholder.
                val xDelta: Float =
                    binding.placeholder.centerX -
                        (binding.containerPuck.centerX - horizontalTranslation)
                val yDelta: Float =
                    binding.placeholder.centerY -
                        binding.containerPuck.centerY
                binding.containerPuck.translationX = 0f
                halo.apply {
                    translationX = 0f
                    alphaFraction = 0f
                }
                haloAlphaAnimator[(if (isDirectionPositive) Locus.RIGHT else Locus.LEFT)]
                    .skipToEnd()

                ViewCompat.offsetLeftAndRight(binding.containerPuck, xDelta.toInt())
                ViewCompat.offsetTopAndBottom(binding.containerPuck, yDelta.toInt())
                puckXContainerAnimator.spring.stiffness = 1500f
                puckXContainerAnimator.removeEndListener(this)
                puckXContainerAnimator.removeUpdateListener(updateListener)

                presenter.processResponse(isDirectionPositive)
            }
        }
        puckXContainerAnimator.spring.stiffness = 200f
        puckXContainerAnimator.addEndListener(endListener)
        puckXContainerAnimator.addUpdateListener(updateListener)
        puckXContainerAnimator.animateToFinalPosition(horizontalTranslation)
    }

    /**
     * The deltas to the placeholder are measured once, before the springs start. Each spring
     * animates translation to its delta, and its end listener swaps that translation for an equal
     * layout offset, leaving translation at 0.
     */
    private fun animatePuckReturn() {
        val xDelta: Float =
            binding.placeholder.centerX - binding.containerPuck.centerX
        val yDelta: Float =
            binding.placeholder.centerY - binding.containerPuck.centerY

        // Declared before either listener exists so that each listener can check whether the other
        // has already finished.
        var xEndListener: DynamicAnimation.OnAnimationEndListener? = null
        var yEndListener: DynamicAnimation.OnAnimationEndListener? = null

        animatePuckText(requesting = false)

        xEndListener = object : DynamicAnimation.OnAnimationEndListener {
            override fun onAnimationEnd(
                animation: DynamicAnimation<*>?,
                canceled: Boolean,
                value: Float,
                velocity: Float
            ) {
                binding.containerPuck.translationX = 0f
                ViewCompat.offsetLeftAndRight(binding.containerPuck, xDelta.toInt())
                puckXContainerAnimator.removeEndListener(this)
                // The puck becomes draggable again only after both axes have finished
                xEndListener = null
                if (xEndListener == null && yEndListener == null) {
                    setPuckDraggable(isDraggable = true)
                }
            }
        }

        puckXContainerAnimator.addEndListener(xEndListener)

        yEndListener = object : DynamicAnimation.OnAnimationEndListener {
            override fun onAnimationEnd(
                animation: DynamicAnimation<*>?,
                canceled: Boolean,
                value: Float,
                velocity: Float
            ) {
                binding.containerPuck.translationY = 0f
                ViewCompat.offsetTopAndBottom(binding.containerPuck, yDelta.toInt())
                puckYContainerAnimator.removeEndListener(this)
                // The puck becomes draggable again only after both axes have finished
                yEndListener = null
                if (xEndListener == null && yEndListener == null) {
                    setPuckDraggable(isDraggable = true)
                }
            }
        }
        puckYContainerAnimator.addEndListener(yEndListener)

        puckXContainerAnimator.animateToFinalPosition(xDelta)
        puckYContainerAnimator.animateToFinalPosition(yDelta)
    }

    /**
     * requesting true fades the hold text to 0 and false fades it to 1, over animationDuration,
     * after clearing any view animation on it.
     */
    private fun animatePuckText(requesting: Boolean) {
        binding.txtHoldPuck.apply {
            clearAnimation()
            ViewCompat.animate(this)
                .setDuration(animationDuration)
                .alpha(getPuckDraggedAlpha(requesting)).start()
        }
    }

    private fun getPuckDraggedAlpha(requesting: Boolean): Float {
        return if (requesting) {
            0f
        } else {
            1f
        }
    }

    /**
     * Springs on a detached FloatValueHolder, which starts at 0, with no bounce; its value reaches
     * views only through update listeners. MIN_VISIBLE_CHANGE_SCALE sets how finely the spring
     * resolves values, which fits the 0..1 values used here.
     */
    private fun createFloatAnimator(stiffnessValue: Float = 50f): SpringAnimation {
        return SpringAnimation(FloatValueHolder()).also { animation ->
            animation.spring = SpringForce().apply {
                dampingRatio = SpringForce.DAMPING_RATIO_NO_BOUNCY
                stiffness = stiffnessValue
            }
            animation.setMinimumVisibleChange(DynamicAnimation.MIN_VISIBLE_CHANGE_SCALE)
        }
    }

    /**
     * A damping ratio of 1 gives no oscillation, so alpha does not swing past its target.
     */
    private fun View.createSpringAlphaAnimator(): SpringAnimation {
        return createSpringAnimator(DynamicAnimation.ALPHA, 1f, 50f)
    }

    /**
     * Damping 0.75 allows a slight overshoot; 1500 is the stiffness that animatePuckExit restores
     * after its softer run at 200.
     */
    private fun View.createSpringTranslateAnimator(
        viewProperty: DynamicAnimation.ViewProperty
    ): SpringAnimation {
        return createSpringAnimator(
            viewProperty,
            0.75f, 1500f
        )
    }

    private fun View.createSpringAnimator(
        viewProperty: FloatPropertyCompat<View>,
        dampingRatio: Float,
        stiffness: Float
    ): SpringAnimation {
        return SpringAnimation(this, viewProperty).also { animation ->
            animation.spring = SpringForce().apply {
                this.dampingRatio = dampingRatio
                this.stiffness = stiffness
            }
        }
    }

    /**
     * Resets stiffness to 50 before fading to 0, which undoes any 10000 set by
     * animateToFinalPositionAndAdjustStiffness.
     */
    private fun animateDisappearance(animation: SpringAnimation) {
        animation.spring.stiffness = 50f
        animation.animateToFinalPosition(0f)
    }

    private fun animateDisappearance(animations: BiPair<SpringAnimation>) {
        animateDisappearance(animations.left)
        animateDisappearance(animations.right)
    }

    /**
     * Fades only while the flag is off, so an exit request that arrives after re-enabling does
     * nothing.
     */
    private fun animateYesNoExit() {
        if (yesNoAlphasEnabled) {
            return
        }
        animateDisappearance(yesNoAlphaAnimator)
    }

    private fun animateSwipeExit() {
        if (swipeAlphasEnabled) {
            return
        }
        animateDisappearance(swipeAlphaAnimator)
    }

    private fun animateHalosExit() {
        if (haloAlphasEnabled) {
            return
        }
        animateDisappearance(haloAlphaAnimator)
    }

    /**
     * Fades everything regardless of the enabled flags.
     */
    private fun resetAnimators() {
        animateDisappearance(swipeAlphaAnimator)
        haloAlphaAnimator.forEach {
            animateDisappearance(it)
        }
        yesNoAlphaAnimator.forEach {
            animateDisappearance(it)
        }
    }

    /**
     * Returns 1 inside a dead zone within 0.175 of width of either side of centre, and 1 for the
     * side the puck is on. The far side fades linearly to 0 over the next 0.2 of width. Example: a
     * centre at 0.8 gives the left label 1 − (0.3 − 0.175) / 0.2 = 0.375, and at 0.875 or beyond
     * it is 0. Sides here are screen sides, which is why callers pass getYesSide or getNoSide.
     */
    private fun getLabelOpacity(side: Locus): Float {
        val percentage = binding.containerPuck.centerPercentageX
        // Both labels stay fully opaque while the puck is near the center
        if (abs(percentage - SCREEN_CENTER) < 0.35f / 2f) {
            return 1f
        }
        val centerSide = if (percentage > SCREEN_CENTER) Locus.RIGHT else Locus.LEFT
        if (centerSide == side) {
            return 1f
        }
        return max(
            0f,
            YES_NO_OPACITY_AT_CENTER - ((abs(percentage - SCREEN_CENTER) - 0.35f / 2f) / PERCENTAGE_RANGE_OF_CHANGING_CIRCLE_OPACITY)
        )
    }

    /**
     * Clamped so that puck positions far from centre cannot push the halo alpha outside 0..1.
     */
    private fun getRightCirclesOpacity(): Float {
        return (CIRCLE_OPACITY_AT_CENTER + getRightCircleOpacityChange(binding.containerPuck.centerPercentageX - SCREEN_CENTER)).coerceIn(
            0f,
            1f
        )
    }

    /**
     * 0.5 of opacity change for each 0.2 of width: an offset of 0.1 gives 0.25.
     */
    private fun getRightCircleOpacityChange(adjustedPercentageX: Float): Float {
        return (adjustedPercentageX / PERCENTAGE_RANGE_OF_CHANGING_CIRCLE_OPACITY) * CIRCLE_OPACITY_AT_CENTER
    }

    /**
     * True while draggableContainer reports a dragged view.
     */
    private fun isPuckDragged(): Boolean {
        return binding.draggableContainer.draggedView != null
    }

    /**
     * Returns null when the puck points at the disabled side or is less than 0.2 of width from
     * centre; otherwise it returns the direction. Example: a centre at 0.75 is 0.25 away and
     * returns isCurrentPuckPositionPositive(), while 0.65 is 0.15 away and returns null, so a
     * release there springs back. A null disabledResponse never equals a Boolean, so only distance
     * matters then.
     */
    private fun checkResponseAccepted(): Boolean? {
        return binding
            .containerPuck
            .centerPercentageX
            .minus(SCREEN_CENTER)
            .absoluteValue
            .let { percentage ->
                val oldThreshold = 0.4f
                val oldThresholdHalved: Float = oldThreshold / 2f
                val isDirectionPositive = isCurrentPuckPositionPositive()
                when {
                    isDirectionPositive == disabledResponse -> null
                    percentage < oldThresholdHalved -> null
                    else -> isDirectionPositive
                }
            }
    }

    /**
     * isPuckDragged here receives the enabled flag from onYesNoEnabled. true fades the text in at
     * full scale; false fades it out while shrinking it to didYouHearSoundMinScale. Both run over
     * the long duration.
     */
    private fun animateDidYouHearSound(isPuckDragged: Boolean) {
        if (isTutorial) {
            return
        }
        binding.txtDidYouHear.clearAnimation()
        ViewCompat
            .animate(binding.txtDidYouHear)
            .alpha(
                if (isPuckDragged) {
                    1f
                } else {
                    0f
                }
            )
            .scaleX(if (isPuckDragged) 1f else didYouHearSoundMinScale)
            .scaleY(if (isPuckDragged) 1f else didYouHearSoundMinScale)
            .setDuration(animationDurationLong)
            .start()
    }

    private fun logAnalyticsOperation(operation: AnalyticsScreenOperation) {
        // The laterality combines whether loci is bilateral with the tested locus.
        val laterality = AnalyticsLaterality(loci.isBilateral(), testedLocus)
        getRemoteCheckAnalyticsLogger().logAudiogramMain(
            isTutorial,
            laterality,
            operation
        )
    }
}
