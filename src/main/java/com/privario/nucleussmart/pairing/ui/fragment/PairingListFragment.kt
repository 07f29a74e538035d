/*
 * Shows the devices found during a scan and turns presenter callbacks into list updates, alert
 * dialogs or events passed to the host activity. The presenter drives the screen through the
 * PairingList.View methods. A tapped list item goes back to the presenter's selectDevice, and the
 * not-detected button goes to processDeviceNotDetected. The adapter and layout manager are built
 * in onViewCreated, so the scanning and device-update callbacks need that step to have run first.
 * The host activity must implement EventListener, which is checked as soon as the fragment
 * attaches.
 */
package com.privario.nucleussmart.pairing.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.privario.nucleussmart.core.model.AnalyticsOnboardingButton
import com.privario.nucleussmart.core.model.AnalyticsOnboardingSection
import com.privario.nucleussmart.pairing.R
import com.privario.nucleussmart.pairing.databinding.FragmentPairingListBinding
import com.privario.nucleussmart.pairing.model.DeviceItem
import com.privario.nucleussmart.pairing.screen.PairingList
import com.privario.nucleussmart.pairing.ui.adapter.PairingDeviceAdapter
import com.privario.nucleussmart.pairing.util.getComponent
import com.privario.nucleussmart.pairing.util.adapter.PairingDevicesDiffsCallback
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.util.TargetCastException

class PairingListFragment : BaseMvpFragment<PairingList.View, PairingList.Presenter>(), PairingList.View {

    /**
     * Taken from the host activity in onAttach; the fragment hands onDeviceNotDetected and
     * onReadyToPair straight on to it instead of navigating itself.
     */
    private lateinit var eventListener: EventListener

