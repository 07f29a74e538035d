/*
 * Lays out RecyclerView items of one shared size, taken from item 0, as a vertical list that
 * scrolls by a single offset kept between the maximum scroll offset and 0, and stages inserts and
 * removals for predictive item animations. onMeasure sizes the view from the current children's
 * bounds, including translations and disappearing views. onLayoutChildren and scrollVerticallyBy
 * both end in fill, which rebinds the visible range, passes leftover scrap to fillDisappearing and
 * lays out rows shifted in above the first visible slot in fillAppearingFromTop. Insert ranges
 * recorded by onItemsAdded last until onLayoutCompleted, so the pre-layout and post-layout passes
 * of one change both see them.
 */
package com.privario.nucleussmart.controls.ui.view.status

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Implementation of the [RecyclerView.LayoutManager] alike [LinearLayoutManager],
 * except that it stacks items and in a particular order - alerts would be placed up on the list
 * sorted from top to bottom in the order of display.
 *
 * It allows scrolling when total amount of items are not fit to single screen.
 *
 * This layout manager also supports predictive animations.
 */
internal class AlertsLayoutManager : RecyclerView.LayoutManager() {

    /**
     * Size of one item including decorations and margins, measured from item 0 and used for every
     * slot; zero means not yet measured, and the position helpers then return 0.
     */
    private var decoratedChildWidth: Int = 0
    private var decoratedChildHeight: Int = 0

    /**
     * Scroll and size state shared by measuring, scrolling and fill.
     */
    private val layoutState = LayoutState()

    /**
     * Insert ranges as positionStart to count; a second insert with the same start replaces the
     * earlier count.
     */
    private val addedItems = SparseIntArray()
    /**
     * Old positions of removed scraps forming an unbroken run at the end of the list, rebuilt on
     * each fillDisappearing call.
     */
    private val removedAtEndPositions = SparseBooleanArray()

    /**
     * Views detached at the start of fill, keyed by adapter position; whatever is still here after
     * the loop is recycled.
     */
    private val viewsCache = SparseArray<View>()

