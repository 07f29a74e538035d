/*
 * Applies the same pill-button diff rules to Program items with no changes. A program's look
 * changes only with the sync state, the selection pair, or its own selected status.
 */
package com.privario.nucleussmart.controls.util.adapter

import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Program

class ProgramsControlDiffsCallback(syncStateChanged: Boolean,
                                   oldSelectedItems: BiPair.Nullable<Program>,
                                   newSelectedItems: BiPair.Nullable<Program>,
                                   oldList: List<Program>,
                                   newList: List<Program>)
    : PillButtonsDiffsCallback<Program>(syncStateChanged, oldSelectedItems, newSelectedItems, oldList, newList) {


}
