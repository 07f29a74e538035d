/*
 * Shows the processor alerts in a full-screen dialog that has a toolbar, a navigation drawer and a
 * dismiss button area that slides in once the presenter reports that the alerts may be dismissed.
 * The presenter drives the screen through the ProcessorAlertsModal.View callbacks. These set
 * drawer menu flags, badge counts and two toolbar status items, so onViewCreated must run before
 * them because it creates the child alerts fragment, drawer toggle, burger menu and those menu
 * items. Dismissibility controls several things at once: toolbar visibility, the drawer lock, back
 * handling and an animated bottom margin that shrinks the alerts list and fades in the button.
 */
package com.privario.nucleussmart.controls.ui.fragment

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.updateLayoutParams
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment

import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.DialogFragmentProcessorAlertsBinding
import com.privario.nucleussmart.controls.model.AlarmsStatus
import com.privario.nucleussmart.controls.model.BatteryStatus
import com.privario.nucleussmart.controls.model.add
import com.privario.nucleussmart.controls.model.toBatteryDrawableState
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.screen.ProcessorAlertsModal
import com.privario.nucleussmart.controls.ui.menu.BurgerMenuDelegate
import com.privario.nucleussmart.controls.ui.view.BadgedActionBarDrawerToggle
import com.privario.nucleussmart.controls.ui.view.status.BatteryDrawable
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.core.getNavigation
import com.privario.sabretooth.ui.activity.BaseMvpActivity
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.actionBarSize
import com.privario.sabretooth.util.setGone
import com.privario.sabretooth.util.setOverScrollModeRecursive
import com.privario.sabretooth.util.setOnSystemWindowInsetTopChanged
import com.privario.sabretooth.util.dpToPx