    /**
     * Views collected by fill for re-attaching; inserted ones go to addedViews so they are
     * attached first and drawn beneath these.
     */
    private val persistedViews = mutableListOf<View>()
    private val addedViews = mutableListOf<View>()
    /**
     * Holders laid out as disappearing; calculateContentHeight counts their bottoms until
     * cleanRemovingViews drops them.
     */
    private val disappearingViews = mutableListOf<RecyclerView.ViewHolder>()

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    /**
     * With auto-measure off, RecyclerView calls the onMeasure override below.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }

    /**
     * Returning true makes RecyclerView run a pre-layout pass (state.isPreLayout) before the real
     * layout when items change.
     */
    override fun supportsPredictiveItemAnimations(): Boolean {
        return true
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        // UNSPECIFIED imposes no limit, so the height is bounded only by content.
        val maxAvailableHeight = if (View.MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else View.MeasureSpec.getSize(heightSpec)

        val measuringDimensionHeightMode = View.MeasureSpec.getMode(heightSpec)
        val measuringDimensionHeightSize = View.MeasureSpec.getSize(heightSpec)

        setupItemDimensions(recycler, state)
        // The measured height follows the children's current bounds, so it can change while items
        // animate.
        layoutState.height = min(maxAvailableHeight, calculateContentHeight())

        // maxHeight bounds how many slots fill binds. Example: AT_MOST 500 with 3 items of 100
        // gives 300; EXACTLY 500 gives 500 whatever the item count.
        layoutState.maxHeight = when (measuringDimensionHeightMode) {
            MeasureSpec.UNSPECIFIED -> {
                decoratedChildHeight * itemCount
            }
            MeasureSpec.EXACTLY -> {
                measuringDimensionHeightSize
            }
            MeasureSpec.AT_MOST -> {
                min(measuringDimensionHeightSize, itemCount * decoratedChildHeight)
            }
            else -> {
                decoratedChildHeight * itemCount
            }
        }

        setMeasuredDimension(MeasureSpec.getSize(widthSpec), layoutState.height)
    }

    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        // Consumed by fill and fillAppearingFromTop, then cleared in onLayoutCompleted.
        addedItems.put(positionStart, itemCount)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {

        // With no items every view goes to scrap; the scroll offset is left as it is.
        if (state.itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        if (childCount == 0) {
            if (state.isPreLayout) {
                // pre layout happens during view creation, there are no views
                // to process, return.
                return
            }

            setupItemDimensions(recycler, state)
        }

        // In pre-layout, collects layout positions of children already flagged removed, so fill
        // can skip past them and fillDisappearing can count removed rows above each scrap.
        val alreadyRemovedPositions: SparseBooleanArray? = if (state.isPreLayout) {
            SparseBooleanArray(childCount).also {
                for (i in 0 until childCount) {
                    val child = getChildAt(i)!!

                    val lp = child.layoutParams as LayoutParams

                    if (lp.isItemRemoved) {
                        it.put(lp.viewLayoutPosition, true)
                    }
                }
            }
        } else {
            null
        }

        // After this childCount is 0, so fill's cache stays empty and its views come from
        // recycler.getViewForPosition; unclaimed scrap is handled by fillDisappearing.
        detachAndScrapAttachedViews(recycler)

        fill(recycler, state, alreadyRemovedPositions)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // Insert ranges apply to a single layout (its pre-layout and post-layout passes).
        addedItems.clear()
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        return height
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        // scrollingOffset is never positive, so negating it gives a distance from the top.
        return -layoutState.scrollingOffset
    }

    /**
     * Example: height 300 with five items of 100 gives a max offset of -200 and a range of 500,
     * while the reported offset runs 0 to 200.
     */
    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        return height - getMaxScrollOffset()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val currentChildCount = childCount

        if (currentChildCount == 0 || getMaxScrollOffset() == 0) {
            return 0
        }

        // Positive dy moves content up, making scrollingOffset more negative; negative dy moves it
        // back toward 0.
        val allowScrolling = layoutState.scrollingOffset - dy > 0
        val allowBackScrolling = getMaxScrollOffset() < layoutState.scrollingOffset + dy

        // Example with max offset -200: at -150, dy 100 is clamped to -50; at -30, dy -100 is
        // clamped to 30.
        val offsetY = when {
            dy > 0 -> {
                if (allowBackScrolling) {
                    max(-dy, getMaxScrollOffset() - layoutState.scrollingOffset)
                } else {
                    -dy
                }
            }
            allowScrolling -> {
                min(-dy, -layoutState.scrollingOffset)
            }
            else -> {
                -dy
            }
        }

        offsetChildrenVertical(offsetY)

        layoutState.scrollingOffset = min(0, max(getMaxScrollOffset(), layoutState.scrollingOffset + offsetY))

        // Ends running animations on the current children before fill lays them out again.
        for (i in 0 until currentChildCount) {
            endAnimation(getChildAt(i))
        }

        fill(recycler, state, null)

        // Reports the distance actually consumed, with the sign of dy.
        return -offsetY
    }

    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State, alreadyRemovedPositions: SparseBooleanArray?) {
        cleanRemovingViews()

        // Every attached view is detached into the cache keyed by adapter position; fill
        // re-attaches the ones it reuses.
        viewsCache.clear()

        // detach visible views and put them into cache
        if (childCount != 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                val lp = child.layoutParams as LayoutParams
                viewsCache.put(lp.viewAdapterPosition, child)
            }

            for (i in 0 until viewsCache.size()) {
                detachView(viewsCache.valueAt(i))
            }
        }

        // Re-clamped because height or item count may have changed since the last scroll.
        layoutState.scrollingOffset = min(0, max(getMaxScrollOffset(), layoutState.scrollingOffset))

        // Sums counts of insert ranges starting at or before the first visible position. Example:
        // ranges {0:2, 7:1} with first visible 3 give 2.
        val itemsAddedBefore = mutableListOf<Int>().also {
            for (i in 0 until addedItems.size()) {
                it += addedItems.keyAt(i)
            }
        }.filter {
            it <= getFirstVisiblePosition()
        }.sumBy {
            addedItems[it]
        }

        // Starts past the rows shifted in by inserts above; those rows are laid out by
        // fillAppearingFromTop.
        var position = max(0, getFirstVisiblePosition() + itemsAddedBefore)
        // end is inclusive, so up to getVisibleChildCount() + 1 positions are visited, capped at
        // the last item.
        var end = min(state.itemCount - 1, getVisibleChildCount() + position)

        persistedViews.clear()
        addedViews.clear()

