/*
 * Lists every SpapiErr value as a row with its id, name and resolution strategy. Only the row
 * whose id equals the constructor's spapiErrId is checked. The list is filled once in init, in
 * values() order, and never changes. Clicking a box reports its id and new state; the adapter does
 * not move the check itself, so other boxes keep their bound state until rebound.
 */
package com.privario.spapi.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.privario.spapi.databinding.ItemSpapiErrBinding
import com.privario.spapi.err.SpapiErr

class SpapiErrAdapter(
    private val spapiErrId: Int,
    private val onItemChecked: (spapiErrId: Int, checked: Boolean) -> Unit
) : RecyclerView.Adapter<SpapiErrViewHolder>() {

    /**
     * This nested class shadows the top-level SpapiErrItem interface inside the adapter.
     */
    data class SpapiErrItem(
        val id: Int,
        val name: String,
        val resolutionStrategy: String,
    )
    private val items = mutableListOf<SpapiErrItem>()

    init {
        SpapiErr.values().forEach {
            items.add(SpapiErrItem(it.value, it.name, it.resolutionStrategy.name))
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: SpapiErrViewHolder, position: Int) {
        val item = items[position]
        holder.run {
            binding.spapiErrId.text = item.id.toString()
            binding.spapiErrName.text = item.name
            binding.spapiErrResolutionStrategy.text = item.resolutionStrategy
            // Set on every bind because holders are reused, so a box checked for one row does not
            // stay checked on another.
            binding.spapiErrCheckBox.isChecked = (item.id == spapiErrId)
            binding.spapiErrCheckBox.setOnClickListener {
                // Reads the state after the click has toggled it, falling back to false if the
                // view is not a CheckBox.
                onItemChecked(item.id, (it as? CheckBox)?.isChecked ?: false)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpapiErrViewHolder {
        val binding = ItemSpapiErrBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SpapiErrViewHolder(binding)
    }
}
