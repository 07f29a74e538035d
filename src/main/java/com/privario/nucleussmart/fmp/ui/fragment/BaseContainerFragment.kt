package com.privario.nucleussmart.fmp.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.privario.nucleussmart.fmp.R
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * A fragment whose view is a container for one child fragment at a time, chosen by tag.
 */
abstract class BaseContainerFragment<V : MvpView, P : Screen.Presenter<V>> : BaseMvpFragment<V, P>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.container_fragment }

    /**
     * Shows the child fragment with the given tag, creating it if needed, and hides the others.
     * An existing child keeps its state.
     */
    protected fun showFragment(tag: String, fragmentCreator: () -> Fragment) {
        val currentFragment = childFragmentManager.findFragmentByTag(tag)
        childFragmentManager.fragments
            .asSequence()
            .filter { it.tag != tag }
            .filterNot { it.isHidden }
            .fold(childFragmentManager.beginTransaction(), FragmentTransaction::hide)
            .apply {
                if (currentFragment != null) show(currentFragment)
                else add(R.id.container_fragment, fragmentCreator(), tag)
            }
            .commitAllowingStateLoss()
    }
}
