package com.privario.nucleussmart.controls.util.adapter

import androidx.recyclerview.widget.DiffUtil

import com.privario.sabretooth.model.BiPair

/**
 * Selection state lives outside the item list, so content equality depends on the selected pair,
 * not only on the items.
 */
abstract class PillButtonsDiffsCallback<I : Any>(private val syncStateChanged: Boolean,
                                           private val oldSelectedItems: BiPair.Nullable<I>,
                                           private val newSelectedItems: BiPair.Nullable<I>,
                                           private val oldList: List<I>,
                                           private val newList: List<I>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        //for sync icon change each item has to be redraw to display correct state
        return if (syncStateChanged) {
            false
            //checks if current selection is different from last one
        } else if (oldSelectedItems != newSelectedItems) {
            false
            //unchanged if items were not selected and still are not
        } else if (!oldSelectedItems.contains(oldList[oldItemPosition]) && !newSelectedItems.contains(newList[newItemPosition])) {
            true
            //unchanged if items were selected and still are
        } else if (oldSelectedItems.contains(oldList[oldItemPosition]) && newSelectedItems.contains(newList[newItemPosition])) {
            true
        } else
            false
    }

}
