package com.privario.remotecheck.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.privario.remotecare.core.R
import com.privario.remotecare.core.databinding.ViewStickyHeaderScrollBinding
import com.privario.sabretooth.view.StickyHeaderLayoutManager
import kotlin.math.min

/** A scrolling layout with a sticky header, content and footer.
 *
 *  Uses a RecyclerView and a StickyHeaderLayoutManager internally to achieve this.
 */
abstract class StickyHeaderScrollLayout : FrameLayout {

    /**
     * Read once at construction, so the header limit does not follow later display changes.
     */
    private val displayHeight: Int = resources.displayMetrics.heightPixels

    @LayoutRes
    private var headerLayoutId = 0

    @LayoutRes
    private var contentLayoutId = 0

    @LayoutRes
    private var footerLayoutId = 0

    private var minHeaderHeight: Int = 0

    /**
     * Invoked at once when set after the header has been measured, so a late subscriber still gets
     * the callback.
     */
    var onHeaderMeasured: (() -> Unit)? = null
        set(onHeaderMeasured) {
            field = onHeaderMeasured
            // A zero minimum header height means the header has not been measured yet.
            if (onHeaderMeasured != null && minHeaderHeight > 0) {
                onHeaderMeasured.invoke()
            }
        }

    private val backgroundColorDrawable = ColorDrawable(Color.argb(0, 0, 0, 0))

    val scrollingView: View
        get() = recycler

    private val layoutManager: StickyHeaderLayoutManager
        get() = recycler.layoutManager as StickyHeaderLayoutManager

    protected open val maxHeaderHeightRatio: Float
        get() = 0.45f

    private val maxHeaderHeight: Int
        get() = (displayHeight * maxHeaderHeightRatio).toInt()

    protected open val irregularItemCount: Int
        get() = 0

    val maxHeaderTop: Int
        get() {
            val headerMargin = scrollingView.layoutParams as? ViewGroup.MarginLayoutParams
            // Example: a 2000px display with ratio 0.45, a 16px top margin and a 300px minimum
            // header gives 900 + 16 - 300 = 616.
            return maxHeaderHeight.plus(headerMargin?.topMargin ?: 0) - minHeaderHeight
        }

    val scrollOffset: Int
        get() = layoutManager.scrollingOffset

