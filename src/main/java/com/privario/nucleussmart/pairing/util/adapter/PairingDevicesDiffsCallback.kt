/*
 * Compares two lists of pairing device items for DiffUtil when both adapter lists start with
 * startOffset static rows. Each size adds the offset. Each comparison first settles positions
 * inside the static block, then subtracts the offset to index prevItems or newItems. A unilateral
 * item keeps its identity through its single record's identifier, and a bilateral item through the
 * identifiers on both sides.
 */
package com.privario.nucleussmart.pairing.util.adapter

import androidx.recyclerview.widget.DiffUtil
import com.privario.nucleussmart.pairing.model.DeviceItem
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Locus.LEFT
import com.privario.sabretooth.model.Locus.RIGHT
import com.privario.spapi.SpapiClientRecord

/**
 * Callback for diff'ing the records.
 */
internal class PairingDevicesDiffsCallback(
    private val startOffset: Int,
    private val prevItems: List<DeviceItem>,
    private val newItems: List<DeviceItem>
) : DiffUtil.Callback() {

    /**
     * For example, offset 2 with 3 previous items gives an old size of 5.
     */
    override fun getOldListSize() = startOffset + prevItems.size

    override fun getNewListSize() = startOffset + newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when {
            // static views are always the same
            newItemPosition == oldItemPosition &&
                    oldItemPosition < startOffset -> true
            newItemPosition < startOffset -> false
            oldItemPosition < startOffset -> false
            // positions past the static views are offset by their count
            else -> {
                // With offset 2, adapter position 3 maps to list index 1.
                val prevItem = prevItems[oldItemPosition - startOffset]
                val newItem = newItems[newItemPosition - startOffset]

                when {
                    // Mixed kinds give false, so switching between unilateral and bilateral is
                    // treated as a removal plus an insert.
                    prevItem is DeviceItem.Unilateral &&
                            newItem is DeviceItem.Unilateral ->
                        prevItem.only.identifier == newItem.only.identifier
                    prevItem is DeviceItem.Bilateral &&
                            newItem is DeviceItem.Bilateral ->
                        prevItem.pair[LEFT]?.identifier ==
                                newItem.pair[LEFT]?.identifier &&
                                prevItem.pair[RIGHT]?.identifier ==
                                newItem.pair[RIGHT]?.identifier
                    else -> false
                }
            }
        }
    }

    /**
     * Returns false unless both items are bilateral.
     */
    private fun isLocusTheSame(
        locus: Locus,
        old: DeviceItem,
        new: DeviceItem
    ): Boolean {
        return if (old is DeviceItem.Bilateral && new is DeviceItem.Bilateral) {
            old.pair[locus]?.identifier == new.pair[locus]?.identifier
        } else {
            false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return when {
            // static views are always the same
            newItemPosition < startOffset || oldItemPosition < startOffset -> true
            // positions past the static views are offset by their count
            else -> {
                val prevItem = prevItems[oldItemPosition - startOffset]
                val newItem = newItems[newItemPosition - startOffset]

                // A different count of connectible devices means the row must be redrawn.
                if (prevItem.numberConnectible() !=
                    newItem.numberConnectible()
                ) {
                    false
                } else {
                    // Because && binds tighter than ||, a unilateral item is equal once the counts
                    // match, while a bilateral item also needs the same identifiers on both sides.
                    oldItemPosition < startOffset ||
                            prevItem is DeviceItem.Unilateral ||
                            isLocusTheSame(LEFT, prevItem, newItem)
                            && isLocusTheSame(RIGHT, prevItem, newItem)
                }
            }
        }
    }
}
