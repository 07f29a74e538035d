/*
 * Preference screen without MVP that only manages list animations through a
 * PreferenceAnimatorDelegate. The list view is handed to the delegate when it is created,
 * animations are re-enabled after super.onStart, and they are cancelled after super.onStop. It
 * exposes itself as thisFragment for PreferenceExtensions.
 */
package com.privario.sabretooth.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * Base [PreferenceFragmentCompat] which enables preference list animations on start and
 * cancels them on stop.
 */
abstract class BasePreferenceFragment :
    PreferenceFragmentCompat(),
    PreferenceExtensions {

    private val animatorDelegate = PreferenceAnimatorDelegate()

    override val thisFragment: PreferenceFragmentCompat
        get() = this

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // Returns the superclass list unchanged, only passing it to the animator delegate.
        return super.onCreateRecyclerView(inflater, parent, savedInstanceState)
            .also { animatorDelegate.cache(it) }
    }

    override fun onStart() {
        super.onStart()
        animatorDelegate.reenabledAnimation()
    }

    override fun onStop() {
        super.onStop()
        // Runs after super.onStop has returned.
        animatorDelegate.cancelAnimation()
    }
}
