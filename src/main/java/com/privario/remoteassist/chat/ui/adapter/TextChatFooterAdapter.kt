package com.privario.remoteassist.chat.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privario.remoteassist.chat.databinding.ItemChatFooterBinding

/**
 * Adapter for the footer items for text chat.
 *
 * @param context Context used for extracting strings.
 */
internal class TextChatFooterAdapter(private val context: Context) :
    RecyclerView.Adapter<ErrorMessageViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * List of footer items to display for chat. Call the adapter's `notify...` methods to display updated values
     * on the UI.
     */
    var footerItems: List<TextChatFooterItem> = emptyList()

    override fun getItemCount(): Int = footerItems.size

    /**
     * textId is a string resource id, so the label is resolved through the context on each bind.
     */
    override fun onBindViewHolder(holder: ErrorMessageViewHolder, position: Int) {
        holder.binding.footerLabel.text = context.getString(footerItems[position].textId)
    }

    /**
     * Every footer item uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ErrorMessageViewHolder {
        val binding = ItemChatFooterBinding.inflate(inflater, parent, false)
        return ErrorMessageViewHolder(binding)
    }
}