        if (position <= end) {
            var addedOffset = 0f
            var isFirst = true
            var countBefore = 0

            while (true) {
                val currentPosition = position
                // adapter position to bind, shifted past removed items during pre-layout
                var nextPosition = position

                val isPositionAddedPreLayout = (0 until addedItems.size()).any { i ->
                    val positionStart = addedItems.keyAt(i)
                    val itemCount = addedItems.valueAt(i)

                    currentPosition in positionStart until (positionStart + itemCount)
                }

                // Advances nextPosition past removed rows; the lazy sequence compares each
                // ascending key with the already advanced value. Example: removed {2,3} and
                // position 2 give 2, 3, then 4.
                if (state.isPreLayout) {
                    (0 until alreadyRemovedPositions!!.size())
                        .asSequence()
                        .filter {
                            alreadyRemovedPositions.keyAt(it) <= nextPosition
                        }
                        .forEach {
                            nextPosition++
                        }
                }

                // A shifted position past the item count binds nothing, but the loop still
                // advances to end.
                if (nextPosition in 0 until state.itemCount) {
                    val view: View
                    val top: Int
                    val bottom: Int

                    when {
                        // Inserted rows always get a fresh view, measured and then detached so
                        // they can be attached later in stacking order.
                        isPositionAddedPreLayout -> {
                            if (isFirst) {
                                isFirst = false
                                countBefore = 0
                            }

                            // countBefore counts rows in the current insert run; addedOffset grows
                            // one item height more negative per inserted row.
                            countBefore++
                            addedOffset -= decoratedChildHeight

                            view = recycler.getViewForPosition(nextPosition)
                            addView(view)

                            measureChildWithMargins(view, 0, 0)
                            detachView(view)
                        }
                        else -> {
                            // Reuses the view that already showed this position, removing it from
                            // the cache so it is not recycled.
                            val cachedView = viewsCache[nextPosition]
                            if (cachedView != null) {
                                view = cachedView
                                viewsCache.remove(nextPosition)
                            } else {
                                view = recycler.getViewForPosition(nextPosition)
                                addView(view)

                                measureChildWithMargins(view, 0, 0)
                                detachView(view)
                            }

                            // A persisted row ends the current insert run, so the next inserted
                            // row starts a new count.
                            isFirst = true
                            addedOffset = -countBefore.toFloat() * decoratedChildHeight
                        }
                    }

                    if (isPositionAddedPreLayout) {
                        addedViews.add(view)
                    } else {
                        persistedViews.add(view)
                    }

                    // Nothing lies above position 0, so an offset computed there is reset.
                    if (nextPosition == 0) {
                        addedOffset = 0f
                    }

                    // Example with item height 100, persisted row 0 and inserted rows 1 and 2:
                    // offsets -100 and -200 on tops 100 and 200 draw both at 0, the slot above the
                    // run.
                    if (isPositionAddedPreLayout) {
                        view.translationY = addedOffset
                    } else {
                        view.translationY = 0f
                    }

                    // Slot from scroll offset. Example: scrollingOffset -250 gives first visible 2
                    // and first offset -50, so position 3 lands at top 50.
                    if (!state.isPreLayout) {
                        top = getFirstVisibleOffset() + (position - getFirstVisiblePosition()) * decoratedChildHeight
                        bottom = top + decoratedChildHeight
                    } else {
                        // Pre-layout keeps the bounds the view already has.
                        top = view.top
                        bottom = view.bottom
                    }

                    // Width is item 0's decorated width, not the parent's width.
                    layoutDecorated(view, 0, top, decoratedChildWidth, bottom)

                    updateLayoutState(state, top, bottom)
                }

                if (position == end) {
                    break
                }
                position++
            }
        }

        fillDisappearing(recycler, state, alreadyRemovedPositions)

        // This method attaches its views itself, before the ones below, so they draw beneath them.
        fillAppearingFromTop(recycler, state)

        // Re-attach views in a reverse order (it's a layering stack)
        addedViews.reversed().forEach(this::attachView)
        persistedViews.reversed().forEach(this::attachView)