    /**
     * Lazy so the first access inflates the recycler, whichever of the background setup or
     * setupRecyclerView comes first in construction.
     */
    private val recycler by lazy {
        ViewStickyHeaderScrollBinding.inflate(LayoutInflater.from(context), this).recycler
    }
    /** The ViewHolder for this [RecyclerView.Adapter]. */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
        : super(context, attrs, defStyleAttr) {
        background = backgroundColorDrawable
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.StickyHeaderScrollLayout).run {
                headerLayoutId = getResourceId(R.styleable.StickyHeaderScrollLayout_headerLayout, headerLayoutId)
                contentLayoutId = getResourceId(R.styleable.StickyHeaderScrollLayout_contentLayout, contentLayoutId)
                footerLayoutId = getResourceId(R.styleable.StickyHeaderScrollLayout_footerLayout, footerLayoutId)
                recycle()
            }
        }
        /**
         * The layout manager is in place before the adapter is set.
         */
        setupRecyclerView()
        inflateViews()
    }

    private var onScrollListener: RecyclerView.OnScrollListener? = null
    /** Adds an OnScrollListener to the embedded [RecyclerView].
     *
     * Removes any previously registered [RecyclerView.OnScrollListener].
     */
    fun setOnScrollListener(listener: ((Int) -> Unit)) {
        onScrollListener?.let {
            recycler.removeOnScrollListener(it)
        }
        // Captured once, so the listener keeps reading this layout manager even if it is replaced
        // later.
        val layoutManager = layoutManager
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                listener.invoke(layoutManager.scrollingOffset)
            }
        }
        recycler.addOnScrollListener(scrollListener)
        onScrollListener = scrollListener
    }

    /**
     * Sets the `LayoutResID`s for the header, content and footer and inflates the layouts.
     *
     * @param headerLayoutId  The Layout Resource ID for the header.
     * @param contentLayoutId The Layout Resource ID for the content.
     * @param footerLayoutId  The Layout Resource ID for the footer.
     */
    fun setLayoutIds(@LayoutRes headerLayoutId: Int,
                     @LayoutRes contentLayoutId: Int,
                     @LayoutRes footerLayoutId: Int) {
        this.headerLayoutId = headerLayoutId
        this.contentLayoutId = contentLayoutId
        this.footerLayoutId = footerLayoutId
        inflateViews()
    }

    // Sets an adapter holding the header, content and footer as three items, once all layouts are known.
    private fun inflateViews() {
        // Each id stays 0 until set from XML or setLayoutIds, and no adapter is set until all
        // three are known.
        if (headerLayoutId == 0 || contentLayoutId == 0 || footerLayoutId == 0) return
        recycler.adapter = object : RecyclerView.Adapter<ViewHolder>() {
            override fun getItemCount(): Int = 3

            // Position doubles as view type, so each of the three items gets its own layout and is
            // never recycled as another.
            override fun getItemViewType(position: Int): Int = position

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                when (position) {
                    0 -> {
                        bindHeaderView(holder.itemView)
                        // Measured on every header bind, so a header whose content changes height
                        // updates the minimum height.
                        setMinHeaderHeight(measureHeaderHeight(holder.itemView))
                    }
                    1 -> bindContentView(holder.itemView)
                    2 -> bindFooterView(holder.itemView)
                    else -> {
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
                val itemView = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
                return ViewHolder(itemView)
            }

            private fun getLayoutId(viewType: Int) = when (viewType) {
                0 -> headerLayoutId
                1 -> contentLayoutId
                2 -> footerLayoutId
                else -> 0
            }
        }
    }

    abstract fun bindFooterView(footerView: View)

    abstract fun bindContentView(contentView: View)

    abstract fun bindHeaderView(headerView: View)

    private fun measureHeaderHeight(headerView: View): Int {
        headerView.measure(
            View.MeasureSpec.makeMeasureSpec(recycler.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return headerView.measuredHeight
    }

    private fun setMinHeaderHeight(minHeight: Int) {
        minHeaderHeight = minHeight
        layoutManager.headerMinHeight = minHeight
        onHeaderMeasured?.invoke()
    }

    private fun setupRecyclerView() {
        val layoutManager = StickyHeaderLayoutManager(
            irregularItemCount,
            maxHeaderHeight,
            minHeaderHeight,
            true
        )
        recycler.layoutManager = layoutManager
        recycler.addItemDecoration(HeaderDividerItemDecoration(recycler.context))
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Background alpha goes from 0 with the header at full height to 127 with it
                // collapsed. Example: a 300 minimum, 900 maximum and 600 current header height
                // gives 127 - 63 = 64.
                backgroundColorDrawable.color = ColorUtils.setAlphaComponent(
                    backgroundColorDrawable.color,
                    127 - min(
                        (layoutManager.headerHeight - minHeaderHeight) * 127 / (maxHeaderHeight - minHeaderHeight),
                        127
                    )
                )
            }
        })
    }

    /** Call to indicate that the content has changed.
     *
     * This will inform the embedded [RecyclerView] adapter,
     * which will call [bindContentView] which will receive the content view to be bound by the implementing class.
     *
     * @see RecyclerView.Adapter.notifyItemChanged
     */
    protected fun onContentChanged() {
        recycler.adapter?.apply {
            // Position 1 is the content item; positions 0 and 2 are the header and footer.
            notifyItemChanged(1)
        }
    }

    /** Call to indicate that the footer has changed.
     *
     * This will inform the embedded [RecyclerView] adapter,
     * which will call [bindFooterView] which will receive the footer view to be bound by the implementing class.
     *
     * @see RecyclerView.Adapter.notifyItemChanged
     */
    protected fun onFooterChanged() {
        recycler.adapter?.apply {
            notifyItemChanged(2)
        }
    }

    /** Call to indicate that the header has changed.
     *
     * This will inform the embedded [RecyclerView] adapter,
     * which will call [bindHeaderView] which will receive the header view to be bound by the implementing class.
     *
     * @see RecyclerView.Adapter.notifyItemChanged
     */
    protected fun onHeaderChanged() {
        recycler.adapter?.apply {
            notifyItemChanged(0)
        }
    }
}
