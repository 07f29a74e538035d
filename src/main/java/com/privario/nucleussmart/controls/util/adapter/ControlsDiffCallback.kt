/*
 * Lets DiffUtil compare control lists, matching items by target. Equal rows are still reported as
 * changed when their target id is the previously or newly expanded one, so expanding or collapsing
 * redraws those rows. With the defaults, a list is diffed against itself and only an expansion
 * change marks rows.
 */
package com.privario.nucleussmart.controls.util.adapter

import androidx.recyclerview.widget.DiffUtil

import com.privario.nucleussmart.core.model.Control

class ControlsDiffCallback(
        private val controls: List<Control<*>>,
        newControls: List<Control<*>> = controls,
        /**
         * Used to identify an expanded control
         * If none represents null
         */
        expandedTargetId: Int?=null,
        newExpandedTargetId: Int? = expandedTargetId

)
    : DiffUtil.Callback() {

    private val newControls = newControls

    private val changedTargetIds : List<Int>

    init {
        // For example, a change from 4 to 7 gives [4, 7], null to 7 gives [7], and 4 to 4 gives an
        // empty list, so no row is forced.
        changedTargetIds = if(expandedTargetId!=newExpandedTargetId) listOfNotNull(expandedTargetId, newExpandedTargetId) else emptyList()
    }

    private fun Control<*>.isSameAs(other: Control<*>): Boolean {
        return this == other
    }

    override fun getOldListSize(): Int = controls.size

    override fun getNewListSize(): Int = newControls.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return controls[oldItemPosition].target == newControls[newItemPosition].target
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldControl = controls[oldItemPosition]
        val newControl = newControls[newItemPosition]
        //if expanded is changed, content has to be updated
        if(changedTargetIds.contains(newControl.target.id))
            return false
        // supported value types
        when (oldControl.target.valueType) {
            1, 2, 3 -> return oldControl.isSameAs(newControl)
        }
        throw IllegalArgumentException("Diff callback does not support following controls types:\n$newControl\n$oldControl")
    }
}
