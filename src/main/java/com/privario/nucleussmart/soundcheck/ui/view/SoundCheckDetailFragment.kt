/*
 * Shows one locus's recordings in a list, with a record button, an optional not-available message
 * and a bottom shadow that fades as the last row moves past the shadow's top edge. The parent
 * fragment must implement Listener; record presses, row clicks and swipes are forwarded to it
 * tagged with this fragment's locus. The parent then changes the list through the insert, remove
 * and set methods, and each of these rechecks whether the list or the spacer is shown. Each
 * finished layout pass and each real scroll recomputes the shadow alpha, and animateBottomShadow
 * decides whether the next layout pass fades it.
 */
package com.privario.nucleussmart.soundcheck.ui.view

import android.animation.Animator
import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privario.nucleussmart.core.model.RecordingFile
import com.privario.nucleussmart.sharedresources.util.ResourceUtils
import com.privario.nucleussmart.soundcheck.R
import com.privario.nucleussmart.soundcheck.databinding.FragmentSoundCheckDetailBinding
import com.privario.nucleussmart.soundcheck.ui.adapter.RecordingListAdapter
import com.privario.sabretooth.model.Laterality
import com.privario.sabretooth.model.Locus
import com.privario.sabretooth.ui.callback.SwipeToDeleteCallback
import com.privario.sabretooth.ui.fragment.BaseFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.setGone
import com.google.android.material.snackbar.Snackbar

class SoundCheckDetailFragment : BaseFragment() {

    override val bindingWrapper = ViewBindingWrapper(FragmentSoundCheckDetailBinding::inflate)
    /**
     * Valid only while the view exists, so every member that reads binding must not run before
     * onViewCreated or after the view is destroyed.
     */
    private val binding: FragmentSoundCheckDetailBinding get() = bindingWrapper.requireBinding()
    private val btnRecord get() = binding.btnRecord
    private val recycler get() = binding.recycler
    /**
     * The cast holds only after onViewCreated has installed a RecordingListAdapter.
     */
    private val recordingListAdapter: RecordingListAdapter
        get() = recycler.adapter as RecordingListAdapter
    /**
     * Relies on the anonymous LinearLayoutManager subclass set in onViewCreated.
     */
    private val recordingListLayoutManager: LinearLayoutManager
        get() = recycler.layoutManager as LinearLayoutManager

    /**
     * Set by each list-changing method and read in onLayoutCompleted, so it decides whether the
     * shadow change caused by that change fades in or jumps.
     */
    private var animateBottomShadow = false

    /**
     * Looked up on each access rather than cached; a parent that does not implement Listener
     * raises TargetCastException at the first click or swipe.
     */
    private val listener: Listener
        get() = parentFragment as? Listener
            ?: throw TargetCastException(requireParentFragment(), Listener::class)

    /**
     * Rebuilt from the ordinal that newInstance stored, so the order of Locus.values() must match
     * at both ends.
     */
    val locus: Locus by lazy { Locus.values()[requireArguments().getInt(ARG_LOCUS)] }
    val isUnilateral: Boolean by lazy { requireArguments().getBoolean(ARG_IS_UNILATERAL) }

    /**
     * Kept so that a newer shadow update can cancel a fade that is still running.
     */
    private var bottomShadowAlphaAnimator: Animator? = null
    /**
     * Supplied by newInstance outside the arguments bundle and applied once the adapter exists.
     */
    private var initialRecordingList: List<RecordingFile>? = null

    fun hideNotAvailableMessage() {
        binding.txtNotAvailableReason.setGone(true)
    }

    fun insertRecordingListItem(recordingFile: RecordingFile, position: Int) {
        // Fades only for inserts among existing rows; with 3 items, inserting at 1 gives true,
        // while appending at 3 gives false.
        animateBottomShadow = position < recordingListAdapter.itemCount
        recordingListAdapter.insertItem(recordingFile, position)
        // Deferred so the scroll check sees the layout that includes the new row.
        post { scrollRecyclerOnItemInsert(position) }
        updateNotAvailableMessagePosition(animate = false)
    }

    fun makeSnackbar(@StringRes resId: Int, duration: Int): Snackbar =
        Snackbar.make(btnRecord, resId, duration)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnRecord.setOnClickListener { listener.onRecordButtonClick(locus) }

        recycler.apply {
            adapter = RecordingListAdapter(requireContext()).apply {
                onClickListener = { recordingFile, position ->
                    listener.onRecordingListClick(locus, recordingFile, position)
                }
            }

            layoutManager = object : LinearLayoutManager(requireContext()) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)

