package com.privario.sabretooth.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Base class for a RecyclerView adapter.
 *
 * Provides access to the underlying item list and context as well as an inflater when creating
 * instances of [BaseViewHolder].
 */
abstract class SimpleAdapter<T, VH : SimpleAdapter.BaseViewHolder<in T>>(
    protected val context: Context,
    @LayoutRes private val res: Int
) : RecyclerView.Adapter<VH>() {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Backing list for the adapter; callers that change it must notify the adapter themselves,
     * since nothing here does.
     */
    val items: MutableList<T> = ArrayList()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The payload-free overload is never routed to the holder, so subclasses should override the
     * payload overload instead.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        /* no-op; use onBindViewHolder(ViewHolder, int, List<Object>) instead */
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: List<Any>) {
        // An empty payloads list means a full rebind; a non-empty one allows a partial update.
        holder.bindItem(items[position], position, payloads)
    }

    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bindItem(item: T, position: Int, payloads: List<Any>)
    }
}
