/*
 * Shows the processor status screen by hosting two child fragments. One is a detailed status
 * fragment chosen by laterality. The other is an alerts fragment placed inside a glowing bottom
 * sheet. The overridden view callbacks drive the screen: enableAlarms and showAlerts move the
 * sheet between hidden and collapsed, setSoundCheckOption toggles a toolbar action, and
 * changeLaterality swaps the detailed fragment. While the sheet slides, its offset fades the
 * alerts list in or out. The entered flag is set by onActivityEntered and cleared in onStop, so a
 * freshly swapped detailed fragment can also be told about entry.
 */
package com.privario.nucleussmart.controls.ui.fragment.status

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View


import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.FragmentProcessorStatusBinding
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.screen.status.ProcessorStatus
import com.privario.nucleussmart.controls.ui.fragment.ProcessorAlertsFragment
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.controls.util.view.SimpleBottomSheetCallback
import com.privario.nucleussmart.core.getNavigation
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.pxToDp
import com.privario.sabretooth.view.GlowingBottomSheetBehaviour
import com.privario.sabretooth.view.GlowingFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.max
import kotlin.math.min

class ProcessorStatusFragment : BaseMvpFragment<ProcessorStatus.View, ProcessorStatus.Presenter>(), ProcessorStatus.View {

    companion object {

        fun newInstance(): ProcessorStatusFragment {
            return ProcessorStatusFragment()
        }

        /**
         * The list gains this much alpha per dp of slide, so it is fully opaque after 60 dp; for
         * example, 30 dp gives 0.5.
         */
        private const val ALPHA_PER_DP = 1f / 60
    }

    override val bindingWrapper = ViewBindingWrapper(FragmentProcessorStatusBinding::inflate)

    /**
     * This is the last visibility requested through showAlerts, and it is kept even while alarms
     * are disabled so that enableAlarms can apply it later.
     */
    private var showAlerts = false
    private var alarmsEnabled = false
    /**
     * This is true between onActivityEntered and onStop.
     */
    private var entered = false

    private lateinit var processorAlerts: ProcessorAlertsFragment
    private lateinit var behavior: GlowingBottomSheetBehaviour<GlowingFrameLayout>

    /**
     * This is the state last applied by showAlerts; it lets a repeated show request leave an
     * already visible sheet alone.
     */
    private var alertsTargetState = BottomSheetBehavior.STATE_HIDDEN

