/*
 * Hosts the welcome tour as a swipeable pager whose starting page comes from the arguments set by
 * newInstance. onViewCreated wires an adapter, a layered background drawable, a fade transformer,
 * a page-change callback and tab indicators around the same pager. As a page fades in, the
 * transformer gives its background layer and its elements the same alpha factor. Past halfway, it
 * frees distant pages and preloads nearby ones. Each page change logs the previous and new page
 * names to the welcome analytics logger. onDestroyView unregisters the callback and disposes the
 * drawable.
 */
package com.privario.nucleussmart.welcome.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.privario.nucleussmart.welcome.databinding.FragmentWelcomeRootBinding
import com.privario.nucleussmart.welcome.ui.adapter.WelcomePagerAdapter
import com.privario.nucleussmart.welcome.util.getComponent
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.view.FadePageTransformer
import com.privario.sabretooth.view.pager.PagerLayerDrawable
import com.google.android.material.tabs.TabLayoutMediator

class WelcomeRoot :
    BaseMvpFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override val bindingWrapper = ViewBindingWrapper(FragmentWelcomeRootBinding::inflate)
    private val binding get() = bindingWrapper.requireBinding()
    private val pager get() = binding.pager

    override fun createPresenter() = Screen.EmptyPresenter

    private lateinit var pageChangeCallback: OnPageChangeCallback
    private lateinit var pagerAdapter: WelcomePagerAdapter
    private var pagerBackground: PagerLayerDrawable? = null
    val currentPageIndex: Int
        get() = pager.currentItem

    override fun onDestroyView() {
        // The callback is assigned in onViewCreated, so it does not exist if the view never got
        // that far.
        if (::pageChangeCallback.isInitialized) {
            pager.unregisterOnPageChangeCallback(pageChangeCallback)
        }
        // Stays null if onViewCreated never assigned it, so the safe call skips disposal in that
        // case.
        pagerBackground?.dispose()

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bundle.getInt falls back to 0 when the argument is absent.
        val currentPage = requireArguments().getInt(ARG_INITIAL_PAGE)
        pagerAdapter = WelcomePagerAdapter(this, currentPage)

        pageChangeCallback = object : OnPageChangeCallback() {
            // Remembers the previously selected page so each log entry can report both where the
            // user came from and where they went.
            private var selectedPosition = currentPageIndex

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                this@WelcomeRoot.getComponent().provideWelcomeAnalyticsLogger()
                        .logAppTourChange(
                                WelcomeFragmentPage.get(selectedPosition).analyticsName,
                                WelcomeFragmentPage.get(position).analyticsName
                        )

                // Updated only after logging, so the next change reports this page as its origin.
                selectedPosition = position
            }
        }

        // One background resource per enabled page, in enabledValues order. The layer index later
        // passed to setLayerAlpha is the adapter position, so this order must match the adapter's
        // page order.
        val toIntArray = WelcomeFragmentPage.enabledValues().map { it.backgroundRes }
        pagerBackground = PagerLayerDrawable(
            requireContext(),
            currentPage,
            toIntArray.toIntArray()
        ).also { drawable ->
            drawable.callback = pager
        }

        pager.apply {
            background = pagerBackground
            adapter = pagerAdapter
            setCurrentItem(currentPage, false)
            // Sets the limit to the page count, which keeps every page's view retained instead of
            // recycled.
            offscreenPageLimit = pagerAdapter.itemCount
            setPageTransformer(object : FadePageTransformer() {
                override fun transformItem(view: View, factor: Float) {
                    val position = pagerAdapter.getItemPosition(view)
                    pagerBackground?.setLayerAlpha(position, factor)

                    // The page whose view is being transformed. Its elementsAlpha tracks the same
                    // factor as its background layer.
                    val current = pagerAdapter.createFragment(position)

                    // Once a page is mostly visible, free pages two steps away and preload its neighbours
                    if (factor > 0.5) {
                        // For example, with 5 pages and position 2 at factor 0.7, pages 0 and 4
                        // are released and pages 1, 2 and 3 are preloaded.
                        if (position > 1) {
                            pagerAdapter.createFragment(position - 2).releaseMemory()
                        }
                        if (position < pagerAdapter.itemCount - 2) {
                            pagerAdapter.createFragment(position + 2).releaseMemory()
                        }

                        if (position > 0) {
                            pagerAdapter.createFragment(position - 1).apply { preloadItems(requireActivity()) }
                        }
                        current.preloadItems(requireActivity())
                        if (position < pagerAdapter.itemCount - 1) {
                            pagerAdapter.createFragment(position + 1).apply { preloadItems(requireActivity()) }
                        }
                    }

                    current.elementsAlpha = factor
                }
            })
            registerOnPageChangeCallback(pageChangeCallback)
        }

        // The configure lambda runs for each tab and removes every tab-selected listener currently
        // on the tab layout.
        TabLayoutMediator(binding.tabLayout, pager, true) { _, _ ->
            binding.tabLayout.clearOnTabSelectedListeners()
        }.attach()
    }

    companion object {

        private const val ARG_INITIAL_PAGE = "INITIAL_PAGE"

        /**
         * Stores the starting page in the arguments, where onViewCreated reads it back.
         */
        fun newInstance(currentPage: Int) = WelcomeRoot().apply {
            arguments = Bundle().apply {
                putInt(ARG_INITIAL_PAGE, currentPage)
            }
        }
    }
}
