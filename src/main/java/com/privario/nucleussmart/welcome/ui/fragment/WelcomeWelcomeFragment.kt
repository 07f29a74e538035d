package com.privario.nucleussmart.welcome.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.privario.nucleussmart.welcome.databinding.FragmentWelcomeWelcomeBinding
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

/**
 * First page of the welcome tour: a greeting and a hint to swipe.
 */
class WelcomeWelcomeFragment : WelcomeBaseFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    companion object {

        fun newInstance() = WelcomeWelcomeFragment()
    }

    override val bindingWrapper: ViewBindingWrapper<FragmentWelcomeWelcomeBinding> =
        ViewBindingWrapper(FragmentWelcomeWelcomeBinding::inflate)

    override var elementsAlpha: Float = 1f
        set(value) {
            field = value
            // Before the view exists this only stores the value; onViewCreated applies it.
            view?.alpha = value
        }

    override fun createPresenter(): Screen.EmptyPresenter = Screen.EmptyPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.alpha = elementsAlpha
    }

    /**
     * Text only, so there is nothing to load or free.
     */
    override fun preloadItems(context: Context) {
    }

    override fun releaseMemory() {
    }
}
