/*
 * Shows a list of controls as level cards in a RecyclerView and relays user edits back to the
 * caller. setItems diffs the incoming list against the current one and stores copies of it.
 * bindItem pushes laterality, target, labels, parent target and values into each card. When a card
 * reports new values, the stored item with the same target is updated, and onValueChangeListener
 * receives per-side copies of the values.
 */
package com.privario.nucleussmart.controls.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.ui.view.control.CardLevelControlView
import com.privario.nucleussmart.controls.ui.view.control.ControlView
import com.privario.nucleussmart.controls.ui.view.control.LevelControlView
import com.privario.nucleussmart.controls.util.adapter.ControlsDiffCallback
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlTarget
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus

/**
 * viewDelegate receives each control along with a callback it calls with the title, item icon id
 * and status icon id. onValueChangeListener receives the edited control and a nullable value for
 * each side.
 */
class ExpandedControlAdapter(
    private val parentTarget: ControlTarget,
    private val viewDelegate: (Control<*>, viewLayout: (title: String, controlItemImageId: Int, statusImageId: Int) -> Unit) -> Unit,
    internal val onValueChangeListener: (control: Control<*>, values: BiPair.Nullable<ControlValue>) -> Unit
) : RecyclerView.Adapter<ExpandedControlAdapter.ViewHolder>() {

    /**
     * Every holder reads this in bindItem, so it is changed only through setLaterality, which
     * triggers a rebind.
     */
    var laterality: Laterality = Laterality.Unilateral()
        private set

    private var items = emptyList<Control<*>>()

    override fun getItemCount() = items.size

    /**
     * The target's valueType is used as the view type; onCreateViewHolder accepts only 1 and
     * throws for any other value.
     */
    override fun getItemViewType(position: Int): Int = items[position].target.valueType

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].let { holder.bindItem(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LevelViewHolder =
        when (viewType) {
            1 -> LevelViewHolder(parent.context)
            else -> throw IllegalArgumentException("Unexpected control")
        }

    fun setItems(newControls: List<Control<*>>) {
        // The diff is computed against the old list before it is replaced. items must be
        // reassigned before dispatchUpdatesTo so the resulting binds read the new list. Stored
        // entries are copy() results rather than the caller's instances, because the value
        // listener mutates them.
        DiffUtil.calculateDiff(ControlsDiffCallback(items, newControls))
            .also {
                items = newControls.map { control -> control.copy() }
                it.dispatchUpdatesTo(this)
            }
    }

    fun setLaterality(value: Laterality) {
        // An equal value skips the full rebind; otherwise every holder is rebound, since each one
        // reads laterality in bindItem.
        if (laterality != value) {
            laterality = value
            notifyDataSetChanged()
        }
    }

    abstract inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        open val blind: ControlView<*, *, *>
            get() = itemView as ControlView<*, *, *>

        /**
         * Subclasses must call this first so that laterality and target are set before their own
         * binding.
         */
        @CallSuper
        open fun bindItem(item: Control<*>) {
            blind.laterality = laterality
            blind.target = item.target
        }
    }

    inner class LevelViewHolder(context: Context) :
        ViewHolder(CardLevelControlView(context)) {

        @Suppress("UNCHECKED_CAST")
        private fun Control<*>.typedItem() = this as Control<LevelValue>

        @Suppress("UNCHECKED_CAST")
        private fun Control<*>.typedItemBasic() = this as Control<LevelValue.Basic>

        @Suppress("UNCHECKED_CAST")
        private fun Control<*>.typedItemWithAudioSource() = this as Control<LevelValue.WithAudioSource>

        override val blind: LevelControlView<*>
            get() = itemView as LevelControlView<*>

        override fun bindItem(item: Control<*>) {
            super.bindItem(item)

            val control = item.typedItem()

            // The delegate supplies the title and icon ids through this lambda, which writes them
            // onto the card.
            viewDelegate(item) { title, controlItemImageId, statusImageId ->
                blind.title = title
                blind.setTitleIcon(controlItemImageId)
                blind.indicatorStatus = statusImageId
            }
            blind.parentTarget = parentTarget
            blind.setControlValues(control.values)
            // values holds an Int per side, or null for a side that was not reported. For example,
            // with only LEFT set to 5, only the left entry of the stored item is updated, and the
            // listener receives a pair whose right side is null.
            blind.onValueChangeListener = { values ->
                // Update models
                Locus.values.forEach { locus ->
                    values[locus]?.let { value ->
                        changeControlValue(
                            control, this, locus, value
                        )
                    }
                }

                // Notify change
                onValueChangeListener(
                    control,
                    BiPair.Nullable(
                        values[Locus.LEFT]?.let { control[Locus.LEFT]?.copySubclass(it) },
                        values[Locus.RIGHT]?.let { control[Locus.RIGHT]?.copySubclass(it) }
                    )
                )
            }
        }

        /**
         * Finds the stored item by target rather than by instance, then replaces its value at
         * locus with a copy holding newValue. Targets not listed below are left unchanged. If the
         * item has no value at that locus, set receives null.
         */
        private fun changeControlValue(
            newControl: Control<*>,
            viewHolder: LevelViewHolder,
            locus: Locus,
            newValue: Int
        ) = items.firstOrNull { it.target == newControl.target }?.let { control ->
            when (control.target) {
                ControlTarget.MASTER_VOLUME,
                ControlTarget.BASS,
                ControlTarget.TREBLE,
                ControlTarget.SENSITIVITY -> viewHolder.run {
                    control
                        .typedItemBasic()
                        .apply {
                            set(
                                locus,
                                get(locus)?.copy(value = newValue)
                            )
                        }
                }
                // This target's values carry an audio source, so it is cast to WithAudioSource
                // instead of Basic.
                ControlTarget.SECOND_STREAM_GAIN -> viewHolder.run {
                    control
                        .typedItemWithAudioSource()
                        .apply {
                            set(
                                locus,
                                get(locus)?.copy(value = newValue)
                            )
                        }
                }
                else -> Unit
            }
        }
    }
}
