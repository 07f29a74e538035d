/*
 * Help screen with one ViewPager2 page per Mode value, each with a labelled tab. Every page change
 * is logged as a visited screen. A page's position is its Mode's ordinal: the adapter, the tab
 * titles, the analytics and the initial page all index Mode.values() by position. Each when has no
 * else branch, so adding a Mode stops compilation until every mapping covers it.
 */
package com.privario.nucleussmart.fmp.ui.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.privario.nucleussmart.core.model.AnalyticsVisitedScreen
import com.privario.nucleussmart.fmp.R
import com.privario.nucleussmart.fmp.databinding.ActivityFindMyProcessorHelpBinding
import com.privario.nucleussmart.fmp.model.Mode
import com.privario.nucleussmart.fmp.ui.fragment.geolocation.GeolocationHelpFragment
import com.privario.nucleussmart.fmp.ui.fragment.proximity.ProximityHelpFragment
import com.privario.nucleussmart.fmp.util.getComponent
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.HomeButtonMode

/**
 * The help of find my processor: a page for the map and one for nearby, opened on the page of
 * the mode passed in the extra `MODE`.
 */
class FindMyProcessorHelpActivity : BaseActivity() {

    override val homeButtonMode: HomeButtonMode = HomeButtonMode.BACK

    private lateinit var binding: ActivityFindMyProcessorHelpBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.find_my_processor_help_title)

        // The helper inflates the layout, sets it as the content view and returns the binding kept
        // for later use.
        binding = setContentView(ActivityFindMyProcessorHelpBinding::inflate)
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            // The page count follows the enum, so position i is Mode.values()[i].
            override fun getItemCount() = Mode.values().size

            override fun createFragment(position: Int): Fragment = when (Mode.values()[position]) {
                Mode.GEOLOCATION -> GeolocationHelpFragment.newInstance()
                Mode.PROXIMITY -> ProximityHelpFragment.newInstance()
            }
        }
        // attach() links the tabs to the pager, and each tab's text comes from the Mode at its
        // position.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.setText(
                when (Mode.values()[position]) {
                    Mode.GEOLOCATION -> R.string.find_my_processor_switch_mode_geolocation
                    Mode.PROXIMITY -> R.string.find_my_processor_switch_mode_proximity
                }
            )
        }.attach()
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Runs for every selection, whether by swipe, tab tap or setCurrentItem, so each one
            // logs the matching help screen.
            override fun onPageSelected(position: Int) {
                getComponent().provideFmpAnalyticsLogger().logVisitedScreen(
                    when (Mode.values()[position]) {
                        Mode.GEOLOCATION -> AnalyticsVisitedScreen.FMP_MAP_HELP_SCREEN
                        Mode.PROXIMITY -> AnalyticsVisitedScreen.FMP_NEARBY_HELP_SCREEN
                    }
                )
            }
        })

        // Only on first creation; after recreation the pager's saved state restores the page.
        if (savedInstanceState == null) {
            // A missing or non-Mode extra falls back to GEOLOCATION. Passing false jumps straight
            // to the page without smooth scrolling.
            val mode = intent.getSerializableExtra(EXTRA_MODE) as? Mode ?: Mode.GEOLOCATION
            binding.pager.setCurrentItem(mode.ordinal, false)
        }
    }

    private companion object {
        /**
         * The key under which [FindMyProcessorActivity] passes the mode it shows.
         */
        const val EXTRA_MODE = "MODE"
    }
}
