/*
 * Abstract FrameLayout that shows a grid of pill buttons in a RecyclerView, with a title, a
 * separator, an empty-list message and an availability cover from the inflated binding. Callers
 * push state through populateValues, which stores the items, value and selection, hides the list
 * when it has no items, and has updateList diff the old and new lists with a subclass-supplied
 * callback before dispatching changes to the adapter. The adapter calls bindButton for each row,
 * which reads the shared selection, hasText, both delegates and the abstract hooks. Offsets from
 * setItemOffset drive both the item decorator and the separator margins, and both delegates must
 * be assigned before any button is bound.
 */
package com.privario.nucleussmart.controls.ui.view.control

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.controls.databinding.ViewPillButtonsColumnBinding
import com.privario.nucleussmart.controls.ui.adapter.PillButtonsAdapter
import com.privario.nucleussmart.core.model.ControlValue
import com.privario.sabretooth.model.BiPair
import com.privario.sabretooth.util.DrawingUtils
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.util.isLayoutRtl
import com.privario.sabretooth.util.offsetHorizontally
import com.privario.sabretooth.util.setGone

/**
 * A superclass of all control views that contain a list of items which can be activated
 * by a selection.
 */
abstract class PillButtonsColumnView<C : ControlValue, O : Any> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Written only by populateValues; subclasses can read it but not replace it.
     */
    protected var value: C? = null
        private set
    private var items: List<O> = emptyList()
    /**
     * Current selection of up to two items; bindButton tests membership and count on it.
     */
    private var selectedItems: BiPair.Nullable<O> = BiPair.Nullable()

    /**
     * Indicates whether the item content should be centered or left-aligned.
     */
    var isButtonContentCentered: Boolean = false
        set(value) {
            // Equal assignments return early so every visible button is not rebound for nothing.
            if (field == value) return
            field = value
            adapter.notifyDataSetChanged()
        }

    /**
     * Lambda that retrieves the value of the expected button's content description
     */
    var contentDescriptionDelegate: ((O, Int) -> String)? = null

    /**
     * Lambda that retrieves the value of the expected button's background
     */
    var backgroundDelegate: ((O, Boolean) -> Drawable?)? = null

    /**
     * Called with the tapped item from a button's select listener, subject to the check in
     * bindButton.
     */
    var onValueChangeListener: ((O) -> Unit)? = null

    var hasText = false
        set(value) {
            if (field == value) return
            field = value
            adapter.notifyDataSetChanged()
        }

    // Offsets for items in control; same for all items
    private var itemSideOffset = 0
    /**
     * Gap applied between neighbouring columns, while itemSideOffset applies at the outer edges
     * and to the separator margins.
     */
    private var itemInnerOffset = 0

    /**
     * Inflation attaches the layout to this view on first access, which happens in init.
     */
    protected val binding by lazy {
        ViewPillButtonsColumnBinding.inflate(LayoutInflater.from(context), this)
    }

    private val itemDecoration = PillButtonItemDecorator()

    /**
     * Starts with a single column; columnsCount changes spanCount later.
     */
    private val layoutManager = GridLayoutManager(context, 1, LinearLayoutManager.VERTICAL, false)

    init {
        with(binding) {
            with(recyclerControl) {
                addItemDecoration(itemDecoration)
                // Qualified so the outer field is used rather than the RecyclerView's own
                // layoutManager property, which shadows it here.
                layoutManager = this@PillButtonsColumnView.layoutManager

                // The bind lambda runs with the PillButtonView as receiver, so this refers to the
                // button handed on to bindButton.
                adapter = PillButtonsAdapter<O>(context) { item, position ->
                    bindButton(
                        this,
                        item,
                        position
                    )
                }
                // With no animator, diff updates appear immediately.
                itemAnimator = null
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Offsets are recomputed so the decorator applies to the new size.
        binding.recyclerControl.invalidateItemDecorations()
        binding.separatorControl.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Have separator at the same size to items
            rightMargin = itemSideOffset
            leftMargin = itemSideOffset
        }
    }

    fun populateValues(
        oldValue: C?,
        newValue: C,
        newItems: List<O>,
        newSelectedItems: BiPair.Nullable<O>,
        forceUpdate: Boolean
    ) {
        // Old state is captured before it is overwritten so the diff can compare previous and new
        // lists.
        val oldSelectedItems = this.selectedItems
        val oldItems = this.items
        this.items = newItems
        this.value = newValue
        this.selectedItems = newSelectedItems

        with(binding) {
            // The list is gone whenever the new item list is empty.
            recyclerControl.setGone(value == null || this@PillButtonsColumnView.items.isEmpty())

            if (value != null) {
                updateList(
                    oldValue,
                    newValue,
                    oldItems,
                    this@PillButtonsColumnView.items,
                    oldSelectedItems,
                    newSelectedItems,
                    forceUpdate
                )
            }
        }
    }

    private fun updateList(
        oldValue: C?,
        value: C,
        oldItems: List<O>?,
        newItems: List<O>,
        oldSelectedItems: BiPair.Nullable<O>,
        selectedItems: BiPair.Nullable<O>,
        forceUpdate: Boolean
    ) {
        // The diff is computed synchronously on the calling thread.
        val result = DiffUtil.calculateDiff(
            createDiffCallback(
                oldValue,
                value,
                forceUpdate,
                oldItems ?: emptyList(),
                newItems,
                oldSelectedItems,
                selectedItems
            )
        )
        // The adapter's list is replaced before dispatch so notifications describe the new
        // contents; for example old [A, B] and new [B, C] leave the adapter holding [B, C] while
        // the diff reports A removed and C inserted.
        adapter.items.apply {
            clear()
            addAll(newItems)
        }
        result.dispatchUpdatesTo(adapter)
    }

    @Suppress("UNCHECKED_CAST")
    protected val adapter: PillButtonsAdapter<O>
        get() = binding.recyclerControl.adapter as PillButtonsAdapter<O>

    /**
     * Subclasses decide which items and contents match; forceUpdate is passed through for them to
     * use.
     */
    protected abstract fun createDiffCallback(
        oldValue: C?,
        newValue: C,
        forceUpdate: Boolean,
        oldItems: List<O>,
        newItems: List<O>,
        oldSelectedItems: BiPair.Nullable<O>,
        selectedItems: BiPair.Nullable<O>
    ): DiffUtil.Callback

    protected open fun bindButton(button: PillButtonView, item: O, position: Int) {
        // Selection uses compareItem, so subclasses can match items by something other than
        // equals.
        button.isSelected = selectedItems.any { selectedItem -> compareItem(selectedItem, item) }
        button.isEnabled = isSelectable(item)
        button.setOnSelectedListener {
            // click on selected and active item doesn't trigger delegate
            if (selectedItems.count() == 2 || !selectedItems.contains(item)) {
                onValueChangeListener?.invoke(item)
            }
        }
        val text = getText(item)
        button.icon = DrawingUtils.getMutatedDrawable(button.context, getIcon(item))
        // getText is still evaluated above even when text is hidden.
        button.text = if (!hasText) "" else text
        button.badgeText = getBadgeText(item)
        button.isContentCentered = isButtonContentCentered
        // Throws if the delegate has not been assigned.
        button.contentDescription = contentDescriptionDelegate!!(item, position)
        // Set after badgeText so isBadgeVisible reflects this item's badge.
        button.background = backgroundDelegate!!(item, button.isBadgeVisible)
    }

    /**
     * Default match is plain equality, null equal to null.
     */
    protected open fun compareItem(item1: O?, item2: O?): Boolean {
        return item1 == item2
    }

    @DrawableRes
    protected abstract fun getIcon(item: O): Int

    protected abstract fun isSelectable(value: O): Boolean

    protected abstract fun getText(item: O): CharSequence?

    protected abstract fun getBadgeText(item: O): CharSequence?

    var isEmptyListMessageGone: Boolean
        get() = binding.txtEmptyListControl.isGone
        set(gone) {
            binding.txtEmptyListControl.setGone(gone)
        }

    var emptyListMessage: CharSequence?
        get() = binding.txtEmptyListControl.text
        set(message) {
            // Unchanged text returns early.
            if (binding.txtEmptyListControl.text == message) return

            binding.txtEmptyListControl.text = message
        }

    var titleVisibility: Int
        get() = binding.txtTitleControl.visibility
        set(visibility) {
            binding.txtTitleControl.visibility = visibility
        }

    var columnsCount: Int
        get() = layoutManager.spanCount
        set(value) {
            layoutManager.spanCount = value
        }

    var isSeparatorGone: Boolean
        get() = binding.separatorControl.isGone
        set(gone) {
            binding.separatorControl.setGone(gone)
        }

    fun showIfAvailable(value: C?) {
        // A null value counts as unavailable.
        val visible = value?.isAvailable ?: false
        // The cover is gone when available; otherwise it is shown and made clickable so taps do
        // not reach the buttons beneath.
        binding.unknownCover.setGone(visible)
        // Same as visible, cover and catch clicks when view is hidden
        binding.unknownCover.isClickable = visible.not()
    }

    fun setItemOffset(sideOffset: Int, innerOffset: Int) {
        // Decorations are invalidated only when an offset actually changes.
        if (itemSideOffset != sideOffset || itemInnerOffset != innerOffset) {
            itemSideOffset = sideOffset
            itemInnerOffset = innerOffset

            // Post to recalculate after layout measure
            post {
                // Posted so the recalculation runs after the pending layout pass.
                binding.recyclerControl.invalidateItemDecorations()
            }
        }
    }

    fun setTitle(icon: Drawable, text: CharSequence) {
        with(binding.txtTitleControl) {
            this.text = text
            setCompoundDrawablesRelative(icon, null, null, null)
        }
    }

    /**
     * Gives each item side offsets at the outer columns and inner offsets between columns.
     */
    private inner class PillButtonItemDecorator : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val position = parent.getChildAdapterPosition(view)
            val layoutManager = parent.layoutManager as GridLayoutManager
            val lastSpanIndex = layoutManager.spanCount - 1
            // With the default lookup each item takes one span, so the index is position modulo
            // spanCount; with 3 columns, position 4 gets index 1 (inner offsets on both sides) and
            // position 5 gets index 2 (inner start, side end).
            val spanIndex = layoutManager.spanSizeLookup.getSpanIndex(
                position,
                layoutManager.spanCount
            )

            // With one column the index 0 is both first and last, so both sides receive
            // itemSideOffset, matching the separator margins.
            outRect.offsetHorizontally(
                start = if (spanIndex == 0) itemSideOffset else itemInnerOffset,
                end = if (spanIndex == lastSpanIndex) itemSideOffset else itemInnerOffset,
                isLtr = parent.isLayoutRtl.not()
            )
        }
    }
}
