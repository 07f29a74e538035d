/*
 * Turns a mutable list of DeviceItem into RecyclerView rows: a hint row, then the device rows, an
 * optional progress row and a final not-detected row. getItemViewType maps positions to view types
 * by arithmetic over HINT_ROWS, the list size and the loading flag, and onBindViewHolder reverses
 * that mapping to index the list. Neither the setters nor getItems notify the adapter, so the
 * caller tells the RecyclerView after any change. Click callbacks live in fields and are read when
 * a row is tapped, so a listener set later still reaches rows bound earlier.
 */
package com.privario.nucleussmart.pairing.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.pairing.databinding.ItemPairingDeviceBinding
import com.privario.nucleussmart.pairing.databinding.ItemPairingDeviceHintBinding
import com.privario.nucleussmart.pairing.databinding.ItemPairingDeviceLoadingBinding
import com.privario.nucleussmart.pairing.databinding.ItemPairingNotDetectedBinding
import com.privario.nucleussmart.pairing.model.DeviceItem
import com.privario.sabretooth.model.Locus

/**
 * The rows of the pairing list: the hint first, then one row per detected device, then the
 * scanning progress while scanning and the "not detected" button last.
 */
internal class PairingDeviceAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType. onCreateViewHolder treats any code other than
     * the first three as TYPE_NOT_DETECTED.
     */
    private companion object {
        const val TYPE_HINT = 0
        const val TYPE_DEVICE = 1
        const val TYPE_LOADING = 2
        const val TYPE_NOT_DETECTED = 3

        /**
         * Rows above the devices: the hint.
         */
        const val HINT_ROWS = 1
    }

    /**
     * Created once from the constructor's context and reused for every row inflated.
     */
    private val inflater = LayoutInflater.from(context)

    private val items = mutableListOf<DeviceItem>()

    private var hintText: CharSequence? = null

    private var loading = false

    /**
     * Defaults to a no-op, so taps before a listener is set do nothing.
     */
    private var onItemClick: (DeviceItem) -> Unit = {}

    private var onNotDetectedClick: () -> Unit = {}

    private class BindingHolder<B : androidx.viewbinding.ViewBinding>(val binding: B) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * The device rows; callers change it in place and then tell the adapter.
     */
    fun getItems(): MutableList<DeviceItem> = items

    /**
     * The position of the first device row.
     */
    fun getHintUpperBound(): Int = HINT_ROWS

    fun setHintText(text: CharSequence) {
        hintText = text
    }

    /**
     * This does not notify the adapter, yet it adds or removes one row, so the caller must tell
     * the adapter about that row.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOnItemClickListener(onItemClick: (DeviceItem) -> Unit) {
        this.onItemClick = onItemClick
    }

    fun setOnNotDetectedClickListener(onClick: () -> Unit) {
        onNotDetectedClick = onClick
    }

    /**
     * The final term is the not-detected row. With two devices while loading, the count is 1 + 2 +
     * 1 + 1 = 5. An empty list while not loading still gives 2.
     */
    override fun getItemCount(): Int = HINT_ROWS + items.size + (if (loading) 1 else 0) + 1

    /**
     * This follows the same layout as getItemCount. With two devices and loading on, 0 is the
     * hint, 1 and 2 are devices, 3 is progress and 4 is not detected. With loading off, position 3
     * becomes not detected.
     */
    override fun getItemViewType(position: Int): Int = when {
        position < HINT_ROWS -> TYPE_HINT
        position < HINT_ROWS + items.size -> TYPE_DEVICE
        loading && position == HINT_ROWS + items.size -> TYPE_LOADING
        else -> TYPE_NOT_DETECTED
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_HINT -> BindingHolder(ItemPairingDeviceHintBinding.inflate(inflater, parent, false))
            TYPE_DEVICE -> BindingHolder(ItemPairingDeviceBinding.inflate(inflater, parent, false))
            TYPE_LOADING -> BindingHolder(ItemPairingDeviceLoadingBinding.inflate(inflater, parent, false))
            else -> BindingHolder(ItemPairingNotDetectedBinding.inflate(inflater, parent, false))
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast holds. A device row at position
        // p shows items[p - HINT_ROWS].
        when (val binding = (holder as BindingHolder<*>).binding) {
            is ItemPairingDeviceHintBinding -> binding.txtHeader.text = hintText
            is ItemPairingDeviceBinding -> bindDevice(binding, items[position - HINT_ROWS])
            is ItemPairingDeviceLoadingBinding -> binding.progress.startAnimation()
            is ItemPairingNotDetectedBinding -> binding.btnHeader.setOnClickListener { onNotDetectedClick() }
        }
    }

    /**
     * A unilateral device fills the top row only; a bilateral one shows the left side on top and the
     * right side below, a side that was not seen showing as "not detected".
     */
    private fun bindDevice(binding: ItemPairingDeviceBinding, device: DeviceItem) {
        with(binding) {
            when (device) {
                is DeviceItem.Unilateral -> {
                    pairingDeviceTop.update(device.only)
                    // A null connectible flag counts as not connectible.
                    pairingDeviceTop.connectible(device.connectible == true)
                    // Visibility is set in both branches because row views are reused. A bilateral
                    // row recycled as a unilateral one would otherwise keep showing its bottom
                    // half.
                    pairingDeviceBottom.visibility = android.view.View.GONE
                }
                is DeviceItem.Bilateral -> {
                    pairingDeviceTop.update(device.pair[Locus.LEFT], Locus.LEFT)
                    pairingDeviceTop.connectible(device.connectiblePair[Locus.LEFT] == true)
                    pairingDeviceBottom.update(device.pair[Locus.RIGHT], Locus.RIGHT)
                    pairingDeviceBottom.connectible(device.connectiblePair[Locus.RIGHT] == true)
                    pairingDeviceBottom.visibility = android.view.View.VISIBLE
                }
            }
            // The lambda captures this device and reads onItemClick at tap time, so it reaches
            // whichever listener is current then.
            root.setOnClickListener { onItemClick(device) }
        }
    }
}