/** Dialog showing the processor alerts. */
class ProcessorAlertsDialogFragment :
    BaseMvpDialogFragment<ProcessorAlertsModal.View, ProcessorAlertsModal.Presenter>(),
    ProcessorAlertsModal.View {

    /**
     * Created on first access, which is in onViewCreated when the battery menu item is added. It
     * is themed with BatteryMenu and given a 25dp square bound, for example 50px at density 2.0.
     * This single instance is reused and mutated by every onShowBatteryStatus call.
     */
    private val batteryDrawable by lazy {
        BatteryDrawable(requireActivity()).apply {
            val theme = resources.newTheme()
            theme.applyStyle(R.style.BatteryMenu, true)
            applyTheme(theme)
            val size = (resources.displayMetrics.density * 25).toInt()
            setBounds(0, 0, size, size)
        }
    }

    override val bindingWrapper: ViewBindingWrapper<DialogFragmentProcessorAlertsBinding> =
        ViewBindingWrapper(DialogFragmentProcessorAlertsBinding::inflate)

    private val binding: DialogFragmentProcessorAlertsBinding
        get() = bindingWrapper.requireBinding()

    /**
     * If the dialog already exists, the new title is pushed to it at once; otherwise
     * onCreateDialog applies the stored value in its init block.
     */
    var dialogTitle = ""
        set(value) {
            field = value
            dialog?.setTitle(value)
        }

    override fun createPresenter() =
        getComponent().processorAlertsModalPresenter()

    private var marginAnimator: ValueAnimator? = null

    /**
     * This is the natural height of the dismiss button's parent, measured in onViewCreated. It is
     * the bottom margin targeted while the alerts are dismissible and the divisor for the button's
     * alpha. It stays 0 until it is measured.
     */
    private var buttonHeight: Int = 0
    /**
     * 400dp converted to pixels. It is the alerts list's maximum height when the bottom margin is
     * 0.
     */
    private var maxBaseHeight: Int = 0
    private lateinit var processorAlerts: ProcessorAlertsFragment

    private lateinit var burgerMenu: BurgerMenuDelegate
    private lateinit var drawerToggle: BadgedActionBarDrawerToggle

    // Menu items
    private lateinit var alarmsStatusMenuItem: MenuItem
    private lateinit var batteryStatusMenuItem: MenuItem

    /**
     * Relies on drawerToggle, which onViewCreated assigns.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            init {
                setTitle(dialogTitle)
            }

            /**
             * Back first closes an open drawer. If none is open and the dialog is cancelable, it
             * cancels normally. Otherwise finishAffinity finishes the whole activity stack of this
             * affinity, so back on a blocking alert leaves the app.
             */
            override fun onBackPressed() {
                when {
                    binding.drawerLayout.isDrawerOpen(GravityCompat.START) ->
                        binding.drawerLayout.closeDrawer(GravityCompat.START)
                    isCancelable -> super.onBackPressed()
                    else -> requireActivity().finishAffinity()
                }
            }
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after instance state has been saved. With the
     * drawer open, the dismissal is deferred until the close animation reports onDrawerClosed.
     */
    override fun onDismiss() {
        if (!binding.drawerLayout.isDrawerOpen(binding.navigationView)) {
            // Dismiss immediately
            dismissAllowingStateLoss()
        } else {
            // Close the navigation drawer first, then dismiss
            binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerClosed(drawerView: View) {
                    dismissAllowingStateLoss()
                }
            })
            binding.drawerLayout.closeDrawers()
        }
    }

    /**
     * The toolbar and drawer are offered only while the alerts are not dismissible. When they
     * become dismissible, the toolbar hides, the drawer locks and the dismiss button area animates
     * in. isCancelable then decides what back does in onBackPressed.
     */
    override fun onDismissibleChanged(isDismissible: Boolean) {
        enableHomeAsUp(!isDismissible)
        updateHeight(isDismissible)

        isCancelable = isDismissible
    }

    /**
     * Returns the toggle's result, so only the home/drawer icon is consumed here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerToggle.onOptionsItemSelected(item)

    override fun onRemoteAssistAvailableChanged(isAvailable: Boolean) {
        burgerMenu.isRemoteAssistEnabled = isAvailable
    }

    override fun onRemoteCheckAvailableChanged(isAvailable: Boolean) {
        burgerMenu.remoteCheckEnabled = isAvailable
    }

    override fun onRemoteCheckNotificationsCountChanged(count: Int) {
        burgerMenu.remoteCheckNotificationsCount = count
    }

    override fun onRemoteCounsellingAvailableChanged(isAvailable: Boolean) {
        burgerMenu.remoteCounsellingEnabled = isAvailable
    }

    override fun onRemoteCounsellingNotificationsCountChanged(count: Int) {
        burgerMenu.remoteCounsellingNotificationsCount = count
    }

    override fun onSettingsNotificationsCountChanged(count: Int) {
        burgerMenu.settingsNotificationsCount = count
    }

    /**
     * Every status other than NO_ALARMS picks the yellow icon and alert wording, including
     * NOT_AVAILABLE. That case is hidden by the visibility rule at the end, so its icon is never
     * seen.
     */
    override fun onShowAlarmsStatus(status: AlarmsStatus) {
        val showAlarmsState = status != AlarmsStatus.NO_ALARMS

        val draw = if (showAlarmsState) {
            R.drawable.ic_action_processor_status_yellow
        } else {
            R.drawable.ic_action_processor_status_green
        }

        val descriptionForParam = if (showAlarmsState) {
            R.string.menu_processor_status_alert_param_1
        } else {
            R.string.menu_processor_status_ok_param_1
        }

        alarmsStatusMenuItem.title = resources.getString(R.string.menu_processor_status, resources.getString(descriptionForParam))
        alarmsStatusMenuItem.setIcon(draw)
        alarmsStatusMenuItem.isVisible = (status != AlarmsStatus.NOT_AVAILABLE)
    }

    /**
     * The shared batteryDrawable is mutated in place, so the menu icon reflects the new state
     * without a new drawable being allocated.
     */
    override fun onShowBatteryStatus(status: BatteryStatus) {
        batteryStatusMenuItem.title = ResourceUtils.getBatteryStatusMenuContentDescription(resources, status)
        batteryStatusMenuItem.icon = batteryDrawable.apply {
            setState(status.toBatteryDrawableState(), false, false)
        }
        batteryStatusMenuItem.isVisible = status != BatteryStatus.NotAvailable
    }

    /**
     * Aligns the toggle's indicator with the drawer's actual open state each time the dialog
     * starts.
     */
    override fun onStart() {
        super.onStart()
        drawerToggle.syncState()
    }

    /**
     * end() jumps a running margin animation to its final value, so margin and alpha are left
     * settled rather than frozen mid-way.
     */
    override fun onStop() {
        marginAnimator?.end()

        super.onStop()
    }

    override fun onTotalNotificationsCountChanged(count: Int) {
        drawerToggle.notificationsCount = count
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // For example, 800px at density 2.0.
            maxBaseHeight = containerAlerts.dpToPx(400f)
            processorAlerts = ProcessorAlertsFragment.newInstance(
                ProcessorAlertsFragment.BackgroundMode.DIALOG, ProcessorAlerts.Mode.DEFAULT)
            // The list starts at full height and full opacity until updateHeight reduces it.
            processorAlerts.setListMaxHeight(maxBaseHeight)
            processorAlerts.setListAlpha(1f)

            // The transaction commits asynchronously, but updateHeight uses the processorAlerts
            // reference directly rather than looking the fragment up.
            childFragmentManager.beginTransaction()
                .replace(R.id.container_fragment, processorAlerts)
                .commit()

            btnDismiss.setOnClickListener { presenter.dismiss() }

            // Retrieve the height of the "dismiss" button
            val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            (btnDismiss.parent as View).run {
                // Measuring with UNSPECIFIED gives the parent's natural height before any layout
                // pass has happened, so the value is available immediately.
                measure(unspecified, unspecified)
                buttonHeight = measuredHeight
            }

            // The screen starts as not dismissible, with the toolbar hidden and the drawer locked
            // closed, until the presenter reports otherwise. drawerToggle must exist before
            // onConfigurationChanged or onStart use it.
            enableHomeAsUp(false)
            drawerToggle = BadgedActionBarDrawerToggle(requireActivity(), drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)

            // Setup NavigationDrawer
            burgerMenu = BurgerMenuDelegate(activity as BaseMvpActivity<*, *>, drawerLayout)

            // Registered as a drawer listener so the toggle icon animates as the drawer slides.
            drawerLayout.addDrawerListener(drawerToggle)
            navigationView.setNavigationItemSelectedListener(burgerMenu)
            navigationView.setOverScrollModeRecursive(View.OVER_SCROLL_NEVER)

            // The reset-to-clinician-settings entry is always disabled within this dialog.
            binding.navigationView.menu.findItem(R.id.nav_reset_to_clinician_settings).isEnabled = false

            val actionBarSize = requireActivity().theme.actionBarSize
            // The status bar inset becomes the toolbar's top margin, and the height is pinned to
            // the theme's action bar size, so the toolbar sits below the system bar.
            view.setOnSystemWindowInsetTopChanged { topMargin ->
                toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    this.height = actionBarSize
                    this.topMargin = topMargin
                }
            }

            // Menu items
            val onMenuItemClickListener: (MenuItem) -> Boolean = {
                requireContext().getNavigation().run { this@ProcessorAlertsDialogFragment.onHomeDetailedProcessorStatus() }

                true
            }

            // Both status items start hidden with NotAvailable placeholders and only appear once
            // the presenter reports a real status. Order 1 places battery before alarms, and both
            // open the detailed processor status screen.
            batteryStatusMenuItem = toolbar.menu.add(resources, BatteryStatus.NotAvailable, batteryDrawable, order = 1).apply {
                setOnMenuItemClickListener(onMenuItemClickListener)
                isVisible = false
            }

            alarmsStatusMenuItem = toolbar.menu.add(resources, AlarmsStatus.NOT_AVAILABLE, order = 2).apply {
                setOnMenuItemClickListener(onMenuItemClickListener)
                isVisible = false
            }

            // Logged every time the view is created, including recreation.
            getComponent().provideControlsAnalyticsLogger().logStatusAlarmDidAppear()

            // Marks the alerts container to be traversed before the toolbar, so accessibility
            // services read the alerts first.
            ViewCompat.setAccessibilityDelegate(containerAlerts, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    info.setTraversalBefore(binding.toolbar)
                    super.onInitializeAccessibilityNodeInfo(host, info)
                }
            })
        }
    }

    /**
     * Passing false hides the toolbar, closes any open drawer and then locks it closed.
     * closeDrawers runs inside the else branch, before the lock mode is applied.
     */
    private fun enableHomeAsUp(enable: Boolean) {
        binding.run {
            toolbar.setGone(!enable)
            drawerLayout.setDrawerLockMode(if (enable) {
                DrawerLayout.LOCK_MODE_UNLOCKED
            } else {
                drawerLayout.closeDrawers()
                DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            })
        }
    }

    /**
     * Animates the container's bottom margin over 300ms from its current value to buttonHeight
     * (dismissible) or 0. Each frame sets the list's max height to maxBaseHeight minus the margin.
     * For example, with 800 and 120, a margin of 60 gives a 740px list and button alpha 0.5.
     * Cancelling a running animation leaves the margin at its mid value, so the new one reverses
     * smoothly from there.
     */
    private fun updateHeight(isDismissible: Boolean) {
        val params = binding.containerFragment.layoutParams as FrameLayout.LayoutParams
        val initialMargin = params.bottomMargin
        val finalMargin = if (isDismissible) buttonHeight else 0

        // Stop the current shift animation, if any
        marginAnimator?.cancel()

        // Create new shift animation
        marginAnimator = ValueAnimator.ofInt(initialMargin, finalMargin)
        marginAnimator?.run {
            addUpdateListener {
                val margin = it.animatedValue as Int
                processorAlerts.setListMaxHeight(maxBaseHeight - margin)
                binding.containerFragment.run {
                    (layoutParams as FrameLayout.LayoutParams).bottomMargin = margin
                    requestLayout()
                }

                // Skipping this when the height is unmeasured avoids dividing by zero and leaves
                // the alpha untouched.
                if (buttonHeight != 0) {
                    // Update the alpha of the "dismiss" button
                    binding.btnDismiss.alpha = margin.toFloat() / buttonHeight
                }
            }
            duration = 300
            start()
        }
    }

    companion object {
        /**
         * The custom dialog style set here is the theme that onCreateDialog passes to its Dialog.
         */
        fun newInstance() = ProcessorAlertsDialogFragment().apply {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_App_Dialog_Custom)
        }
    }
}
