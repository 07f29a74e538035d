/*
 * Fills one reused row from a catalog item. The name is always shown, the function name only for a
 * non-blank spapiName, a hex id for entities and class headers, and the error name when set.
 * Entities also get a YES/NO badge. Each view's visibility is set on both branches so no state
 * leaks from the previous item. Headers get a heading background, and only entity rows pass their
 * id and error id to the click callback.
 */
package com.privario.spapi.ui

import android.graphics.Color
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.privario.spapi.R
import com.privario.spapi.databinding.ItemSupportedSpapiBinding

class SpapiCatalogViewHolder(
    val binding: ItemSupportedSpapiBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Resolves the colour against the row's own context, so theme-dependent colour resources
     * follow the current theme.
     */
    private fun getColor(@ColorRes colorRes: Int) =
        ContextCompat.getColor(binding.root.context, colorRes)

    fun bind(item: SupportedSpapiItem, onItemClicked: (entityId: Int, spapiErr: Int?) -> Unit) {
        binding.txtName.text = item.entityName

        val spapiName = (item as? SpapiEntityItem)?.spapiName
        if (spapiName.isNullOrBlank()) {
            binding.txtFunctionName.visibility = View.GONE
        } else {
            binding.txtFunctionName.text = spapiName
            binding.txtFunctionName.visibility = View.VISIBLE
        }

        // Interface headers have no id to show
        val id = when (item) {
            is SpapiEntityItem -> item.entityId
            is SpapiClassHeaderItem -> item.entityId
            is SpapiInterfaceHeaderItem -> null
        }
        if (id != null) {
            binding.txtId.visibility = View.VISIBLE
            // Pads to at least four hex digits: id 26 shows 0x001a, while 70000 shows 0x11170.
            binding.txtId.text = "0x%04x".format(id)
        } else {
            binding.txtId.visibility = View.GONE
        }

        // The cast yields null for headers; entities implement SpapiErrItem, so their error name
        // is shown whenever it is set.
        val spapiErr = (item as? SpapiErrItem)?.spapiErrName
        if (spapiErr != null) {
            binding.txtSpapiErrName.text = spapiErr
            binding.txtSpapiErrName.visibility = View.VISIBLE
        } else {
            binding.txtSpapiErrName.visibility = View.GONE
        }

        binding.txtStatus.run {
            // bgColor is only assigned in the entity branch; headers hide the badge, so its
            // background is left as it was.
            val bgColor: Int
            when (item) {
                is SpapiHeaderItem -> {
                    visibility = View.GONE
                }

                is SpapiEntityItem -> {
                    if (item.isSupported) {
                        text = "YES"
                        setTextColor(getColor(R.color.supported_true_text_color))
                        bgColor = getColor(R.color.supported_true_background_color)
                    } else {
                        text = "NO"
                        setTextColor(getColor(R.color.supported_false_text_color))
                        bgColor = getColor(R.color.supported_false_background_color)
                    }
                    visibility = View.VISIBLE
                    setBackgroundColor(bgColor)
                }
            }
        }

        binding.run {
            root.setBackgroundColor(
                if (item is SpapiHeaderItem) getColor(R.color.heading_background) else Color.TRANSPARENT
            )

            // The listener is replaced on every bind so it never refers to a previous item; on
            // header rows it does nothing.
            root.setOnClickListener {
                if (item is SpapiEntityItem) onItemClicked(item.entityId, item.spapiErrId)
            }
        }
    }
}