    /**
     * Set only in onViewCreated, so onScanningStarted, onScanningStopped or onUpdateDevices
     * arriving before then would touch an uninitialized lateinit property and throw.
     */
    private lateinit var pairingAdapter: PairingDeviceAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun createPresenter(): PairingList.Presenter {
        return getComponent().pairingListPresenter()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement EventListener makes attachment fail at once with
        // TargetCastException, rather than failing later on the first forwarded event.
        eventListener = activity as? EventListener
            ?: throw TargetCastException(requireActivity(), EventListener::class)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_pairing_list, container, false)
    }

    override fun onDeviceNotConnectibleSelected(device: DeviceItem) {
        // Chooses the title and message resources together: a Bilateral device gets the bilateral
        // texts, and every other DeviceItem gets the unilateral ones.
        val pair = when (device) {
            is DeviceItem.Bilateral -> R.string.pairing_not_connectible_dialog_title_bilateral to R.string.pairing_not_connectible_dialog_message_bilateral
            else -> R.string.pairing_not_connectible_dialog_title_unilateral to R.string.pairing_not_connectible_dialog_message_unilateral
        }

        with(AlertDialog.Builder(requireActivity())) {
            setTitle(pair.first)
            setMessage(pair.second)
            // A null listener gives a button that only dismisses the dialog; nothing is sent to
            // the presenter.
            setPositiveButton(R.string.pairing_not_connectible_dialog_positive, null)

            show()
        }
    }

    override fun onDeviceNotDetected() {
        eventListener.onDeviceNotDetected()
    }

    /**
     * Shows a fixed dismiss-only dialog whose text does not depend on which device was picked.
     */
    override fun onOutdatedDeviceSelected() {
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.pairing_outdated_dialog_title)
            setMessage(R.string.pairing_outdated_dialog_message)
            setPositiveButton(R.string.pairing_outdated_dialog_positive, null)
        }.show()
    }

    override fun onReadyToPair() {
        eventListener.onReadyToPair()
    }

    override fun onScanningStarted() {
        with(pairingAdapter) {
            setLoading(true)
            // The loading flag is not part of the item list the DiffUtil path compares, so the
            // whole list is redrawn instead.
            notifyDataSetChanged()
        }
    }

    override fun onScanningStopped() {
        with(pairingAdapter) {
            setLoading(false)
            notifyDataSetChanged()
        }
    }

    override fun onUnsupportedDeviceSelected(device: DeviceItem, message: String) {
        with(AlertDialog.Builder(requireActivity())) {
            // Branch order matters: a Bilateral device with a supported processor would also match
            // the second branch, so the mixed case must be tested first. Only in that case can the
            // user continue, through processContinueWithSupportedProcessor, and a negative button
            // is offered to cancel.
            when {
                device is DeviceItem.Bilateral && device.hasSupportedDevice() -> {
                    setTitle(R.string.pairing_unsupported_dialog_title_bilateral_mixed)
                    setPositiveButton(R.string.pairing_unsupported_dialog_positive) { _, _ ->
                        presenter.processContinueWithSupportedProcessor(device)
                    }
                    setNegativeButton(R.string.pairing_unsupported_dialog_negative, null)
                }
                device is DeviceItem.Bilateral -> {
                    setTitle(R.string.pairing_unsupported_dialog_title_bilateral_same)
                    setPositiveButton(R.string.pairing_unsupported_dialog_positive, null)
                }
                else -> {
                    setTitle(R.string.pairing_unsupported_dialog_title_unilateral)
                    setPositiveButton(R.string.pairing_unsupported_dialog_positive, null)
                }
            }

            // The presenter's message is used in all three cases; only the title and the buttons
            // differ.
            setMessage(message)

            show()
        }
    }

    override fun onUpdateDevices(devices: List<DeviceItem>) {
        // The adapter's own backing list is edited in place below with clear and addAll, so no
        // second copy of the items is kept.
        val devicesList = pairingAdapter.getItems()
        // The diff is built from the adapter's hint upper bound, the old items and the new
        // devices, and it is computed before the old list is cleared.
        val devicesDiffsCallback = PairingDevicesDiffsCallback(pairingAdapter.getHintUpperBound(), devicesList, devices)
        val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(devicesDiffsCallback)

        // Order matters: if the list were cleared first, the diff would compare against an empty
        // list. The new items must also be in place before dispatchUpdatesTo, so the adapter reads
        // the new data when it is notified.
        with(devicesList) {
            clear()
            addAll(devices)
            diffResult.dispatchUpdatesTo(pairingAdapter)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /**
         * Construct the Adapter and Layout Manager for the Device List
         */
        pairingAdapter = PairingDeviceAdapter(requireContext())
        linearLayoutManager = LinearLayoutManager(context)

        /**
         * Set the hint text of the device list
         */
        pairingAdapter.setHintText(getString(R.string.pairing_select_your_processor))

        /**
         * Handles selection of a device within the device list
         */
        pairingAdapter.setOnItemClickListener(
            onItemClick = { device: DeviceItem ->
                presenter.selectDevice(device)
            }
        )

        /**
         * Handles the "not detected" button
         */
        pairingAdapter.setOnNotDetectedClickListener {
            // The button press is logged to analytics before the presenter is told, so the log
            // entry is written whatever the presenter then does.
            getComponent().providePairingAnalyticsLogger().logOnboardingButtonPress(
                AnalyticsOnboardingButton.PROCESSORS_NOT_DETECTED,
                AnalyticsOnboardingSection.PROCESSORS_DETECTED
            )
            presenter.processDeviceNotDetected()
        }

        /**
         * Initialise the recyclerView with adapter and layout
         */
        with(FragmentPairingListBinding.bind(view)) {
            // The binding is used only here to attach the adapter and layout manager; it is not
            // kept as a field.
            with(recycler) {
                adapter = pairingAdapter
                layoutManager = linearLayoutManager
            }
        }

        /**
         * Update title and menu
         */
        with (requireActivity()) {
            // Setting the title and invalidating the options menu makes the host activity rebuild
            // its menu for this screen.
            title = getString(R.string.title_pairing_detected)
            invalidateOptionsMenu()
        }
    }

    interface EventListener {
        /**
         * device not detected
         */
        fun onDeviceNotDetected()

        /**
         * ready to pair
         */
        fun onReadyToPair()
    }

    companion object {
        /**
         * Helper method to obtain fragment
         *
         * @return a new instance of [PairingListFragment]
         */
        fun newInstance(): PairingListFragment = PairingListFragment()
    }
}
