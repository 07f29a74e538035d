/*
 * Lets DiffUtil compare two alarm snapshots using nothing but AlarmItem equality.
 */
package com.privario.nucleussmart.controls.util.adapter

import androidx.recyclerview.widget.DiffUtil

import com.privario.sabretooth.model.AlarmItem

class AlarmsDiffsCallback(private val oldAlarms: List<AlarmItem>,
                          private val newAlarms: List<AlarmItem>) : DiffUtil.Callback() {


    override fun getOldListSize(): Int {
        return oldAlarms.size
    }

    override fun getNewListSize(): Int {
        return newAlarms.size
    }

    /**
     * Identity is the same test as contents. An alarm whose fields change therefore shows up as a
     * removal plus an insertion, not as a change in place.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return areContentsTheSame(oldItemPosition,newItemPosition)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldAlarms[oldItemPosition] == newAlarms[newItemPosition]
    }

}
