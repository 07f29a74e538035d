/*
 * Feeds two item lists to DiffUtil, matching rows by kind first and then checking their contents
 * by equality.
 */
package com.privario.remoteassist.chat.ui.adapter

import androidx.recyclerview.widget.DiffUtil
import com.privario.remoteassist.chat.model.TypeComparable

/**
 * Utility for applying the [DiffUtil] calculation to any implementation of [TypeComparable].
 */
internal class TypeComparableDiffUtils<T : TypeComparable<T>>(
        private val oldItems: List<T>,
        private val newItems: List<T>
) : DiffUtil.Callback() {

    /**
     * Identity comes from isTheSameKind, so a match here lets DiffUtil keep or move the row rather
     * than remove and insert it.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition].isTheSameKind(newItems[newItemPosition])

    /**
     * Uses equals, so unequal items of the same kind trigger a rebind.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldItems[oldItemPosition] == newItems[newItemPosition]

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size
}