        for (i in 0 until viewsCache.size()) {
            // Cached views not reused for any visible position are recycled.
            recycler.recycleView(viewsCache.valueAt(i))
        }
    }

    /**
     * Adds appearing views (when we scroll up) if they were added before current top visible position.
     * They should be animated in a top and then move down to their own place.
     */
    private fun fillAppearingFromTop(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.isPreLayout) {
            return
        }

        // Same sum of insert counts at or before the first visible position as in fill.
        val itemsAddedBefore = mutableListOf<Int>().also {
            for (i in 0 until addedItems.size()) {
                it += addedItems.keyAt(i)
            }
        }.filter {
            it <= getFirstVisiblePosition()
        }.sumBy {
            addedItems[it]
        }

        if (itemsAddedBefore == 0) {
            return
        }

        // Covers positions just below fill's start. Example: first visible 3 with 2 inserted
        // visits 4, 3, 2; end is clamped at 0.
        var position = getFirstVisiblePosition() + itemsAddedBefore - 1
        val end = max(0, position - itemsAddedBefore)

        if (position < 0 || end > position) {
            return
        }

        var physiallyAdded = 0

        while (true) {
            val currentPosition = position

            val view = recycler.getViewForPosition(position)
            addView(view)

            measureChildWithMargins(view, 0, 0)
            detachView(view)

            val top = getFirstVisibleOffset() + (position - getFirstVisiblePosition()) * decoratedChildHeight

            // Shifts each view up by its distance from end, less one item height for each
            // earlier-visited row outside the insert ranges.
            view.translationY = -((position - end).toFloat() * decoratedChildHeight - physiallyAdded)

            val bottom = top + decoratedChildHeight
            layoutDecorated(view, 0, top, decoratedChildWidth, bottom)

            val isAppearedFromAlertsAdded = (0 until addedItems.size()).any { i ->
                val positionStart = addedItems.keyAt(i)
                val itemCount = addedItems.valueAt(i)

                currentPosition in positionStart until (positionStart + itemCount)
            }

            // physiallyAdded only grows for rows outside the insert ranges.
            if (!isAppearedFromAlertsAdded) {
                physiallyAdded -= decoratedChildHeight
            }

            attachView(view)

            if (position == end) {
                break
            }

            position--
        }
    }

    /**
     * attach/detach disappearing views
     *
     * @param recycler Recycler to use for fetching potentially cached views for a
     *                 position
     * @param state    Transient state of RecyclerView
     */
    private fun fillDisappearing(recycler: RecyclerView.Recycler, state: RecyclerView.State, alreadyRemovedPositions: SparseBooleanArray?) {
        // All scrap left after the main pass; every holder in it is finally passed to
        // addDisappearingView.
        val scraps = recycler.scrapList
        if (!scraps.any()) {
            return
        }

        removedAtEndPositions.clear()

        val sortedScraps = scraps.sortedBy { it.adapterPosition }

        var removedAtEndCount = 0
        // Marks the run of removed rows at the list end. Example: item count 5 and old positions
        // 4, 3, 1 mark 4 and 3, then stop because 1 is not 2.
        sortedScraps.reversed()
            .takeWhile { it.oldPosition == (state.itemCount - 1) - removedAtEndCount++ }
            .forEach { removedAtEndPositions.put(it.oldPosition, true) }

        for (scrap in sortedScraps) {
            val child = scrap.itemView
            val lp = child.layoutParams as LayoutParams

            if (lp.isItemRemoved) {
                if (state.isPreLayout) {
                    // Counts removed positions collected in onLayoutChildren that lie above this
                    // scrap.
                    val positionsBeforeRemoved = (0 until alreadyRemovedPositions!!.size())
                        .map { alreadyRemovedPositions.keyAt(it) }
                        .count { it < scrap.oldPosition }

                    val isRemovedAtEnd = if (removedAtEndPositions[scrap.oldPosition]) 1 else 0

                    // Example: top 300, item height 100 and one removed row above give a layout
                    // top of 200.
                    val top = child.top - (positionsBeforeRemoved + isRemovedAtEnd) * decoratedChildHeight
                    val bottom = top + decoratedChildHeight

                    // The translation keeps the view drawn at its old top while its layout slot
                    // moves up.
                    child.translationY = (child.top - top).toFloat()

                    layoutDecorated(child, 0, top, decoratedChildWidth, bottom)

                    disappearingViews.add(scrap)
                }
            } else {
                // A scrap not removed gets its post-layout slot from its adapter position, like
                // fill's slot formula.
                if (!state.isPreLayout) {
                    val top = getFirstVisibleOffset() + (lp.viewAdapterPosition - getFirstVisiblePosition()) * decoratedChildHeight
                    val bottom = top + decoratedChildHeight

                    layoutDecorated(child, 0, top, decoratedChildWidth, bottom)

                    disappearingViews.add(scrap)
                }
            }

            addDisappearingView(child)
        }
    }

    private fun cleanRemovingViews() {
        val length = disappearingViews.size
        if (length > 0) {
            var index = 0
            repeat(length) {
                // index is decremented after each removal so the element shifted into that slot is
                // checked next. Example: in [a, b, c] with b stale, c is still checked.
                val viewHolder = disappearingViews[index]
                (viewHolder.itemView.layoutParams as LayoutParams).let {
                    if (!it.isItemRemoved || !viewHolder.itemView.isAttachedToWindow) {
                        disappearingViews.remove(viewHolder)
                        index--
                    }
                }
                index++
            }
        }
    }

    private fun setupItemDimensions(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val hasMoreItems = state.itemCount != 0
        val itemDimensionsAreUnspecified = decoratedChildWidth == 0 || decoratedChildHeight == 0
        // Measures only once, from item 0, and only when items exist; every slot assumes this
        // size.
        if (hasMoreItems && itemDimensionsAreUnspecified) {
            val child = recycler.getViewForPosition(0)
            addView(child)
            measureChildWithMargins(child, 0, 0)

            decoratedChildWidth = getDecoratedMeasuredWidth(child)
            decoratedChildHeight = getDecoratedMeasuredHeight(child)

            // The measuring view goes back to scrap so a later layout can reuse it.
            detachAndScrapView(child, recycler)
        }
    }

    private fun updateLayoutState(
        state: RecyclerView.State,
        top: Int,
        bottom: Int
    ) {
        // Keeps the larger top and smaller bottom seen for each phase, compared with the stored
        // values.
        if (state.isPreLayout) {
            layoutState.preLayoutTop = max(top, layoutState.preLayoutTop)
            layoutState.preLayoutBottom = min(bottom, layoutState.preLayoutBottom)
        } else {
            layoutState.postLayoutTop = max(top, layoutState.postLayoutTop)
            layoutState.postLayoutBottom = min(bottom, layoutState.postLayoutBottom)
        }
    }

    /**
     * Returns total height for all items.
     */
    private fun calculateContentHeight(): Int {
        var topOffset = 0
        var bottomOffset = 0

        // Removed views extend only the bottom, not the top.
        fun processView(view: View, isRemoved: Boolean) {
            if (!isRemoved) {
                topOffset = min(topOffset, getDecoratedTop(view) + view.translationY.toInt())
            }

            bottomOffset = max(bottomOffset, getDecoratedBottom(view) + view.translationY.toInt())
        }

        for (i in 0 until childCount) {
            processView(getChildAt(i)!!, false)
        }

        for (viewHolder in disappearingViews) {
            processView(viewHolder.itemView, true)
        }

        val height = bottomOffset - topOffset

        return when {
            // With no children the height is estimated from item count, keeping at least one
            // item's height.
            childCount == 0 -> {
                max(itemCount, 1) * decoratedChildHeight
            }
            else -> height
        }
    }

    /**
     * Assumes every item has item 0's height.
     */
    private fun getContentHeight(): Int = itemCount * decoratedChildHeight

    private fun getFirstVisibleOffset(): Int {
        return if (decoratedChildHeight == 0) {
            0
        } else {
            // Kotlin's remainder keeps the dividend's sign, so this is 0 or negative. Example:
            // -250 with height 100 gives -50.
            layoutState.scrollingOffset % decoratedChildHeight
        }
    }

    private fun getFirstVisiblePosition(): Int {
        return if (decoratedChildHeight == 0) {
            0
        } else {
            // Example: scrollingOffset -250 with height 100 gives position 2.
            abs(layoutState.scrollingOffset) / decoratedChildHeight
        }
    }

    /**
     * Example: height 300 with five items of 100 gives -200; content that fits gives 0.
     */
    private fun getMaxScrollOffset(): Int = min(0, layoutState.height - getContentHeight())

    private fun getVisibleChildCount(): Int {
        return if (decoratedChildHeight == 0) {
            0
        } else {
            // The partly hidden first slot adds to the space to fill. Example: maxHeight 300 and
            // first offset -50 give 350, which is 4 items.
            getItemsInHeight(
                layoutState.maxHeight - getFirstVisibleOffset(),
                decoratedChildHeight,
                itemCount
            )
        }
    }

    /**
     * scrollingOffset lies between getMaxScrollOffset() and 0; height is the measured height and
     * maxHeight the limit used to count visible slots.
     */
    private class LayoutState(
        var scrollingOffset: Int = 0,
        var preLayoutTop: Int = 0,
        var preLayoutBottom: Int = 0,
        var postLayoutTop: Int = 0,
        var postLayoutBottom: Int = 0,
        var height: Int = 0,
        var maxHeight: Int = 0
    )

    private companion object {
        private fun getItemsInHeight(
            availableHeight: Int,
            height: Int,
            maxItems: Int
        ): Int {
            return when {
                height == 0 -> {
                    0
                }
                else -> {
                    // Ceiling division capped at maxItems. Example: 350 over 100 gives 3 plus 1
                    // for the remainder, so 4.
                    min(maxItems, availableHeight / height + if (availableHeight % height == 0) 0 else 1)
                }
            }
        }
    }
}
