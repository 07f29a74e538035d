/*
 * Fills a column of pill buttons with Program items. Each button shows the slot of its active
 * program as a badge, and an icon and localized name that are both looked up from the program's
 * icon field. Buttons can be selected only while the column's current value reports itself synced.
 * Two programs count as the same button when both their active program and their icon match. List
 * updates are diffed by ProgramsControlDiffsCallback.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.util.AttributeSet

import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.controls.util.ResourceUtils
import com.privario.nucleussmart.controls.util.adapter.ProgramsControlDiffsCallback
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Program
import com.privario.sabretooth.model.getSlot

class ProgramsColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PillButtonsColumnView<ProgramValue, Program>(context, attrs) {

    override fun getBadgeText(item: Program) = getSlot(item.activeProgram).toString()

    override fun getIcon(item: Program) = ResourceUtils.getProgramIcon(item.icon, true)

    override fun getText(item: Program): String = context.getString(ResourceUtils.getProgramName(item.icon))

    /**
     * The item itself is ignored, so every button becomes selectable or unselectable at once,
     * depending on the whole column's value.
     */
    override fun isSelectable(value: Program) = this.value?.isSynced == true

    override fun compareItem(item1: Program?, item2: Program?) = compareProgramButtons(item1, item2)

    companion object {
        // Null inputs collapse to null on each side, so two null items compare as equal.
        fun compareProgramButtons(item1: Program?, item2: Program?): Boolean {
            return (item1?.activeProgram == item2?.activeProgram) && (item1?.icon == item2?.icon)
        }
    }

    /**
     * Only the force flag, both selections and both item lists are passed on; the old and new
     * ProgramValue are not used by this diff.
     */
    override fun createDiffCallback(
        oldValue: ProgramValue?,
        newValue: ProgramValue,
        forceUpdate: Boolean,
        oldItems: List<Program>,
        newItems: List<Program>,
        oldSelectedItems: BiPair.Nullable<Program>,
        selectedItems: BiPair.Nullable<Program>
    ) = ProgramsControlDiffsCallback(forceUpdate, oldSelectedItems, selectedItems, oldItems, newItems)
}
