/*
 * Animates RecyclerView item changes by moving each view straight to its post-layout top and then
 * sliding its translationY back to zero, so it appears to travel from where it was drawn before
 * the layout. RecyclerView first calls recordPreLayoutInformation, then one of the animate
 * overrides for each item. That override cancels any running animation on the holder, repositions
 * the view and queues it in a pending list. runPendingAnimations then starts the queued animations
 * and moves each holder into a running list, which it leaves through onAnimationFinished on end or
 * cancel. Content changes are not animated.
 */
package com.privario.nucleussmart.controls.util.view

import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.privario.sabretooth.view.common.SimpleViewPropertyAnimatorListener

/**
 * A simple ItemAnimator implementation.
 *
 * Added, removed and moved items are animated by translating them vertically from their pre-layout
 * positions to their post-layout positions.
 */
class AlertItemAnimator : RecyclerView.ItemAnimator() {

    // region Members
    private val pendingMoveAnimations = mutableListOf<TranslationInfo>() // holds moved items
    private val pendingAddAnimations = mutableListOf<TranslationInfo>() // holds newly added items
    private val pendingRemoveAnimations = mutableListOf<TranslationInfo>() // holds removed items

    /**
     * A holder is added here when its animation starts and removed in onAnimationFinished;
     * isRunning reads only these three lists.
     */
    internal val moveAnimations = mutableListOf<ViewHolder>() // holds moved items currently in motion
    internal val addAnimations = mutableListOf<ViewHolder>() // holds added items currently appearing
    internal val removeAnimations = mutableListOf<ViewHolder>() // holds removed items currently disappearing
    // endregion

    // region Public Methods
    override fun animateAppearance(holder: ViewHolder,
                                   preLayoutInfo: ItemHolderInfo?,
                                   postLayoutInfo: ItemHolderInfo): Boolean {
        resetAnimation(holder)

        // With no pre-layout info the start is where the view is drawn now, its post-layout top
        // plus its current translation.
        val fromY = preLayoutInfo?.top?.toFloat() ?: (postLayoutInfo.top + holder.itemView.translationY)
        val toY = postLayoutInfo.top.toFloat()

        // Example: fromY 100 and toY 250 put the view at top 250 with translationY -150, so it is
        // still drawn at 100 until the animation runs.
        prepareView(holder.itemView, toY.toInt(), toY - fromY)
        pendingAddAnimations.add(TranslationInfo(holder, fromY, toY))

        // Returning true makes RecyclerView call runPendingAnimations later.
        return true
    }

    override fun animateChange(oldHolder: ViewHolder,
                               newHolder: ViewHolder,
                               preLayoutInfo: ItemHolderInfo,
                               postLayoutInfo: ItemHolderInfo): Boolean {
        // Returning false means no animation is run for changes and none is pending, so both
        // holders are reported finished right away.
        dispatchAnimationFinished(oldHolder)
        // The same holder can be passed as both old and new; this check keeps it from being
        // reported finished twice.
        if (newHolder !== oldHolder) {
            dispatchAnimationFinished(newHolder)
        }
        return false
    }

    override fun animateDisappearance(holder: ViewHolder,
                                      preLayoutInfo: ItemHolderInfo,
                                      postLayoutInfo: ItemHolderInfo?): Boolean {
        resetAnimation(holder)

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

        val fromY = preLayoutInfo.top.toFloat()
        val toY: Float =
            if (layoutParams.isItemRemoved) {
                // A removed item has no post-layout position, so its target is its pre-layout top
                // minus its current translation.
                preLayoutInfo.top - holder.itemView.translationY
            }
            else {
                postLayoutInfo!!.top.toFloat()
            }

        // As with appearing items, the view is moved to toY and offset back so it is still drawn
        // at fromY.
        prepareView(holder.itemView, toY.toInt(), toY - fromY)
        pendingRemoveAnimations.add(TranslationInfo(holder, fromY, toY))
        return true
    }

    override fun animatePersistence(holder: ViewHolder,
                                    preLayoutInfo: ItemHolderInfo,
                                    postLayoutInfo: ItemHolderInfo): Boolean {
        resetAnimation(holder)

        val fromY = preLayoutInfo.top.toFloat()
        val toY = postLayoutInfo.top.toFloat()
        prepareView(holder.itemView, toY.toInt(), toY - fromY)

        pendingMoveAnimations.add(TranslationInfo(holder, fromY, toY))
        return true
    }

    override fun endAnimation(item: ViewHolder) {
        ViewCompat.animate(item.itemView).cancel()
    }