                    // Runs after every layout pass, so the shadow reflects row positions after
                    // inserts, removals and resizes.
                    updateBottomShadowAlpha(animate = animateBottomShadow)
                }
            }

            addItemDecoration(RecordingListItemDecoration(context))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // RecyclerView also reports zero-delta scrolls after layout changes; those are
                    // left to onLayoutCompleted so its animate choice is not overridden.
                    if (dx != 0 || dy != 0) {
                        updateBottomShadowAlpha(animate = false)
                    }
                }
            })
        }.also {
            // Runs after the recycler block because setLocus needs the adapter installed there;
            // the Bilateral split flag is not stored and is always false here.
            setLocus(
                laterality = if (isUnilateral) Laterality.Unilateral() else Laterality.Bilateral(
                    split = false
                ),
                locus = locus
            )
        }

        ItemTouchHelper(
            object : SwipeToDeleteCallback(
                bgColor = ContextCompat.getColor(
                    requireContext(),
                    R.color.sound_check_recording_item_delete_background
                ),
                bgRadius = requireContext().resources.getDimension(R.dimen.sound_check_recording_item_radius),
                iconResId = R.drawable.ic_trash,
                iconMargin = requireContext().resources.getDimensionPixelOffset(R.dimen.sound_check_swipe_to_delete_padding_end),
                context = requireContext()
            ) {
                // Only reports the swipe; the row itself is left in the adapter here, and nothing
                // is sent if the holder has no recording.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                    (viewHolder as? RecordingListAdapter.RecordingViewHolder)?.recordingFile?.let { recording ->
                        listener.onRecordingListSwipe(
                            locus,
                            recording,
                            (viewHolder as RecordingListAdapter.RecordingViewHolder).adapterPosition
                        )
                    }
                }

            }).attachToRecyclerView(recycler)

        // Applied on every view creation from the arguments, so the initial state survives view
        // recreation.
        updateRecordingAvailability(requireArguments().getBoolean(ARG_RECORDING_AVAILABLE))
        requireArguments().getCharSequence(ARG_NOT_AVAILABLE_MESSAGE)?.let {
            showNotAvailableMessage(
                it
            )
        }

        // Stays null when the fragment was not built through newInstance, which leaves the list
        // empty.
        initialRecordingList?.let { setAllRecordingListItems(it) }
    }

    fun removeRecordingListItem(position: Int) {
        // Removal always fades the shadow, because the last row may now sit higher than before.
        animateBottomShadow = true
        recordingListAdapter.removeItem(position)
        updateNotAvailableMessagePosition(animate = false)
    }

    fun removeRecordingListItem(recordingFile: RecordingFile) {
        // A recording that is not in the adapter gives no position, and nothing happens.
        recordingListAdapter.getPositionForItem(recordingFile)?.let {
            removeRecordingListItem(
                it
            )
        }
    }

    fun setAllRecordingListItems(recordingFiles: List<RecordingFile>) {
        // A full replacement sets the shadow at once, without a fade.
        animateBottomShadow = false
        recordingListAdapter.setAllItems(recordingFiles)
        updateNotAvailableMessagePosition(animate = false)
    }

    fun setLocus(laterality: Laterality, locus: Locus) {
        btnRecord.setIconColor(
            ContextCompat.getColor(
                requireContext(),
                ResourceUtils.getLocusColor(laterality, locus)
            )
        )

        // The button color and the adapter both take the same laterality and locus, so rows and
        // button match.
        recordingListAdapter.setLocus(laterality, locus)
    }

    fun showNotAvailableMessage(message: CharSequence) {
        binding.txtNotAvailableReason.apply {
            text = message
            setGone(false)
        }

        updateNotAvailableMessagePosition(animate = false)
    }

    /**
     * @param available True to enable the record button, false to disable it
     */
    fun updateRecordingAvailability(available: Boolean) {
        btnRecord.isEnabled = available
    }

    private fun scrollRecyclerOnItemInsert(insertPosition: Int) {
        // NO_POSITION is mapped to null so that an empty or unlaid-out list can be detected below.
        val firstVisibleItemPosition =
            recordingListLayoutManager.findFirstVisibleItemPosition()
                .takeUnless { it == RecyclerView.NO_POSITION }
        val lastVisibleItemPosition =
            recordingListLayoutManager.findLastVisibleItemPosition()
                .takeUnless { it == RecyclerView.NO_POSITION }

        val layoutMgr = recordingListLayoutManager

        // Returns early when no row is visible. Otherwise it scrolls by one row height toward the
        // new row: with rows 2..5 visible, inserting at 0 scrolls up and inserting at 7 scrolls
        // down, while an insert inside 2..5 does not scroll.
        layoutMgr.findViewByPosition(firstVisibleItemPosition ?: return)?.let { firstView ->
            when {
                firstVisibleItemPosition != null &&
                        insertPosition < firstVisibleItemPosition -> recycler.smoothScrollBy(
                    0,
                    -firstView.height
                )
                lastVisibleItemPosition != null &&
                        insertPosition > lastVisibleItemPosition -> recycler.smoothScrollBy(
                    0,
                    firstView.height
                )
            }
        }
    }

    private fun updateBottomShadowAlpha(animate: Boolean) {
        val b = binding
        val itemCount = this.recordingListAdapter.itemCount
        val lastVisibleItemPosition = this.recordingListLayoutManager.findLastVisibleItemPosition()
        val lastVisibleView = recordingListLayoutManager.findViewByPosition(itemCount - 1)

        val newAlpha = when {
            // When rows remain below the last visible one, more content is hidden, so the shadow
            // is fully opaque.
            lastVisibleItemPosition != RecyclerView.NO_POSITION && lastVisibleItemPosition < itemCount - 1 -> 1f
            else -> lastVisibleView?.let {
                val height = it.height.toFloat()
                val aboveShadowVisibleHeight =
                    it.bottom.toFloat() - b.viewBottomShadow.top.toFloat()
                val offset = aboveShadowVisibleHeight / height

                offset.coerceIn(0.0f, 1.0f)
            } ?: 0f
        }

        // Cancels any running fade first, so two animators never write the alpha at the same time.
        bottomShadowAlphaAnimator?.cancel()
        if (animate) {
            bottomShadowAlphaAnimator =
                ValueAnimator.ofFloat(b.viewBottomShadow.alpha, newAlpha).apply {
                    duration = SHADOW_FADE_ANIMATION_DURATION
                    addUpdateListener { b.viewBottomShadow.alpha = it.animatedValue as Float }
                    start()
                }
        } else {
            b.viewBottomShadow.alpha = newAlpha
        }
    }

    private fun updateNotAvailableMessagePosition(animate: Boolean = true) {
        val b = binding
        // Counted now but applied in the post, so the visibility switch runs after the adapter
        // change has been laid out.
        val listIsEmpty = recordingListAdapter.itemCount == 0

        post {
            b.recycler.setGone(listIsEmpty)
            b.space.setGone(!listIsEmpty)
        }

        // Every caller in this class passes false; ending the container's LayoutTransition
        // animators makes the list, spacer and message jump straight to their final positions.
        if (!animate) {
            b.containerList.layoutTransition
                ?.run {
                    listOf(
                        LayoutTransition.APPEARING,
                        LayoutTransition.DISAPPEARING,
                        LayoutTransition.CHANGE_APPEARING,
                        LayoutTransition.CHANGE_DISAPPEARING,
                        LayoutTransition.CHANGING
                    ).forEach { anim -> getAnimator(anim)?.end() }
                }
        }
    }

    /**
     * Spaces rows evenly. The first row gets the edge margin on top, and the last row gets a
     * bottom inset of the control button's size plus its bottom margin plus the edge margin.
     */
    private class RecordingListItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val horizontalMargin = context.resources
            .getDimensionPixelSize(R.dimen.sound_check_recording_item_horizontal_margin)
        private val topMargin = context.resources
            .getDimensionPixelSize(R.dimen.sound_check_recording_item_vertical_margin)
        private val edgeItemVerticalMargin = context.resources
            .getDimensionPixelSize(R.dimen.sound_check_recording_item_edge_vertical_margin)
        private val bottomMargin = context.resources
            .getDimensionPixelSize(R.dimen.sound_check_control_button_bottom_margin) +
                context.resources
                    .getDimensionPixelOffset(R.dimen.sound_check_control_button_size) +
                edgeItemVerticalMargin

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            val position = parent.getChildAdapterPosition(view)
            outRect.set(
                horizontalMargin,
                if (position == 0) edgeItemVerticalMargin else topMargin,
                horizontalMargin,
                if (position == state.itemCount - 1) bottomMargin else 0
            )
        }
    }

    /**
     * The parent fragment implements this. Each call carries this fragment's locus, and the
     * positions are adapter positions.
     */
    interface Listener {
        fun onRecordButtonClick(locus: Locus)

        fun onRecordingListClick(locus: Locus, recordingFile: RecordingFile, position: Int)

        fun onRecordingListSwipe(locus: Locus, recordingFile: RecordingFile, position: Int)
    }

    companion object {
        private const val ARG_NOT_AVAILABLE_MESSAGE = "NOT_AVAILABLE_MESSAGE"
        private const val ARG_RECORDING_AVAILABLE = "RECORDING_AVAILABLE"
        private const val ARG_IS_UNILATERAL = "IS_UNILATERAL"
        private const val ARG_LOCUS = "LOCUS"

        /**
         * Fade length in milliseconds, for the ValueAnimator.
         */
        private const val SHADOW_FADE_ANIMATION_DURATION = 250L

        fun newInstance(
            locus: Locus,
            laterality: Laterality,
            recordingAvailable: Boolean,
            notAvailableMessage: CharSequence?,
            recordingList: List<RecordingFile>
        ) = SoundCheckDetailFragment().apply {
            arguments = Bundle().also { args ->
                args.putInt(ARG_LOCUS, locus.ordinal)
                // Only whether the laterality is Unilateral is kept; any other laterality is
                // rebuilt as Bilateral without split.
                args.putBoolean(ARG_IS_UNILATERAL, laterality is Laterality.Unilateral)
                args.putBoolean(ARG_RECORDING_AVAILABLE, recordingAvailable)

                // The key is written only for a non-null message, and onViewCreated shows the
                // message only when the key is present.
                notAvailableMessage?.let {
                    args.putCharSequence(ARG_NOT_AVAILABLE_MESSAGE, it)
                }
            }

            // Held in a field rather than in the bundle and applied in onViewCreated.
            this.initialRecordingList = recordingList
        }
    }
}
