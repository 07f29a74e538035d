package com.privario.nucleussmart.welcome.ui.adapter

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeBaseFragment
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeFragmentPage
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeGenericFragment
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeReadyToLoginFragment
import com.privario.nucleussmart.welcome.ui.fragment.WelcomeWelcomeFragment

/**
 * Pages of the welcome tour. Each page's fragment is made once and kept, so the pager's page
 * transformer can reach any page to fade, preload or release it; the page opened first is marked
 * preloaded so it shows its image at once.
 */
class WelcomePagerAdapter(fragment: Fragment, private val initialPage: Int) : FragmentStateAdapter(fragment) {

    private val pages = WelcomeFragmentPage.enabledValues()

    private val fragments = arrayOfNulls<WelcomeBaseFragment<*, *>>(pages.size)

    private val fragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int = pages.size

    override fun createFragment(position: Int): WelcomeBaseFragment<*, *> =
        fragmentAt(position) ?: newFragment(pages[position], position == initialPage).also { fragments[position] = it }

    /**
     * Position of the page shown in [view] (the page's own view or the pager's item holding it),
     * or -1 when no page shows it.
     */
    fun getItemPosition(view: View): Int =
        fragments.indices.indexOfFirst { position -> fragmentAt(position)?.view.let { it != null && (it === view || it.parent === view) } }

    private fun fragmentAt(position: Int): WelcomeBaseFragment<*, *>? =
        fragments[position]
            ?: (fragmentManager.findFragmentByTag("f${getItemId(position)}") as? WelcomeBaseFragment<*, *>)
                ?.also { fragments[position] = it }

    private fun newFragment(page: WelcomeFragmentPage, isPreloaded: Boolean): WelcomeBaseFragment<*, *> =
        when {
            page.hasContent -> WelcomeGenericFragment.newInstance(page, isPreloaded)
            page == WelcomeFragmentPage.READY_TO_LOGIN -> WelcomeReadyToLoginFragment.newInstance()
            else -> WelcomeWelcomeFragment.newInstance()
        }
}
