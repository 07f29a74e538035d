/*
 * Lays out status message rows as one stack from top to bottom and supports predictive item
 * animations, so RecyclerView calls onLayoutChildren twice per change: a pre-layout pass and a
 * real pass. onItemsAdded records added ranges that fill treats as animated, and onLayoutCompleted
 * clears them once the pass ends. In pre-layout, removed children are collected and positions are
 * shifted past them, while fillDisappearing parks removed scrap views above the top and tracks
 * them in disappearingViews. onMeasure sizes the view from calculateContentHeight, which reads the
 * current children and those disappearing views, so it reflects the layout as it stands before the
 * new pass.
 */
package com.privario.remoteassist.chat.ui.view.status

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max
import kotlin.math.min

/**
 * Custom [RecyclerView.LayoutManager] to manage status messages.
 */
internal class StatusMessagesLayoutManager : RecyclerView.LayoutManager() {

    /**
     * Maps a start position to the count of items added since the last completed layout; a second
     * add at the same start replaces the earlier count.
     */
    private val addedItems = SparseIntArray()
    /**
     * Detached children from the previous layout, keyed by adapter position; entries still left
     * after fill are recycled.
     */
    private val viewsCache = SparseArray<View>()
    /**
     * Views laid out in the current fill, split by whether their index falls inside an added range
     * (addedViews) or not (persistedViews); both lists are cleared at the start of each fill.
     */
    private val persistedViews = mutableListOf<View>()
    private val addedViews = mutableListOf<View>()
    /**
     * Holders of removed items laid out above the top during pre-layout; they only extend the
     * content bottom in calculateContentHeight and are dropped by cleanRemovingViews.
     */
    private val disappearingViews = mutableListOf<RecyclerView.ViewHolder>()

    /**
     * True until the first layout completes, so firstItemPaddingTop is applied to position 0 only
     * in that first layout.
     */
    private var forceUpdateTopPadding = true

    private fun calculateContentHeight(): Int {
        var minTop = 0
        var maxBottom = 0

        fun updateBounds(view: View, ignoreTop: Boolean) {
            if (!ignoreTop) {
                // The top is clamped so it never goes below zero, and because minTop starts at
                // zero the height runs from the top edge to the lowest bottom.
                minTop = max(0, min(minTop, getDecoratedTop(view) + view.translationY.toInt()))
            }
            // Translation is included so that views moved by animations count where they are
            // drawn.
            maxBottom = max(maxBottom, getDecoratedBottom(view) + view.translationY.toInt())
        }

        for (index in 0 until childCount) {
            updateBounds(
                getChildAt(index)!!,
                ignoreTop = false
            )
        }
        for (viewHolder in disappearingViews) {
            updateBounds(
                viewHolder.itemView,
                ignoreTop = true
            )
        }

        return maxBottom - minTop
    }

    /**
     * Applied as the left and right padding of each item that is not animated in fill.
     */
    var itemPaddingVertical = 0

    /**
     * Set as the top padding of position 0 during the first layout only.
     */
    var firstItemPaddingTop = 0

