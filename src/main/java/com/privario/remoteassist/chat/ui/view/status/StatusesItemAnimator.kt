package com.privario.remoteassist.chat.ui.view.status

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.privario.sabretooth.view.common.SimpleViewPropertyAnimatorListener

/**
 * Each public animate callback moves the item view to its post-layout top and uses translationY to
 * keep it drawn where it was. It then queues the view. runPendingAnimations later slides every
 * queued view back to translationY 0 and at the same time eases its top padding toward a target.
 */
class StatusesItemAnimator : RecyclerView.ItemAnimator() {

    /**
     * This is the top padding given to the item at adapter position 0 by the padding animation.
     * Every other item eases to zero.
     */
    var paddingTop = 0

    /**
     * The four pending lists are filled by the animate overrides and drained by
     * runPendingAnimations, which clears them after starting everything queued.
     */
    private val pendingMoveAnimations = mutableListOf<TranslationInfo>()
    private val pendingAddAnimations = mutableListOf<TranslationInfo>()
    private val pendingRemoveAnimations = mutableListOf<TranslationInfo>()
    private val pendingPaddingAnimations = mutableListOf<PaddingInfo>()
    /**
     * These lists hold the holders whose animations are running. The animation listeners remove
     * entries, and isRunning reads these lists.
     */
    private val moveAnimations = mutableListOf<RecyclerView.ViewHolder>()
    private val addAnimations = mutableListOf<RecyclerView.ViewHolder>()
    private val removeAnimations = mutableListOf<RecyclerView.ViewHolder>()
    private val paddingAnimations = mutableListOf<PaddingAnimationInfo>()

    override fun animateAppearance(
        holder: RecyclerView.ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo?,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        // Any animation already running on this holder is cancelled first, so its listener reports
        // that holder finished before the new animation is queued.
        resetAnimation(holder)

        // New items slide in from one item height above their final top. -deltaY is the height,
        // so translationY starts at -height.
        val deltaY = -holder.itemView.measuredHeight.toFloat()
        val toY = postLayoutInfo.top.toFloat()

        // The view is snapped to toY, then shifted up by its own height. Animating translationY
        // back to 0 slides it down into place.
        prepareView(holder.itemView, toY.toInt(), -deltaY)

        pendingAddAnimations.add(TranslationInfo(holder, deltaY, toY))
        pendingPaddingAnimations.add(PaddingInfo(holder))

        return true
    }