    override fun endAnimations() {
        // Queued animations were never started, so each holder's translation is cleared and it is
        // reported finished here.
        listOf(pendingMoveAnimations, pendingAddAnimations, pendingRemoveAnimations).forEach { pending ->
            pending.forEach {
                it.holder.itemView.translationY = 0f
                dispatchAnimationFinished(it.holder)
            }
            pending.clear()
        }
        // Cancelling runs each listener's onAnimationCancel, which removes the holder from its
        // list and reports it; only after that is the overall finish dispatched.
        cancelAll(addAnimations)
        cancelAll(moveAnimations)
        cancelAll(removeAnimations)
        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean {
        // Pending holders are not counted, only those whose animation runPendingAnimations has
        // started.
        return moveAnimations.any() || addAnimations.any() || removeAnimations.any()
    }

    override fun recordPreLayoutInformation(state: RecyclerView.State, viewHolder: ViewHolder, changeFlags: Int, payloads: MutableList<Any>): ItemHolderInfo {
        // The current translation is folded into the recorded top and then cleared, so an item
        // caught mid-animation is recorded where it is drawn: top 300 with translationY -40 gives
        // top 260. toInt drops any fraction.
        val translationY = viewHolder.itemView.translationY.toInt()
        viewHolder.itemView.translationY = 0.toFloat()

        return obtainHolderInfo().apply {
            left = viewHolder.itemView.left
            top = viewHolder.itemView.top + translationY
            right = viewHolder.itemView.right
            bottom = viewHolder.itemView.bottom + translationY
        }
    }

    /**
     * Each queued holder starts its slide and enters a running list; the pending lists are cleared
     * afterwards, so each queued holder is started once.
     */
    override fun runPendingAnimations() {
        pendingMoveAnimations.forEach { animatePersistence(it.holder) }
        pendingAddAnimations.forEach { animateAppearance(it.holder) }
        pendingRemoveAnimations.forEach { animateDisappearance(it.holder) }

        pendingMoveAnimations.clear()
        pendingAddAnimations.clear()
        pendingRemoveAnimations.clear()
    }
    // endregion

    // region Private Methods
    private fun animateAppearance(viewHolder: ViewHolder) {
        // The view already sits at its final top, so animating translationY to 0 over addDuration
        // carries it from its start to its end.
        val animationType = ViewCompat.animate(viewHolder.itemView)
        animationType.setDuration(addDuration)
        animationType.translationY(0.0f)
        animationType.setListener(object : SimpleViewPropertyAnimatorListener() {
            override fun onAnimationCancel(view: View) {
                // The listener is cleared before finishing so it cannot fire again for a later
                // animation on this view.
                animationType.setListener(null)
                onAnimationFinished(addAnimations, viewHolder)
            }

            override fun onAnimationEnd(view: View) {
                animationType.setListener(null)
                onAnimationFinished(addAnimations, viewHolder)
            }
        })
        animationType.start()
        addAnimations.add(viewHolder)
    }

    /**
     * Same slide to translationY 0 as for appearing items, timed by removeDuration and tracked in
     * removeAnimations.
     */
    private fun animateDisappearance(viewHolder: RecyclerView.ViewHolder) {
        val animationType = ViewCompat.animate(viewHolder.itemView)
        animationType.setDuration(removeDuration)
        animationType.translationY(0.0f)
        animationType.setListener(object : SimpleViewPropertyAnimatorListener() {
            override fun onAnimationCancel(view: View) {
                animationType.setListener(null)
                onAnimationFinished(removeAnimations, viewHolder)
            }

            override fun onAnimationEnd(view: View) {
                animationType.setListener(null)
                onAnimationFinished(removeAnimations, viewHolder)
            }
        })
        animationType.start()
        removeAnimations.add(viewHolder)
    }

    /**
     * Same slide to translationY 0, timed by moveDuration and tracked in moveAnimations.
     */
    private fun animatePersistence(viewHolder: ViewHolder) {
        val animationType = ViewCompat.animate(viewHolder.itemView)
        animationType.setDuration(moveDuration)
        animationType.translationY(0.0f)
        animationType.setListener(object : SimpleViewPropertyAnimatorListener() {
            override fun onAnimationCancel(view: View) {
                animationType.setListener(null)
                onAnimationFinished(moveAnimations, viewHolder)
            }

            override fun onAnimationEnd(view: View) {
                animationType.setListener(null)
                onAnimationFinished(moveAnimations, viewHolder)
            }
        })
        animationType.start()
        moveAnimations.add(viewHolder)
    }

    private fun cancelAll(viewHolders: List<ViewHolder>) {
        // The list is copied first because each cancel calls onAnimationFinished, which removes
        // the holder from the list being walked.
        viewHolders.toList().forEach { ViewCompat.animate(it.itemView).cancel() }
    }

    /**
     * Reached from both end and cancel.
     */
    internal fun onAnimationFinished(animations: MutableList<ViewHolder>, viewHolder: ViewHolder) {
        // Reset the view's translation
        viewHolder.itemView.translationY = 0f

        animations.remove(viewHolder)
        dispatchAnimationFinished(viewHolder)
    }

    /**
     * The view keeps its height while its top moves to the post-layout value; the negated
     * translation keeps it drawn at its starting point.
     */
    private fun prepareView(view: View, top: Int, translationY: Float) {
        val viewHeight = view.height
        view.top = top
        view.bottom = top + viewHeight

        view.translationY = -translationY
    }

    private fun resetAnimation(holder: RecyclerView.ViewHolder) {
        // Cancelling runs the cancel listener of any running animation, which clears translation
        // and reports the holder finished, so the new animation starts from zero translation and
        // the holder sits in one list.
        endAnimation(holder)
    }
    // endregion

    // region Nested classes
    private data class TranslationInfo(
        val holder: ViewHolder,
        val fromY: Float,
        val toY: Float
    )
    // endregion
}
