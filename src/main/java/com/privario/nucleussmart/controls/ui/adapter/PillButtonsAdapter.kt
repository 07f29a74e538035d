/*
 * Binds a list of items of any type to pill buttons. SimpleAdapter supplies the list and the
 * layout, each ViewHolder inflates the pill-button binding, and binding is handed to
 * binderDelegate.
 */
package com.privario.nucleussmart.controls.ui.adapter

import android.content.Context
import android.view.ViewGroup
import com.privario.nucleussmart.controls.R
import com.privario.nucleussmart.controls.databinding.ListItemPillButtonBinding
import com.privario.nucleussmart.controls.ui.view.control.PillButtonView
import com.privario.sabretooth.ui.adapter.SimpleAdapter

class PillButtonsAdapter<CV : Any>(
    context: Context,
    var binderDelegate: PillButtonView.(item: CV, position: Int) -> Unit
) : SimpleAdapter<CV, PillButtonsAdapter<CV>.ViewHolder>(context, R.layout.list_item_pill_button) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ListItemPillButtonBinding.inflate(inflater, parent, false))

    inner class ViewHolder(private val binding: ListItemPillButtonBinding) :
        SimpleAdapter.BaseViewHolder<CV>(binding.root) {

        // binderDelegate is read at each bind, so replacing it affects later binds. payloads are
        // ignored.
        override fun bindItem(item: CV, position: Int, payloads: List<Any>) =
            binderDelegate.invoke(binding.pillButton, item, position)
    }
}