    /**
     * No change animation runs: both holders are reported finished at once, and returning false
     * tells RecyclerView nothing is queued for runPendingAnimations.
     */
    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        dispatchAnimationFinished(oldHolder)
        if (newHolder != oldHolder) dispatchAnimationFinished(newHolder)
        return false
    }

    override fun animateDisappearance(
        holder: RecyclerView.ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo?
    ): Boolean {
        resetAnimation(holder)

        val lp = holder.itemView.layoutParams as RecyclerView.LayoutParams

        val fromY = preLayoutInfo.top.toFloat()
        // A removed item has no post-layout position, so it stays at its current top and only the
        // translation moves it.
        val toY = if (lp.isItemRemoved) holder.itemView.top.toFloat() else postLayoutInfo!!.top.toFloat()

        // translationY becomes fromY - toY. For example, fromY 100 and toY 40 give 60, so the view
        // still draws at 100 until it slides to 0.
        prepareView(holder.itemView, toY.toInt(), toY - fromY)

        pendingRemoveAnimations.add(TranslationInfo(holder, fromY, toY))
        pendingPaddingAnimations.add(PaddingInfo(holder))

        return true
    }

    override fun animatePersistence(
        holder: RecyclerView.ViewHolder,
        preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
        postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
    ): Boolean {
        resetAnimation(holder)

        val fromY = preLayoutInfo.top.toFloat()
        val toY = postLayoutInfo.top.toFloat()

        // Moved items use the same offset rule as disappearing ones, so they start at their old
        // top and end at the new one.
        prepareView(holder.itemView, toY.toInt(), toY - fromY)

        pendingMoveAnimations.add(TranslationInfo(holder, fromY, toY))
        pendingPaddingAnimations.add(PaddingInfo(holder))

        return true
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        // Cancelling fires the animation listeners. They remove the holder from its running list
        // and dispatch it as finished.
        ViewCompat.animate(item.itemView).cancel()
        paddingAnimations.firstOrNull { it.holder == item }?.animator?.cancel()
    }

    override fun endAnimations() {
        cancelAll(addAnimations)
        cancelAll(moveAnimations)
        // The lists are copied before iterating, here and in cancelAll, because each cancel
        // listener removes its entry from the list being walked.
        paddingAnimations.toList().forEach { it.animator.cancel() }

        dispatchAnimationsFinished()
    }

    override fun isRunning(): Boolean = moveAnimations.isNotEmpty() ||
        addAnimations.isNotEmpty() ||
        paddingAnimations.isNotEmpty()

    override fun recordPreLayoutInformation(
        state: RecyclerView.State,
        viewHolder: RecyclerView.ViewHolder,
        changeFlags: Int,
        payloads: MutableList<Any>
    ): RecyclerView.ItemAnimator.ItemHolderInfo {
        val view = viewHolder.itemView
        // A view caught mid-animation is recorded where it is drawn: top 50 with translationY 20
        // is recorded as 70. The translation is zeroed so the next animation starts from that
        // spot.
        val currentTranslationY = view.translationY.toInt()
        view.translationY = 0f

        val holderInfo = obtainHolderInfo()

        holderInfo.left = view.left
        holderInfo.top = view.top + currentTranslationY
        holderInfo.right = view.right
        holderInfo.bottom = view.bottom + currentTranslationY

        return holderInfo
    }

    override fun runPendingAnimations() {
        // The private single-argument overloads start the timed animations. Only the holder is
        // taken from each queued entry.
        pendingMoveAnimations.forEach {
            animatePersistence(it.holder)
        }

        pendingAddAnimations.forEach {
            animateAppearance(it.holder)
        }

        pendingRemoveAnimations.forEach {
            animateDisappearance(it.holder)
        }

        pendingPaddingAnimations.forEach {
            animatePadding(it.holder)
        }

        pendingMoveAnimations.clear()
        pendingAddAnimations.clear()
        pendingRemoveAnimations.clear()
        pendingPaddingAnimations.clear()
    }

    private fun animateAppearance(holder: RecyclerView.ViewHolder) {
        startAnimator(addDuration, holder, addAnimations)
    }

    private fun animateDisappearance(holder: RecyclerView.ViewHolder) {
        startAnimator(removeDuration, holder, removeAnimations)
    }

    private fun animatePadding(holder: RecyclerView.ViewHolder) {
        val view = holder.itemView

        val animator = ValueAnimator.ofFloat(0f, 1f)
        // The padding animation always uses changeDuration, whichever kind of change queued it.
        animator.duration = changeDuration
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            // The current padding is read on each frame, so each step closes part of the remaining
            // gap instead of following a fixed line. Going from 40 to a target of 0, value 0.5
            // gives 20, then value 0.6 gives 8, and value 1 lands exactly on the target.
            val top = (view.paddingTop - (view.paddingTop - getTargetPaddingTop(holder)) * value).toInt()
            view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                onComplete(animation)
            }

            override fun onAnimationCancel(animation: Animator) {
                onComplete(animation)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            // This runs on both end and cancel, so a cancelled padding animation stops counting in
            // isRunning.
            private fun onComplete(animation: Animator) {
                paddingAnimations.removeAll { it.animator == animation }
            }
        })

        animator.start()

        // The holder is recorded with its animator so endAnimation can find and cancel it by
        // holder.
        paddingAnimations.add(PaddingAnimationInfo(holder, animator))
    }

    private fun animatePersistence(holder: RecyclerView.ViewHolder) {
        startAnimator(moveDuration, holder, moveAnimations)
    }

    private fun cancelAll(viewHolders: List<RecyclerView.ViewHolder>) {
        viewHolders.toList().forEach { ViewCompat.animate(it.itemView).cancel() }
    }

    // Only the first item gets the top padding
    private fun getTargetPaddingTop(holder: RecyclerView.ViewHolder): Int = if (holder.adapterPosition == 0) paddingTop else 0

    private fun onAnimationFinished(animations: MutableList<RecyclerView.ViewHolder>, holder: RecyclerView.ViewHolder) {
        // Each holder is dispatched as finished exactly once per animation, because the listener
        // is cleared before this runs.
        animations.remove(holder)
        dispatchAnimationFinished(holder)
    }

    private fun prepareView(
        view: View,
        top: Int,
        translationY: Float
    ) {
        val height = view.height

        // Top and bottom move to the new position while keeping the current height, so only
        // translationY carries the visual offset.
        view.top = top
        view.bottom = top + height
        view.translationY = -translationY
    }

    private fun resetAnimation(holder: RecyclerView.ViewHolder) {
        endAnimation(holder)
    }

    private fun startAnimator(
        animationDuration: Long,
        holder: RecyclerView.ViewHolder,
        animations: MutableList<RecyclerView.ViewHolder>
    ) {
        // The holder is listed before the animation starts, so isRunning already reports it.
        animations.add(holder)

        val animation = ViewCompat.animate(holder.itemView)

        animation.setDuration(animationDuration)
        animation.translationY(0f)
        animation.setListener(object : SimpleViewPropertyAnimatorListener() {
            override fun onAnimationCancel(view: View) {
                // Clearing the listener first keeps it from firing again for a later animation on
                // the same view.
                animation.setListener(null)
                onAnimationFinished(animations, holder)
            }

            override fun onAnimationEnd(view: View) {
                animation.setListener(null)
                onAnimationFinished(animations, holder)
            }
        })

        animation.start()
    }

    private class PaddingAnimationInfo(val holder: RecyclerView.ViewHolder, val animator: Animator)
    private data class PaddingInfo(val holder: RecyclerView.ViewHolder)
    private data class TranslationInfo(val holder: RecyclerView.ViewHolder, val fromY: Float, val toY: Float)
}
