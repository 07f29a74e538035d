/*
 * Holds one chat footer label as a string resource id, diffed by kind.
 */
package com.privario.remoteassist.chat.ui.adapter

import androidx.annotation.StringRes
import com.privario.remoteassist.chat.model.TypeComparable

data class TextChatFooterItem(@StringRes val textId: Int) : TypeComparable<TextChatFooterItem> {
    /**
     * Kind matches only when the textIds are equal.
     */
    override fun isTheSameKind(other: TextChatFooterItem): Boolean {
        return this == other
    }
}
