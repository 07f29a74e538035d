package com.privario.sabretooth.view

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.privario.sabretooth.util.Deferrer
import com.privario.sabretooth.util.setInvisible
import kotlin.math.max
import kotlin.math.min

/**
 * Provides sticky header functionality. The first view (at position 0) will be anchored to the top
 * of the screen.
 * The layout manager supports an optional irregular section of items which are displayed between the sticky
 * header and the remainder of the list.
 * The layout manager supports an optional footer which is anchored at the end of the items.
 */
class StickyHeaderLayoutManager(
    private val irregularItemsCount: Int,
    private val headerMaxHeight: Int,
    var headerMinHeight: Int,
    val hasFooter: Boolean
) : RecyclerView.LayoutManager() {

    companion object {
        private const val IRREGULAR_ITEM_FIRST_POSITION = 1
    }

    init {
        if (irregularItemsCount < 0) throw IllegalArgumentException(
            "irregularItemsCount must be >= 0 (was $irregularItemsCount)")
    }

    var scrollingOffset = 0
        private set

    private var decoratedHeaderWidth = 0

    private var decoratedChildWidth = 0
    private var decoratedChildHeight = 0

    private var decoratedFooterWidth = 0
    private var decoratedFooterHeight = 0

    private val viewsCache = SparseArray<View>()

    private val irregularHeights: MutableList<Int> = MutableList(irregularItemsCount+1){0}

    override fun isAutoMeasureEnabled(): Boolean {
        return false
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return true
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {
        return -scrollingOffset
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        return height
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {
        return height - maxScrollOffset
    }

    override fun scrollToPosition(position: Int) {
        scrollingOffset = calculateScrollForPosition(position)
        requestLayout()
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        // Do not predictively layout on scroll
        if (childCount == 0 && state.isPreLayout) return

        setupIrregularItemsDimensions(recycler, state)
        setupItemsDimensions(recycler, state)
        setupHeaderDimensions(recycler, state)
        detachAndScrapAttachedViews(recycler)
        fill(recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || maxScrollOffset == 0) {
            return 0
        }

        // Scrolling in this manager is stored as a non-positive offset: 0 means the list is at its
        // top and maxScrollOffset is the furthest point down. A positive dy moves content up, so
        // the applied child offset is -dy, clamped so the stored offset stays within
        // [maxScrollOffset, 0].
        val isScrollingUp = scrollingOffset - dy > 0
        val hasMoreToScroll = maxScrollOffset < scrollingOffset + dy

        val updatedDistance: Int = when {
            // When a downward scroll would pass maxScrollOffset, the distance is cut to what
            // remains. For example, with offset -80, max -100 and dy 50, the applied distance is
            // max(-50, -20) = -20.
            dy > 0 -> if (hasMoreToScroll) max(-dy, maxScrollOffset - scrollingOffset) else -dy
            isScrollingUp -> min(-dy, -scrollingOffset)
            else -> -dy
        }

        offsetChildrenVertical(updatedDistance)

        // Clamping again keeps the offset in range even when the view height or measured sizes
        // changed since the last pass.
        scrollingOffset = min(0, max(maxScrollOffset, scrollingOffset + updatedDistance))

        fill(recycler, state)

        // The return value is the distance actually consumed, so the caller can detect an edge and
        // stop flinging or show an overscroll effect.
        return -updatedDistance
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Fills the RecyclerView by placing views to the correct bounds and recycling off-screen views.
     */
    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // The height can shrink or the item count can drop between calls, so the offset is
        // re-clamped before positions are derived from it.
        scrollingOffset = min(0, max(maxScrollOffset, scrollingOffset))

        viewsCache.clear()

        // dettach existing views
        if (childCount != 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)!!
                val holder = child.layoutParams as RecyclerView.LayoutParams
                // Children are keyed by adapter position so views that stay visible are reattached
                // rather than rebound, and whatever is left in the cache afterwards is off screen.
                viewsCache.put(holder.viewAdapterPosition, child)
            }

            for (i in 0 until viewsCache.size()) {
                detachView(viewsCache.valueAt(i))
            }
        }
        // header
        layoutHeader(recycler, state, viewsCache[0])
        // The header is laid out separately at the top and must not be recycled with the
        // off-screen views.
        viewsCache.remove(0)
        // other views
        val adapterPositionsToBeVisible = getStartPosition()..calculateEndPosition(state.itemCount)
        for (i in adapterPositionsToBeVisible) {
            // The start position can exceed the item count when the list is short, so out-of-range
            // positions are skipped.
            if (i < 0 || i >= state.itemCount) continue
            val view = viewsCache[i]?.also { v -> viewsCache.remove(i); attachView(v) }
                ?: recycler.getViewForPosition(i).also { v -> addView(v); measureChildWithMargins(v, 0, 0) }

            val childTop = getChildTop(i)
            val childBottom = getChildBottom(i)

            layoutDecorated(view, 0, childTop, getChildDecoratedWidth(i), childBottom)

            // Clip to header shadow
            val clippedRectBounds = view.getClipBounds() ?: Rect()
            // The clip top is the part of the view that lies under the header, limited to [0,
            // measuredHeight]. For example, a view at top 40 under a 100px header keeps only rows
            // 60 and below visible.
            clippedRectBounds.set(0, min(view.measuredHeight, max(0, headerHeight - view.top)),
                view.measuredWidth, view.measuredHeight)
            view.setClipBounds(clippedRectBounds)

            // A view that sits entirely under the header has an empty clip and is hidden, so it
            // cannot draw or take touches over the header.
            view.setInvisible(view.getClipBounds().height() == 0)
        }

        // remove and recycle off-screen views
        for (i in 0 until viewsCache.size()) {
            val value = viewsCache.valueAt(i)

            recycler.recycleView(value)
        }
    }

    val headerHeight: Int
        get() = max(headerMinHeight, min(headerMaxHeight, scrollingOffset + headerMaxHeight))

    val visibleViewsIndexes: Sequence<Int>
        get() = sequenceOf(0) + IntRange(getStartPosition(), calculateEndPosition(itemCount))

    /**
     * @param adapterPosition position in the adapter
     * @return bottom bound for the view for [adapterPosition] in RecyclerView coordinates.
     * Can be larger than [height].
     */
    private fun getChildBottom(adapterPosition: Int): Int {
        return getChildTop(adapterPosition) + getChildDecoratedHeight(adapterPosition)
    }

    /**
     * @param adapterPosition position in the adapter
     * @return decorated width for a view for [adapterPosition] when bound. Decoration includes margins & rects
     */
    private fun getChildDecoratedWidth(adapterPosition: Int): Int {
        return when {
            // Irregular items share the header's width.
            adapterPosition <= irregularItemsCount -> decoratedHeaderWidth
            hasFooter && adapterPosition == itemCount -1 -> decoratedFooterWidth
            else -> decoratedChildWidth
        }
    }

    /**
     * @param adapterPosition position in the adapter
     * @return decorated height for a view for [adapterPosition] when bound. Decoration includes margins & rects
     */
    private fun getChildDecoratedHeight(adapterPosition: Int): Int {
        return when (adapterPosition) {
            0 -> headerHeight
            in IRREGULAR_ITEM_FIRST_POSITION..irregularItemsCount -> irregularHeights[adapterPosition]
            // The footer size is used only for the last position, and only when a footer exists.
            itemCount - 1  -> if (hasFooter) decoratedFooterHeight else decoratedChildHeight
            else -> decoratedChildHeight
        }
    }

    /**
     * @param adapterPosition position in the adapter
     * @return top bound for the view for [adapterPosition] in RecyclerView coordinates.
     * Can be smaller than 0.
     */
    private fun getChildTop(adapterPosition: Int): Int {
        if (adapterPosition == 0) return 0

        // top of the layout
        val headerTop = min(0, headerMaxHeight - headerMinHeight + scrollingOffset)
        // header's bottom bound is a top bound of the first child
        val regularChildrenTop = headerTop + headerHeight

        val irregularTotalHeight = irregularTotalHeight
        return regularChildrenTop +
            when {
                // Index 0 of irregularHeights is never written and stays 0, so summing the first
                // adapterPosition entries gives the heights of the irregular items above this
                // position.
                adapterPosition <= irregularItemsCount -> irregularHeights.take(adapterPosition).sum()
                else -> getChildRelativePosition(adapterPosition) * decoratedChildHeight + irregularTotalHeight
            }
    }

    /**
     * irregularHeights holds irregularItemsCount + 1 entries, so the first regular position maps
     * to 0.
     */
    private fun getChildRelativePosition(adapterPosition: Int) =
        adapterPosition - irregularHeights.size

    /**
     * Scroll range.
     * The resulting value has to be always <= 0.
     */
    private val maxScrollOffset: Int
        get() = min(0, height - (headerMaxHeight +
            // First item is a header: it is taken into account by adding headerMaxHeight
            irregularTotalHeight +
            // Actual number of items is #regularItemsCount + 1 (the header)
            decoratedChildHeight * maxOf(0, regularItemsCount - 1) +
            (if (hasFooter) decoratedFooterHeight else 0)
            ))

    private fun calculateEndPosition(itemCount: Int): Int {
        var position = getStartPosition() - 1
        do {
            val bottom = getChildTop(position + 1)
            // The loop stops at the first position whose top reaches the bottom of the view, or at
            // the last item. It returns the last position laid out, which is start - 1 when
            // nothing fits.
            if (bottom >= height || position + 1 >= itemCount) break
            position++
        } while (true)

        return position
    }

    private fun getStartPosition(): Int {
        val relativeRichPosition = irregularItemsCount + 1
        if (irregularTotalHeight == 0) {
            // With no irregular heights measured, the first position after the header is always
            // the start.
            return IRREGULAR_ITEM_FIRST_POSITION
        }

        val irregularItemsBottom = getChildBottom(irregularItemsCount)
        return when {
            irregularItemsBottom > headerHeight -> {
                // irregular items are displayed
                (IRREGULAR_ITEM_FIRST_POSITION..irregularItemsCount)
                    .first { getChildBottom(it) > headerHeight }
            }
            // irregular section is hidden under the header
            else -> {
                // Skips the regular items whose tops are fully covered by the header. Integer
                // division keeps a partly covered item visible.
                return relativeRichPosition +
                    if (0 != decoratedChildHeight) {
                        (headerHeight - getChildTop(relativeRichPosition)) /
                            decoratedChildHeight
                    } else {
                        // Before the regular item size is measured, no items are skipped, which
                        // also avoids dividing by zero.
                        0
                    }
            }
        }
    }

    /**
     * Displays a header at adapter position 0. The position is calculated based on overall scroll offset.
     */
    private fun layoutHeader(recycler: RecyclerView.Recycler, state: RecyclerView.State, from: View?) {
        if (state.itemCount == 0) return

        val header = from ?: recycler.getViewForPosition(0).also { addView(it) }

        // The header's layout height follows the collapse state, so it is written back only when
        // it changes, to avoid extra layout requests.
        if (header.layoutParams.height != headerHeight) {
            header.layoutParams = header.layoutParams.apply { this.height = headerHeight }
        }

        measureChildWithMargins(header, 0, 0)

        layoutDecorated(header, 0, 0, header.measuredWidth, headerHeight)

        // Only a cached view needs reattaching; a newly obtained view was already added above.
        if (from != null) {
            attachView(from)
        }
    }

    /**
     * Returns child widths [0] and appropriate height [1] for the given position.
     */
    private fun measureChildAt(adapterPosition: Int, recycler: RecyclerView.Recycler): Pair<Int, Int> = Deferrer().run {
        try {
            val view = recycler.getViewForPosition(adapterPosition).also { v ->
                defer { detachAndScrapView(v, recycler) }
            }
            addView(view)
            measureChildWithMargins(view, 0, 0)

            return getDecoratedMeasuredWidth(view) to getDecoratedMeasuredHeight(view)
        }finally {
            done()
        }
    }

    private fun setupHeaderDimensions(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // The header and footer sizes are measured only once, since a non-zero width marks the
        // header as already measured.
        if (state.itemCount == 0 || decoratedHeaderWidth != 0) return

        (measureChildAt(0, recycler)).let {
            decoratedHeaderWidth = it.first
        }

        if (hasFooter) {
            (measureChildAt(state.itemCount - 1, recycler)).let {
                decoratedFooterWidth = it.first
                decoratedFooterHeight = it.second
            }
        }
    }

    /**
     * Measures height of the views in the irregular part and saves to [irregularHeights].
     */
    private fun setupIrregularItemsDimensions(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        for (i in IRREGULAR_ITEM_FIRST_POSITION..irregularItemsCount) {
            // Irregular slots past the end of the list stay 0.
            if (state.itemCount <= i) break

            (measureChildAt(i, recycler))
                .let { irregularHeights[i] = it.second }
        }
    }

    /**
     * Measures the height and width of the first regular item.
     * The measured size is reused for other items in the grid.
     */
    private fun setupItemsDimensions(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val regularItemsStartPos = irregularItemsCount + 1
        // Measuring is skipped when there is no regular item to measure, or when both dimensions
        // are already known. Every regular item is assumed to share this size.
        if (state.itemCount - (if (hasFooter) 1 else 0) <= regularItemsStartPos ||
            (0 != decoratedChildHeight && 0 != decoratedChildWidth)) return

        (measureChildAt(regularItemsStartPos, recycler))
            .let {
                decoratedChildWidth = it.first
                decoratedChildHeight = it.second
            }
    }

    /**
     * Total height of [irregularItemsCount] single-spanned items
     * @return 0 if there are no such items
     */
    private val irregularTotalHeight: Int
        get() = irregularHeights.sum()

    /**
     * Calculates scroll offset for the given adapter position [position].
     * The resulting value is <= 0.
     */
    private fun calculateScrollForPosition(position: Int): Int {
        var scrollOffset = 0
        if (position > 0) {
            // 1. Max scroll offset
            val headerRange = headerMaxHeight - headerMinHeight

            // 2. Irregular heights to be hidden under the header
            val irrDeltaOffset = irregularHeights.asSequence()
                    .filter { it > 0 }
                    .take(position - 1)
                    .sum()

            // scrollOffset is negative here, i.e. indicates negative delta
            scrollOffset -= (headerRange + irrDeltaOffset)
        }
        if (position > irregularItemsCount) {
            // 3. Hide all regular items before current position
            val regularItemsBeforeCount = maxOf(0, position - irregularItemsCount - 1)
            scrollOffset -= decoratedChildHeight * regularItemsBeforeCount
        }
        if (hasFooter && position == itemCount - 1) {
            // 4. Include the footer height
            scrollOffset -= decoratedFooterHeight
        }

        // keep scroll in range [maxScrollOffset, 0]
        return min(0, max(maxScrollOffset, scrollOffset))
    }

    /**
     * The items count excluding header, footer and irregular sections
     */
    private val regularItemsCount: Int
        get() = itemCount - irregularItemsCount - (if (hasFooter) 1 else 0)
}
