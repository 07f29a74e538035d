/*
 * Shows catalog rows in a RecyclerView, inflating one row layout for every kind and letting the
 * holder decide which views to show. setItems diffs the stored list against the new one, swaps the
 * list, then dispatches the changes. The click callback is handed to each holder on every bind.
 */
package com.privario.spapi.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.privario.spapi.databinding.ItemSupportedSpapiBinding

class SpapiCatalogAdapter(
    private val onItemClicked: (entityId: Int, spapiErr: Int?) -> Unit
) : RecyclerView.Adapter<SpapiCatalogViewHolder>() {

    private var items: List<SupportedSpapiItem> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: SpapiCatalogViewHolder,
        position: Int
    ) {
        holder.bind(items[position], onItemClicked)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpapiCatalogViewHolder {
        val binding = ItemSupportedSpapiBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SpapiCatalogViewHolder(binding)
    }

    fun setItems(spapiItems: List<SupportedSpapiItem>) {
        // The diff must be computed before items is replaced, because the callback reads the old
        // list; it runs on the calling thread.
        val diffResult = DiffUtil.calculateDiff(ControlsDiffCallback(items, spapiItems))
        // The list is replaced before dispatching so that rows rebound by the update read the new
        // items.
        items = spapiItems
        diffResult.dispatchUpdatesTo(this)
    }

}
