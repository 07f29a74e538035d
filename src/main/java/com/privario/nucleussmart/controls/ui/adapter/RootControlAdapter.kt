/*
 * Shows a list of controls in a RecyclerView and lets at most one of them, chosen by target id, be
 * expanded at a time. Each item type gets a view holder that binds a control's values, forwards
 * value edits as updated value pairs, and turns title clicks into expand or collapse requests. A
 * click records the new target, marks the state as moving and registers expand or collapse
 * animators by position in a Collector. The Collector's callback plays those animators together as
 * one AnimatorSet, whose listener clears the moving flag when it ends or is cancelled. Every state
 * change is reported through onStateChangedListener with the old and new State.
 */
package com.privario.nucleussmart.controls.ui.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.controls.model.AudioSourceValue
import com.privario.nucleussmart.controls.model.LevelValue
import com.privario.nucleussmart.controls.model.ProgramValue
import com.privario.nucleussmart.controls.model.compareWith
import com.privario.nucleussmart.controls.ui.view.control.AudioSourceControlView
import com.privario.nucleussmart.controls.ui.view.control.BlindAudioSourceControlView
import com.privario.nucleussmart.controls.ui.view.control.BlindLevelControlView
import com.privario.nucleussmart.controls.ui.view.control.BlindProgramControlView
import com.privario.nucleussmart.controls.ui.view.control.ControlIndicatorView
import com.privario.nucleussmart.controls.ui.view.control.ControlView
import com.privario.nucleussmart.controls.ui.view.control.LevelControlView
import com.privario.nucleussmart.controls.ui.view.control.ProgramControlView
import com.privario.nucleussmart.core.model.Control
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.model.Program
import com.privario.sabretooth.util.Collector
import com.privario.sabretooth.view.common.SimpleAnimatorListener
import com.privario.spapi.`val`.AudioInputVal
import com.privario.spapi.`val`.SpatialNrEnabledVal

/**
 * viewDelegate receives each bound control and an updater; the updater sets the view's title from
 * its first argument and ignores both ints.
 */
