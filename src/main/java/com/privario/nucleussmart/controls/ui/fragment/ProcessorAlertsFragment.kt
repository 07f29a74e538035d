/*
 * Shows the alarms pushed by the presenter in a RecyclerView, with a badge summing up their count
 * and the first one's title. Both display modes reach the fragment as enum ordinals in its
 * arguments and are read back on each access. The background mode decides if the badge is visible,
 * and the alerts mode is passed to presenter.start each time the fragment comes to the foreground.
 * The presenter then calls updateStatuses and changeLaterality; both update the adapter and
 * refresh the badge. Hosts may call setListMaxHeight and setListAlpha whether or not the view
 * exists.
 */
package com.privario.nucleussmart.controls.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.FragmentProcessorAlertsBinding
import com.privario.nucleussmart.controls.databinding.ListItemStatusAlertBinding
import com.privario.nucleussmart.controls.screen.ProcessorAlerts
import com.privario.nucleussmart.controls.ui.view.status.AlertsLayoutManager
import com.privario.nucleussmart.controls.util.FormatUtils
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.adapter.AlarmsDiffsCallback
import com.privario.nucleussmart.controls.util.getComponent
import com.privario.nucleussmart.controls.util.view.AlertItemAnimator
import com.privario.sabretooth.model.AlarmItem
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

/**
 * The list of the processor alerts, shown in the alerts dialog, in the bottom sheet of the
 * processor status and in remote check. In the bottom sheet a header with the number of alerts and
 * the first one stays visible while the sheet is collapsed.
 */
class ProcessorAlertsFragment :
    BaseMvpFragment<ProcessorAlerts.View, ProcessorAlerts.Presenter>(),
    ProcessorAlerts.View {

    /**
     * Where the list is shown; a dialog has a title of its own, so only the bottom sheet shows the
     * header.
     */
    enum class BackgroundMode { DIALOG, BOTTOM_SHEET }

    override val bindingWrapper = ViewBindingWrapper(FragmentProcessorAlertsBinding::inflate)

    /**
     * Only read in onViewCreated; methods that can run without a view go through
     * bindingWrapper.binding and its null check instead.
     */
    private val binding: FragmentProcessorAlertsBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Created with the fragment rather than the view, so a recreated view gets the same adapter
     * and the alarms it already holds.
     */
    private val adapter = AlertsAdapter()

    /**
     * Kept here as well as on the view, since the hosts set them before the view exists.
     */
    private var listMaxHeight = Int.MAX_VALUE
    /**
     * Int.MAX_VALUE and 1f mean no height limit and a fully opaque list until a host sets them.
     */
    private var listAlpha = 1f

    /**
     * Indexes values() by the ordinal newInstance stored; a missing key reads as 0, the first
     * constant, and arguments saved before a reordering of the enum would map to a different mode.
     */
    private val backgroundMode: BackgroundMode
        get() = BackgroundMode.values()[requireArguments().getInt(ARG_BACKGROUND_MODE)]

    /**
     * Same ordinal lookup as the background mode, using the ordinal written by newInstance.
     */
    private val alertsMode: ProcessorAlerts.Mode
        get() = ProcessorAlerts.Mode.values()[requireArguments().getInt(ARG_ALERTS_MODE)]

    override fun createPresenter(): ProcessorAlerts.Presenter = getComponent().processorAlertsPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.containerBadge.isVisible = backgroundMode == BackgroundMode.BOTTOM_SHEET
        binding.containerRecycler.alpha = listAlpha
        binding.recycler.apply {
            maxHeight = listMaxHeight
            layoutManager = AlertsLayoutManager()
            itemAnimator = AlertItemAnimator()
            adapter = this@ProcessorAlertsFragment.adapter
        }
        // Fills the badge from alarms the adapter already holds, for example when the view is
        // recreated.
        updateBadge()
    }

    /**
     * The presenter filters the alarms by the mode of this list, so it is started with it.
     */
    override fun onForegroundChanged(isForeground: Boolean) {
        if (isForeground) {
            // Each return to the foreground starts the presenter again with the mode from the
            // arguments; going to the background stops it.
            presenter.start(alertsMode)
        } else {
            presenter.stop()
        }
    }

    /**
     * The value is stored for onViewCreated and, when a view exists, applied at once.
     */
    fun setListMaxHeight(height: Int) {
        listMaxHeight = height
        bindingWrapper.binding?.recycler?.maxHeight = height
    }

    fun setListAlpha(alpha: Float) {
        listAlpha = alpha
        bindingWrapper.binding?.containerRecycler?.alpha = alpha
    }

    override fun updateStatuses(statuses: List<AlarmItem>) {
        // The old list is read before the assignment, and the assignment comes before
        // dispatchUpdatesTo, because the dispatched changes make the RecyclerView rebind rows from
        // adapter.alarms.
        val result = DiffUtil.calculateDiff(AlarmsDiffsCallback(adapter.alarms, statuses))
        adapter.alarms = statuses
        result.dispatchUpdatesTo(adapter)
        updateBadge()
    }

    override fun changeLaterality(laterality: Laterality) {
        adapter.laterality = laterality
        // Laterality changes the title of every row, so all items are rebound; with no items the
        // range is empty and nothing happens.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        updateBadge()
    }

    private fun updateBadge() {
        // Without a view there is nothing to update; onViewCreated calls this again.
        val binding = bindingWrapper.binding ?: return
        val alarms = adapter.alarms
        // The size both picks the plural form and fills the number, so for 3 alarms the quantity
        // and the formatted argument are both 3.
        binding.txtAlertsCount.text =
            resources.getQuantityString(R.plurals.status_alert_alerts_count, alarms.size, alarms.size)
        // Only the first alarm's title is shown; with no alarms the title text is not touched.
        alarms.firstOrNull()?.let { first ->
            binding.txtAlertTitle.text = FormatUtils.getAlarmTitle(adapter.laterality, first, requireContext())
        }
    }

    private class AlertsAdapter : RecyclerView.Adapter<AlertViewHolder>() {

        var alarms: List<AlarmItem> = emptyList()

        /**
         * Unilateral until the presenter reports otherwise through changeLaterality.
         */
        var laterality: Laterality = Laterality.Unilateral()

        override fun getItemCount(): Int = alarms.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AlertViewHolder(
            ListItemStatusAlertBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

        override fun onBindViewHolder(holder: AlertViewHolder, position: Int) {
            holder.bind(alarms[position], laterality)
        }
    }

    private class AlertViewHolder(private val binding: ListItemStatusAlertBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(alarm: AlarmItem, laterality: Laterality) {
            val context = binding.root.context
            // The image and message depend only on the alarm's type and model, while the title
            // also depends on laterality.
            binding.imgAlert.setImageResource(ResourceUtils.getAlarmImage(alarm.type, alarm.model))
            binding.txtTitle.text = FormatUtils.getAlarmTitle(laterality, alarm, context)
            binding.txtMessage.setText(ResourceUtils.getAlarmMessage(alarm.type, alarm.model))
        }
    }

    companion object {
        private const val ARG_BACKGROUND_MODE = "BACKGROUND_MODE"
        private const val ARG_ALERTS_MODE = "ALERTS_MODE"

        /**
         * The modes are stored as ordinals, which the backgroundMode and alertsMode getters index
         * back into values().
         */
        fun newInstance(mode: BackgroundMode, bluetoothAlertsMode: ProcessorAlerts.Mode) =
            ProcessorAlertsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_BACKGROUND_MODE, mode.ordinal)
                    putInt(ARG_ALERTS_MODE, bluetoothAlertsMode.ordinal)
                }
            }
    }
}
