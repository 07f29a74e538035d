/*
 * Shows battery, audio level and processor status for each side and applies the presenter's
 * per-side updates to the matching group of views. `views` maps each `Locus` to a
 * `LocusDetailedViews`, and every update callback looks up that group and sets only the views that
 * exist. `presenter.setup()` runs only once both `onActivityEntered` and `onStart` have happened,
 * in either order. `onStop` clears the presenter and resets both flags, so the next start waits
 * for another entry. `introShown` is saved across recreation and controls whether intro animations
 * run and whether the initial processor state is requested.
 */
package com.privario.nucleussmart.controls.ui.fragment.status

import android.os.Bundle
import com.privario.nucleussmart.controls.model.BatteryLevelState
import com.privario.nucleussmart.controls.model.BatteryType
import com.privario.nucleussmart.controls.model.ProcessorState
import com.privario.nucleussmart.controls.screen.status.DetailedProcessorStatus
import com.privario.nucleussmart.controls.ui.view.status.AudioLevelView
import com.privario.nucleussmart.controls.ui.view.status.BatteryLevelViewContainer
import com.privario.nucleussmart.controls.ui.view.status.ProcessorStatusViewContainer
import com.privario.nucleussmart.controls.ui.view.status.StatusItem
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.ProcessorModel
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.spapi.`val`.AudioInputVal

abstract class BaseDetailedStatusFragment :
    BaseMvpFragment<DetailedProcessorStatus.View, DetailedProcessorStatus.Presenter>(),
    DetailedProcessorStatus.View {

    private companion object {
        @Deprecated("Saved state key for the intro flag")
        private const val STATE_INTRO_SHOWN = "INTRO_SHOWN"
    }

    /**
     * Set when intros are started or restored from saved state; while true, intros are not rerun
     * and `onStart` skips the initial state request.
     */
    private var introShown: Boolean = false

    // Setup view state
    private var entered = false
    private var started = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With no saved state this is false. With saved state but no stored key it falls back to
        // true, so the intro is treated as already shown.
        introShown = savedInstanceState?.getBoolean(STATE_INTRO_SHOWN, true) ?: false
        introItems.forEach { it!!.hasIntro = !introShown }
        // Tells every existing view in each side group which side it belongs to, combined with
        // this screen's laterality.
        views.forEach { locusViews ->
            locusViews.forEachView { it.setSide(laterality, locusViews.locus) }
        }
    }

    fun onActivityEntered() {
        entered = true
        connectSpapiIfReady()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_INTRO_SHOWN, introShown)
    }

    /**
     * An intro still pending means the items have not shown data yet, so the initial processor
     * state is fetched first.
     */
    override fun onStart() {
        super.onStart()
        started = true
        if (!introShown) {
            // Only need to get the initial processor state if items have not
            // been made visible
            presenter.requestProcessorInitialState()
        }

        connectSpapiIfReady()
    }

    /**
     * Whichever of `onStart` and `onActivityEntered` comes second triggers setup. For example,
     * `onStart` sets `started` but waits, and a later `onActivityEntered` runs `setup`.
     * `introShown` flips before the intro starts, so a second call does not restart it.
     */
    private fun connectSpapiIfReady() {
        if (entered && started) {
            presenter.setup()
            if (!introShown) {
                introShown = true
                // The intro start is queued through `post` rather than run inline.
                post { startIntros() }
            }
        }
    }

    private fun startIntros() {
        introItems.forEach {
            it?.startIntro()
        }
    }

    override fun onStop() {
        super.onStop()
        // Only clear for view that initially setup
        if (entered) {
            presenter.clear()
        }

        entered = false
        started = false
    }

    override fun createPresenter(): DetailedProcessorStatus.Presenter =
        getComponent(this).detailedProcessorStatusPresenter()

    override fun updateAvailabilityStates(
        availabilityStates: DetailedProcessorStatus.AvailabilityStates,
        locus: Locus
    ) {
        // Each view container is optional, and a missing one simply skips its update.
        val locusViews = views[locus]
        locusViews.battery?.isAvailable = availabilityStates.isBatteryAvailable
        locusViews.audioLevel?.isAvailable = availabilityStates.isAudioLevelAvailable
        locusViews.processor?.isAvailable = availabilityStates.isProcessorAvailable
    }

    override fun initProcessorModel(model: ProcessorModel, locus: Locus) {
        views[locus].processor?.model = model
    }

    override fun initProcessorState(state: ProcessorState, locus: Locus) {
        // Initial state is applied without animation, while `changeProcessorState` uses the view's
        // default.
        views[locus].processor?.setState(state, animated = false)
    }

    override fun changeProcessorState(state: ProcessorState, locus: Locus) {
        views[locus].processor?.setState(state)
    }

    override fun setProcessorConnected(connected: Boolean, locus: Locus, isInit: Boolean) {
        with(views[locus]) {
            audioLevel?.setGuidanceVisible(connected)
            audioLevel?.connected = connected
            // On disconnect the battery view resets and the audio level drops to 0f. The reset
            // flag is the inverse of `isInit`, so initial and later disconnects are told apart.
            if (!connected) {
                battery?.reset(!isInit)
                audioLevel?.setState(0f)
            }
        }
    }

    override fun setBatteryType(type: BatteryType, locus: Locus) {
        views[locus].battery?.type = type
    }

    override fun initBatteryState(state: BatteryLevelState, locus: Locus) {
        views[locus].battery?.setState(state, animate = false)
    }

    override fun changeBatteryState(state: BatteryLevelState, locus: Locus) {
        views[locus].battery?.setState(state)
    }

    override fun changeAudioSource(input: AudioInputVal, locus: Locus) {
        views[locus].audioLevel?.source = input
    }

    override fun changeAudioLevel(level: Float, locus: Locus) {
        views[locus].audioLevel?.setState(level)
    }

    protected abstract val introItems: List<StatusItem?>

    protected abstract val views: BiPair<LocusDetailedViews>

    protected abstract val laterality: Laterality

    /**
     * Holds one side's views, any of which may be absent.
     */
    protected data class LocusDetailedViews(
        val locus: Locus?,
        val battery: BatteryLevelViewContainer?,
        val audioLevel: AudioLevelView?,
        val processor: ProcessorStatusViewContainer?
    ) {
        /**
         * Visits only the present views, always in battery, audio level, processor order.
         */
        fun forEachView(action: (StatusItem) -> Unit) {
            battery?.let(action)
            audioLevel?.let(action)
            processor?.let(action)
        }
    }
}