    private fun cleanRemovingViews() {
        val count = disappearingViews.size
        if (count > 0) {
            // Walks the list exactly count times while removing in place; each removal steps
            // currentIndex back so that the element shifted into the same slot is visited next,
            // e.g. for [a, b, c] with b dropped, the indexes visited are 0, 1, 1.
            var iteration = 0
            var currentIndex = 0
            do {
                iteration++
                val viewHolder = disappearingViews[currentIndex]
                val layoutParams = viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
                // A holder stays only while its item is still flagged removed and its view is
                // still attached to the window.
                if (!layoutParams.isItemRemoved || !viewHolder.itemView.isAttachedToWindow) {
                    disappearingViews.remove(viewHolder)
                    currentIndex--
                }
                currentIndex++
            } while (iteration < count)
        }
    }

    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State, preRemovedElements: SparseBooleanArray?) {
        cleanRemovingViews()
        viewsCache.clear()
        // Every current child is cached by adapter position and detached, so views can be
        // reattached in a new order without rebinding.
        if (childCount != 0) {
            for (index in 0 until childCount) {
                val child = getChildAt(index)!!
                val layoutParams = child.layoutParams as RecyclerView.LayoutParams
                viewsCache.put(layoutParams.viewAdapterPosition, child)
            }
            for (index in 0 until viewsCache.size()) {
                detachView(viewsCache.valueAt(index))
            }
        }
        var verticalOffset = 0
        val endIndex = state.itemCount - 1
        persistedViews.clear()
        addedViews.clear()
        for (index in 0..endIndex) {
            var nextPosition = index
            // An index inside any range recorded by onItemsAdded counts as animated; for example,
            // a record with start 2 and count 3 marks indexes 2, 3 and 4.
            val needsAnimation = (0 until addedItems.size()).any { i ->
                val positionStart = addedItems.keyAt(i)
                val size = addedItems.valueAt(i)
                (positionStart until (positionStart + size)).contains(index)
            }
            // In pre-layout, shift the position past the items that are being removed
            if (state.isPreLayout) {
                (0 until preRemovedElements!!.size()).asSequence()
                    .filter { preRemovedElements.keyAt(it) <= nextPosition }
                    .forEach { nextPosition++ }
            }
            // The pre-layout shift filter is lazy and the keys are ascending, so with removed
            // positions 1 and 2, index 1 moves to 2 and then to 3; positions past the item count
            // are skipped.
            if (nextPosition in 0 until state.itemCount) {
                var view: View
                val measuredHeight: Int
                val measuredWidth: Int
                // Animated items always get a fresh view from the recycler and are measured but
                // not padded; other items reuse a cached view when one exists.
                if (needsAnimation) {
                    view = recycler.getViewForPosition(nextPosition)
                    addView(view)
                    measureChildWithMargins(view, 0, 0)
                    measuredHeight = getDecoratedMeasuredHeight(view)
                    measuredWidth = getDecoratedMeasuredWidth(view)
                    detachView(view)
                } else {
                    val cachedView: View? = viewsCache.get(nextPosition)
                    if (cachedView == null) {
                        view = recycler.getViewForPosition(nextPosition)
                    } else {
                        viewsCache.remove(nextPosition)
                        view = cachedView
                    }
                    if (forceUpdateTopPadding && nextPosition == 0) {
                        view.setPadding(view.paddingLeft, firstItemPaddingTop, view.paddingRight, view.paddingBottom)
                    }
                    view.setPadding(itemPaddingVertical, view.paddingTop, itemPaddingVertical, view.paddingBottom)
                    // Only newly obtained views are measured; a cached view keeps its measurement
                    // from the previous layout.
                    if (cachedView == null) {
                        addView(view)
                        measureChildWithMargins(view, 0, 0)
                        detachView(view)
                    }
                    measuredHeight = getDecoratedMeasuredHeight(view)
                    measuredWidth = getDecoratedMeasuredWidth(view)
                }
                verticalOffset += measuredHeight
                (if (needsAnimation) addedViews else persistedViews).add(
                    view
                )
                val top: Int
                val bottom: Int
                // Pre-layout keeps each view at its current bounds so animations start from the
                // old places; the real pass stacks views by the running offset, e.g. heights 40
                // and 60 give 0–40 and 40–100.
                if (state.isPreLayout) {
                    top = view.top
                    bottom = view.bottom
                } else {
                    top = verticalOffset - measuredHeight
                    bottom = verticalOffset
                }
                layoutDecorated(view, 0, top, measuredWidth, bottom)
            }
        }
        fillDisappearing(recycler, state, preRemovedElements)
        // attachView appends each child and later children draw on top, so persisted views draw
        // over added ones and, within each group, lower positions draw over higher ones.
        addedViews.reversed().forEach { attachView(it) }
        persistedViews.reversed().forEach { attachView(it) }
        // Cached views that were not reused for any position are recycled.
        for (index in 0 until viewsCache.size()) {
            recycler.recycleView(viewsCache.valueAt(index))
        }
    }

    private fun fillDisappearing(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        preLayoutRemovedElements: SparseBooleanArray?
    ) {
        if (!recycler.scrapList.any()) return
        recycler.scrapList.sortedBy { it.adapterPosition }.forEach { holder ->
            val view = holder.itemView
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            // Only in pre-layout is a removed view laid out just above the top and translated by
            // its old bottom minus its height; an old bottom of 160 and a height of 60 give a
            // translation of 100, so it draws from 40 to 100.
            if (layoutParams.isItemRemoved && state.isPreLayout) {
                val measuredHeight = getDecoratedMeasuredHeight(view)
                view.translationY = view.bottom.toFloat() - measuredHeight
                layoutDecorated(view, 0, -measuredHeight, getDecoratedMeasuredWidth(view), 0)
                disappearingViews.add(holder)
            }
            // Every scrap view, removed or not, is handed to RecyclerView as disappearing so that
            // it can animate out.
            addDisappearingView(holder.itemView)
        }
    }

    override fun canScrollVertically(): Boolean = true

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    /**
     * Disabled so that RecyclerView calls the onMeasure below instead of measuring through a
     * layout pass.
     */
    override fun isAutoMeasureEnabled(): Boolean = false

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        addedItems.put(positionStart, itemCount)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // With no items, all views are scrapped and nothing is laid out.
        if (state.itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }
        // A pre-layout with no children has nothing to animate from, so it is skipped.
        if (childCount == 0 && state.isPreLayout) return

        var preRemovedElements: SparseBooleanArray? = null
        if (state.isPreLayout) {
            // Records the layout positions of children whose items are flagged removed; fill
            // shifts pre-layout positions past these.
            preRemovedElements = SparseBooleanArray(childCount)
            for (index in 0 until childCount) {
                val view = getChildAt(index)
                val layoutParams = view!!.layoutParams as RecyclerView.LayoutParams
                if (layoutParams.isItemRemoved) {
                    preRemovedElements.put(layoutParams.viewLayoutPosition, true)
                }
            }
        }
        detachAndScrapAttachedViews(recycler)
        fill(recycler, state, preRemovedElements)
    }

    override fun supportsPredictiveItemAnimations(): Boolean = true

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Added ranges apply only to the layout pass that follows them.
        addedItems.clear()
        forceUpdateTopPadding = false
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getSize(heightMeasureSpec)
        // Width is the spec size, and height is the spec size capped by the content height of the
        // views laid out so far.
        setMeasuredDimension(widthMode, minOf(heightMode, calculateContentHeight()))
    }
}
