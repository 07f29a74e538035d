/*
 * Holds the inflated binding of one error row so the adapter can reach its views.
 */
package com.privario.spapi.ui

import androidx.recyclerview.widget.RecyclerView
import com.privario.spapi.databinding.ItemSpapiErrBinding

class SpapiErrViewHolder(val binding: ItemSpapiErrBinding) : RecyclerView.ViewHolder(binding.root)
