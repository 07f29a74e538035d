/*
 * Holds the view binding for the chat footer row used to show an error message.
 */
package com.privario.remoteassist.chat.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.privario.remoteassist.chat.databinding.ItemChatFooterBinding

class ErrorMessageViewHolder(
    val binding: ItemChatFooterBinding
) : RecyclerView.ViewHolder(binding.root)