class RootControlAdapter(
        private val context: Context,
        var expandedTargetId: Int? = null,
        val viewDelegate: (control: Control<*>, updater: (String, Int, Int) -> Unit) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onControlMoreClickListener: ((Control<*>) -> Unit)? = null
    /**
     * Receives the control and a pair with one entry per side; a side is null when the edit did
     * not touch it.
     */
    var onControlValueChangeListener: ((Control<*>, BiPair.Nullable<ControlValue>) -> Unit)? = null

    var onStateChangedListener: ((change: StateChangeEvent) -> Unit)? = null

    /**
     * The setter rebinds every row only when the new value differs, so assigning the same
     * laterality again costs nothing.
     */
    var laterality: Laterality = Laterality.Unilateral()
        set(value) {
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Assigning a new list does not notify the adapter itself.
     */
    var items: List<Control<*>> = emptyList()

    var state: State = State.initial
        private set

    private var activeExpandAnimatorSet: AnimatorSet? = null

    /**
     * Animators are keyed by adapter position, so a second set for the same position replaces the
     * first; the collected animators are handed to startPendingAnimators.
     */
    private val pendingExpandAnimators = Collector<Int, Animator> { startPendingAnimators(it) }

    /**
     * Cancelling the running set fires its onAnimationCancel, which clears the moving flag, so
     * callers that need moving=true must set it after this call.
     */
    fun clearAnimation() {
        pendingExpandAnimators.reset()
        activeExpandAnimatorSet?.cancel()
        activeExpandAnimatorSet = null
    }

    /**
     * Expands the control of the target [id] and collapses any other; while an expand animation
     * runs this is skipped unless [force] is set.
     */
    fun expandControl(id: Int, force: Boolean) {
        // Skips the request while an animation runs unless forced, when the id is already
        // expanded, or when no item has that target id.
        if ((state.moving && !force) || expandedTargetId == id || items.none { it.target.id == id }) {
            return
        }
        expandedTargetId = id
        clearAnimation()
        // Passing expanded=true copies the expandedTargetId just assigned into the state;
        // moving=false undoes the cancelled animation's flag.
        updateState(expanded = true, moving = false)
        notifyDataSetChanged()
    }

    /**
     * Locks on the adapter, as updateState does, so starting a set and changing the state do not
     * interleave.
     */
    @Synchronized
    private fun startPendingAnimators(animators: Collection<Animator>) {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animators)
        animatorSet.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                updateState(moving = true)
            }

            override fun onAnimationEnd(animation: Animator) {
                updateState(moving = false)
            }

            override fun onAnimationCancel(animation: Animator) {
                updateState(moving = false)
            }
        })
        animatorSet.start()
        // Kept so that clearAnimation can cancel it before another expansion starts.
        activeExpandAnimatorSet = animatorSet
    }

    /**
     * Each parameter left null keeps the current field. Example: with state (null,false) and
     * expandedTargetId 5, updateState(expanded=true) yields (5,false) and fires an event; an
     * unchanged result fires nothing.
     */
    @Synchronized
    private fun updateState(expanded: Boolean? = null, moving: Boolean? = null) =
            with(state) {
                State(
                        expandedTargetId = when (expanded) {
                            true                            -> this@RootControlAdapter.expandedTargetId
                            false                           -> null
                            else /* expanded = null */     -> this.expandedTargetId
                        },
                        moving = moving ?: this.moving
                )
            }.let { new ->
                val old = state
                if (new != old) {
                    state = new
                    onStateChangedListener?.invoke(StateChangeEvent(new = new, old = old))
                }
            }

    /*****************************************************************************************
     * Recycler.Adapter
     */

    override fun getItemCount(): Int = items.size

    /**
     * The control's valueType selects the view holder that onCreateViewHolder builds.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].target.valueType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder<*, *, *>).bindItem(items[position], position)
    }

    /**
     * A collapse payload only adds a collapse animator for that row, without rebinding;
     * postOnAnimation defers this to the next animation frame. Any other payload falls back to a
     * full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            holder is ViewHolder<*, *, *> && ITEM_PAYLOAD_COLLAPSE in payloads ->
                holder.itemView.postOnAnimation {
                    pendingExpandAnimators.set(position,
                            holder.getControlView().createExpandAnimator(false))
                }
            else                              -> onBindViewHolder(holder, position)
        }
    }

    /**
     * Value types 1, 2 and 3 map to level, program and audio-source holders; any other type
     * throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<ControlIndicatorView, *, *> =
            when (viewType) {
                1    -> LevelViewHolder(context)
                2    -> ProgramViewHolder(context)
                3    -> AudioSourceViewHolder(context)
                else -> throw IllegalArgumentException("Unexpected control")
            }

    /*****************************************************************************************
     * ViewHolder
     */

    inner abstract class ViewHolder<V: View, C : ControlValue, O : Any>(
            view: ControlView<V, C, O>
    ) : RecyclerView.ViewHolder(view) {

        /**
         * At creation each view is snapped to collapsed, so a recycled or new row never starts in
         * an expanded layout.
         */
        init {
            view.createExpandAnimator(expand = false, animated = false).run {
                start()
                end() // jump straight to the collapsed state
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T: ControlValue> typedItem(item: Control<*>) = item as Control<T>

        /**
         * Applies the adapter's laterality, title, listeners and values, and then animates the
         * view toward the expanded state the adapter holds for its target.
         */
        fun bindItem(item: Control<*>, position: Int) {
            @Suppress("UNCHECKED_CAST")
            val typedControl = typedItem<C>(item)

            @Suppress("UNCHECKED_CAST")
            (getControlView() as ControlView<V, C, O>).run {
                laterality = this@RootControlAdapter.laterality
                viewDelegate(item) { title, _, _ -> this.title = title }
                onTitleClickListener = { titleClicked(it, item, position) }
                onMoreClickListener = { onControlMoreClickListener?.invoke(item) }
                // For each side present in the update, the new value is derived from the control's
                // current value for that side through getUpdatedValue.
                onValueChangeListener = { update ->
                    onControlValueChangeListener?.invoke(typedControl, BiPair.Nullable(
                            update[Locus.LEFT]?.let { getUpdatedValue(typedControl[Locus.LEFT]!!, it) },
                            update[Locus.RIGHT]?.let { getUpdatedValue(typedControl[Locus.RIGHT]!!, it) }
                    ))
                }
                isMoreVisible = item.hasMore
                target = item.target
                setControlValues(typedControl.values)

                // Example: expandedTargetId 7 and item id 7 mean isExpanding is true; an
                // unexpanded view then animates open, but only when no animation is running, so a
                // pending collapse or expand is not disturbed.
                item.target.id.let { itemTid ->
                    expandedTargetId.takeIf { it != null && itemTid == it }.let { expandedTid ->
                        val isExpanding = expandedTid != null
                        if (!state.moving && isExpanding != isExpanded) {
                            createExpandAnimator(isExpanding, true).start()
                        }
                    }
                }
            }
        }

        /**
         * Builds a copy of the bound value carrying the edit made in the view.
         */
        protected abstract fun getUpdatedValue(controlValue: C, value: O): C

        /**
         * Clicking an expanded title collapses it; clicking another title expands it and collapses
         * whatever row was expanded.
         */
        internal fun titleClicked(view: ControlView<*, C, *>, item: Control<*>, position: Int) {
            when {
                /* ignore clicks while still moving */
                state.moving -> return
            }

            val newTargetId: Int?
            val animatedPositions = mutableSetOf(position)
            view.isExpanded.let { isExpanded ->
                val expandingItemId = item.target.id
                newTargetId = when {
                    isExpanded         -> null
                    else               -> {
                        expandingItemId.also { expandingId ->
                            if (expandedTargetId != null && expandingId != expandedTargetId) {
                                val alreadyExpandedPos = items.indexOfFirst {
                                    it.target.id == expandedTargetId
                                }
                                if (alreadyExpandedPos >= 0) {
                                    if ((itemView.parent as? RecyclerView)
                                                    ?.findViewHolderForAdapterPosition(alreadyExpandedPos) != null) {
                                        animatedPositions += alreadyExpandedPos
                                    }
                                    // Requests the collapse-payload bind, which adds that row's
                                    // collapse animator to the Collector.
                                    notifyItemChanged(alreadyExpandedPos, ITEM_PAYLOAD_COLLAPSE)
                                }
                            }
                        }
                    }
                }

                // Null here means that no row is expanded.
                expandedTargetId = newTargetId

                clearAnimation()
                // This must follow clearAnimation, because the cancel listener resets moving to
                // false.
                updateState(expanded = !isExpanded, moving = true)
                // The Collector is told which positions to expect before the clicked row's
                // animator is added.
                pendingExpandAnimators.run {
                    expect(animatedPositions)
                    set(position, view.createExpandAnimator(expand = !isExpanded))
                }
            }
        }

        /**
         * Subclasses override this with their own narrower control view types.
         */
        open fun getControlView(): ControlView<*, C, *> = itemView as ControlView<*, C, *>
    }

    inner class AudioSourceViewHolder(context: Context) :
            ViewHolder<ControlIndicatorView, AudioSourceValue, AudioInputVal>(BlindAudioSourceControlView(context)) {
        override fun getControlView(): AudioSourceControlView<*> {
            return itemView as AudioSourceControlView<*>
        }

        /**
         * The chosen input is looked up among the value's own audioInputs; when none compares
         * equal, currentAudioInput becomes null.
         */
        override fun getUpdatedValue(controlValue: AudioSourceValue, value: AudioInputVal): AudioSourceValue {
            return controlValue.copy(
                    currentAudioInput = controlValue.audioInputs.find { it.compareWith(value) }
            )
        }
    }

    inner class ProgramViewHolder(context: Context) :
            ViewHolder<ControlIndicatorView, ProgramValue, Any>(BlindProgramControlView(context)) {
        override fun getControlView(): ProgramControlView<*> {
            return itemView as ProgramControlView<*>
        }

        /**
         * A Program edit replaces only activeProgram, a spatial noise reduction enum replaces
         * spatialNrEnabled, and any other value type throws.
         */
        override fun getUpdatedValue(controlValue: ProgramValue, value: Any): ProgramValue {
            return when (value) {
                is Program                  -> controlValue.copy(activeProgram = value.activeProgram)
                is SpatialNrEnabledVal.Enum -> controlValue.copy(spatialNrEnabled = value)
                else                        -> throw IllegalArgumentException("$value is not supported.")
            }
        }
    }

    inner class LevelViewHolder(context: Context) :
            ViewHolder<ControlIndicatorView, LevelValue, Int>(BlindLevelControlView(context)) {
        /**
         * The int from the level view is passed to copySubclass as the new value.
         */
        override fun getUpdatedValue(controlValue: LevelValue, value: Int): LevelValue {
            return controlValue.copySubclass(value = value)
        }

        override fun getControlView(): LevelControlView<*> {
            return itemView as LevelControlView<*>
        }
    }

    /*****************************************************************************************
     * helpers
     */

    data class StateChangeEvent(
            val new: State,
            val old: State
    )

    /**
     * The expanded target and the moving flag change together, so listeners see one consistent
     * snapshot.
     */
    data class State(val expandedTargetId: Int?, val moving: Boolean) {
        companion object {
            val initial = State(null, false)
        }

        val expanded = expandedTargetId != null
        /**
         * Example: State(null, true) is neither expanded nor collapsed, because a collapse is
         * still animating.
         */
        val collapsed = !expanded && !moving
    }

    /**
     * ITEM_PAYLOAD_COLLAPSE is the payload marker that titleClicked sends and the payload bind
     * checks.
     */
    private companion object {
        @Deprecated("Internal use")
        private const val ITEM_PAYLOAD_COLLAPSE = "collapse"
    }
}