    private var soundCheckMenu: MenuItem? = null
    private var supportsSoundCheck = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The item starts hidden and disabled; onPrepareOptionsMenu decides whether it appears.
        soundCheckMenu = menu.add(0, R.id.action_sound_check, 0, R.string.sound_check_title).apply {
            setIcon(R.drawable.ic_sound_check)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            isVisible = false
            isEnabled = false
        }
    }

    override fun onDestroyView() {
        // The callback and glow listener are detached here so the behaviour no longer calls into a
        // view that is gone.
        behavior.removeBottomSheetCallback(bottomSheetCallback)
        behavior.glowEventListener = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_sound_check -> {
                presenter.startSoundCheck()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Sound check is offered only when support was reported through setSoundCheckOption and
        // the app is not in demo mode.
        val soundCheckEnabled = supportsSoundCheck && !isDemoMode()
        soundCheckMenu?.isVisible = soundCheckEnabled
        soundCheckMenu?.isEnabled = soundCheckEnabled
        super.onPrepareOptionsMenu(menu)
    }

    override fun onStartSoundCheck(showIntro: Boolean) {
        requireContext().getNavigation().run { this@ProcessorStatusFragment.onStatusStartSoundCheck(showIntro) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The alerts fragment is added only on first creation, because after a restore the
        // fragment manager recreates it. commitNow makes it available to the findFragmentById call
        // below.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                    .add(
                            R.id.container_alerts,
                            ProcessorAlertsFragment.newInstance(
                                    mode = ProcessorAlertsFragment.BackgroundMode.BOTTOM_SHEET,
                                    bluetoothAlertsMode = ProcessorAlerts.Mode.DEFAULT
                            )
                    )
                    .commitNow()
        }

        val maxHeight = resources.getDimensionPixelSize(R.dimen.processor_alert_max_height)

        processorAlerts =
                childFragmentManager.findFragmentById(R.id.container_alerts) as ProcessorAlertsFragment
        processorAlerts.setListMaxHeight(maxHeight)

        // Each new view starts with the sheet hidden and with alarms gated off until enableAlarms
        // is called again.
        showAlerts = false
        alarmsEnabled = false
        alertsTargetState = BottomSheetBehavior.STATE_HIDDEN

        behavior = GlowingBottomSheetBehaviour.from(containerAlerts!!).apply {
            isHideable = true
            state = BottomSheetBehavior.STATE_HIDDEN

            addBottomSheetCallback(bottomSheetCallback)

            glowEventListener = object : GlowingBottomSheetBehaviour.GlowEventListener {
                override fun onPull(deltaDistance: Float, displacement: Float) {
                    containerAlerts?.pullGlow(deltaDistance, displacement)
                }

                override fun onRelease() {
                    containerAlerts?.releaseGlow()
                }

                override fun onAbsorb(velocity: Int) {
                    containerAlerts?.absorbGlow(velocity)
                }
            }
        }

        // Tapping a collapsed sheet expands it, and tapping it in any other state collapses it;
        // expandAlerts ignores both while alerts are not shown.
        containerAlerts!!.setOnClickListener {
            expandAlerts(behavior.state == BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    override fun createPresenter(): ProcessorStatus.Presenter = getComponent().processorStatusPresenter()

    private fun expandAlerts(expand: Boolean) {
        if (!showAlerts) return

        // Once the sheet has been opened by tap, it can no longer be swiped away to hidden.
        behavior.isHideable = false
        behavior.state = if (expand) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
    }

    private val bottomSheetCallback = object : SimpleBottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            val container = containerAlerts ?: return

            // For example, an offset of 0.25 on a 480 px container gives 120 px, which is
            // converted to dp and scaled. Negative offsets, which occur between collapsed and
            // hidden, clamp the alpha to 0.
            val pixelsOffset = (slideOffset * container.height).toInt()
            val alertsDpOffset = container.pxToDp(pixelsOffset)

            val alpha = max(0f, min(1f, alertsDpOffset * ALPHA_PER_DP))

            processorAlerts.setListAlpha(alpha)
        }
    }

    private val containerAlerts: GlowingFrameLayout?
        get() = bindingWrapper.binding?.containerAlerts

    override fun changeLaterality(laterality: Laterality) {
        val detailedFragment = childFragmentManager.findFragmentById(R.id.container_detailed_status)

        // If the detailed fragment already matches the laterality, the method returns early, so
        // repeated calls with the same value do nothing.
        val detailedStatusFragment = if (laterality is Laterality.Unilateral) {
            if (detailedFragment is DetailedUnilateralStatusFragment) return
            DetailedUnilateralStatusFragment.newInstance()
        } else {
            if (detailedFragment is DetailedBilateralStatusFragment) return
            DetailedBilateralStatusFragment.newInstance()
        }

        // The state-loss-tolerant commits let the swap run even after the fragment's state has
        // been saved.
        childFragmentManager.findFragmentById(R.id.container_detailed_status)?.let {
            childFragmentManager.beginTransaction()
                    .remove(it)
                    .commitNowAllowingStateLoss()
        }

        childFragmentManager.beginTransaction()
                .replace(R.id.container_detailed_status,
                        detailedStatusFragment)
                .commitNowAllowingStateLoss()

        // A fragment created after entry missed the earlier onActivityEntered call, so it is
        // forwarded here.
        if (entered) {
            detailedStatusFragment.onActivityEntered()
        }
    }

    fun onActivityEntered() {
        entered = true

        (childFragmentManager.findFragmentById(R.id.container_detailed_status) as? BaseDetailedStatusFragment)?.onActivityEntered()
    }

    override fun onStop() {
        super.onStop()

        // Later laterality swaps will not signal entry until onActivityEntered is called again.
        entered = false
    }

    override fun setSoundCheckOption(enabled: Boolean) {
        supportsSoundCheck = enabled
        // Invalidating the menu makes onPrepareOptionsMenu re-evaluate the sound check item.
        activity?.invalidateOptionsMenu()
    }

    override fun enableAlarms() {
        alarmsEnabled = true
        // This re-applies the stored request now that the alarms gate is open.
        showAlerts(showAlerts)
    }

    override fun showAlerts(show: Boolean) {
        showAlerts = show

        val targetState = if (show) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HIDDEN

        // The change is skipped when alarms are off, or when showing while the target is already
        // non-hidden. This second case keeps a repeat show from collapsing a sheet the user
        // expanded and from logging twice. For example, with a COLLAPSED target, show(true) does
        // nothing, while show(false) hides the sheet and sets the target to HIDDEN.
        if (alarmsEnabled && !(show && alertsTargetState != BottomSheetBehavior.STATE_HIDDEN)) {
            alertsTargetState = targetState

            // The sheet is hideable only when it is being hidden, so a shown sheet cannot be
            // swiped away.
            behavior.isHideable = !show
            behavior.state = alertsTargetState

            if (show) {
                // Because of the guard above, this is logged only when the sheet goes from a
                // hidden target to a shown one.
                getComponent().provideControlsAnalyticsLogger().logStatusAlarmDidAppear()
            }
        }
    }

    override fun showError(e: ProcessorStatus.Error) {
        super.showError(e)
    }
}
