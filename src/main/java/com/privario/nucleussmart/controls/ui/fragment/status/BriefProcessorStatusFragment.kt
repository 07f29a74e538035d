/*
 * Shows battery and alarm indicators as options-menu items and forwards their clicks to a
 * presenter. The presenter is created and attached once in `onCreate`, kept through configuration
 * changes by `retainInstance`, and detached in `onDestroy`, while `start`/`stop` follow the
 * visible lifecycle. Status callbacks store the latest value and invalidate the activity's menu,
 * and `onCreateOptionsMenu` rebuilds the items from those stored values.
 */
package com.privario.nucleussmart.controls.ui.fragment.status

import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.model.AlarmsStatus
import com.privario.nucleussmart.controls.model.BatteryStatus
import com.privario.nucleussmart.controls.model.add
import com.privario.nucleussmart.controls.screen.status.BriefProcessorStatus
import com.privario.nucleussmart.controls.ui.view.status.BatteryDrawable
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.core.getNavigation

class BriefProcessorStatusFragment : Fragment(), BriefProcessorStatus.View {
    companion object {
        fun newInstance() = BriefProcessorStatusFragment()
    }

    private lateinit var presenter: BriefProcessorStatus.Presenter
    private lateinit var batteryDrawable: BatteryDrawable

    private var batteryStatus: BatteryStatus = BatteryStatus.NotAvailable
    private var alarmsStatus: AlarmsStatus = AlarmsStatus.NOT_AVAILABLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = getComponent(this).briefProcessorStatusPresenter().apply {
            attachView(this@BriefProcessorStatusFragment)
        }
        setHasOptionsMenu(true)
        // The fragment, and so its attached presenter, survives configuration changes instead of
        // being recreated.
        retainInstance = true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val activity = requireActivity()

        // The drawable uses the activity as context, so it is rebuilt each time an activity is
        // created.
        val drawable = BatteryDrawable(activity)
        resources.newTheme().apply {
            applyStyle(R.style.BatteryMenu, true)
            drawable.applyTheme(this)
        }

        val density = resources.displayMetrics.density
        // Converts 25 dp to pixels: a density of 2.0 gives a 50×50 px square, and 3.0 gives 75×75
        // px.
        val size = (25 * density).toInt()
        drawable.bounds = Rect(0, 0, size, size)

        batteryDrawable = drawable
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        presenter.start()
    }

    override fun onUpdateBatteryStatus(status: BatteryStatus) {
        // The value is kept for `onCreateOptionsMenu`, and invalidating the menu makes the
        // activity call it again.
        batteryStatus = status
        invalidateOptionsMenu()
    }

    override fun onUpdateAlarmsStatus(status: AlarmsStatus) {
        alarmsStatus = status
        invalidateOptionsMenu()
    }

    override fun onShowProcessorStatus() {
        // Runs a navigation member extension with this fragment as its receiver.
        requireContext().getNavigation().run { this@BriefProcessorStatusFragment.onHomeDetailedProcessorStatus() }
    }

    override fun onStop() {
        // The presenter is stopped before the fragment's own stop, the reverse of `onStart`.
        presenter.stop()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // An item is added only for a status that is available. Both start as unavailable, so the
        // menu stays empty until the presenter reports.
        if (batteryStatus != BatteryStatus.NotAvailable) {
            menu.add(resources, batteryStatus, batteryDrawable)
        }

        if (alarmsStatus != AlarmsStatus.NOT_AVAILABLE) {
            menu.add(resources, alarmsStatus)
        }
    }

    /**
     * Returning false for other IDs leaves those items to other handlers.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_battery_status -> {
                presenter.processBatteryClick()
                true
            }
            R.id.action_processor_status -> {
                presenter.processProcessorClick()
                true
            }
            else -> false
        }

    private fun invalidateOptionsMenu() {
        activity?.invalidateOptionsMenu()
    }
}
