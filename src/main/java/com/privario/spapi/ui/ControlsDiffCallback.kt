/*
 * Compares an old and a new list of catalog rows so DiffUtil can compute minimal adapter updates.
 * Rows match by kind plus key (a header by name, an entity by id), and matched rows count as
 * unchanged only when fully equal. Without a new list, both sides are the same list.
 */
package com.privario.spapi.ui

import androidx.recyclerview.widget.DiffUtil

/**
 * A [DiffUtil.Callback] implementation to calculate the diff between two lists of [SupportedSpapiItem].
 */
class ControlsDiffCallback(
    private val items: List<SupportedSpapiItem>,
    private val newItems: List<SupportedSpapiItem> = items
) : DiffUtil.Callback() {

    /**
     * A header and an entity never match, even with equal names, so a row that changes kind is
     * diffed as a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = items[oldItemPosition]
        val newItem = newItems[newItemPosition]
        return when (oldItem) {
            is SpapiHeaderItem -> {
                newItem is SpapiHeaderItem && oldItem.entityName == newItem.entityName
            }

            is SpapiEntityItem -> {
                newItem is SpapiEntityItem && oldItem.entityId == newItem.entityId
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = items[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Uses equals, which for data-class rows such as SpapiClassItem compares every constructor
        // property, error fields included.
        return oldItem == newItem
    }

    override fun getOldListSize(): Int {
        return items.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }
}
