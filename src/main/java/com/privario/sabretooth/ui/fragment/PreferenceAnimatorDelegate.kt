/*
 * Switches off a RecyclerView's item and layout animations and restores them later. cache saves
 * both values and clears them on the recycler; reenabledAnimation posts a delayed Runnable that
 * puts them back, and cancelAnimation removes that pending Runnable.
 */
package com.privario.sabretooth.ui.fragment

import android.view.animation.LayoutAnimationController
import androidx.recyclerview.widget.RecyclerView

/**
 * Helper class for [PreferenceFragmentCompat] to disable RecyclerView animations until re-enabled.
 */
internal class PreferenceAnimatorDelegate {

    private var cache: RecyclerAnimationCache? = null
    private var reenableAction: Runnable? = null

    fun cache(recycler: RecyclerView) {
        cache = RecyclerAnimationCache(recycler, recycler.itemAnimator, recycler.layoutAnimation)
        recycler.itemAnimator = null
        recycler.layoutAnimation = null
    }

    fun cancelAnimation() {
        if (reenableAction != null) {
            cache?.recycler?.removeCallbacks(reenableAction!!)
        }
    }

    fun reenabledAnimation() {
        // Returns when cache was never filled or both saved values were null, so there is nothing
        // to restore.
        if (cache?.itemAnimator == null && cache?.layoutAnimation == null) {
            return
        }

        val validCache = cache!!
        // Clearing cache makes a repeat call return early until cache runs again.
        cache = null

        reenableAction = Runnable {
            validCache.apply()
            reenableAction = null
        }

        validCache.recycler.postDelayed(reenableAction, REENABLE_ANIMATION_DELAY)
    }

    private data class RecyclerAnimationCache(
        val recycler: RecyclerView,
        val itemAnimator: RecyclerView.ItemAnimator?,
        val layoutAnimation: LayoutAnimationController?
    ) {
        fun apply() {
            recycler.itemAnimator = itemAnimator
            recycler.layoutAnimation = layoutAnimation
        }
    }

    private companion object {
        const val REENABLE_ANIMATION_DELAY = 100L
    }
}
