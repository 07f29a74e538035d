package com.privario.nucleussmart.welcome.ui.fragment

import android.content.Context
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment

/**
 * A page of the welcome tour. The pager fades the page's elements while it swipes, and asks it to
 * preload its heavy content when it comes close and to release it when it moves away.
 */
abstract class WelcomeBaseFragment<V : MvpView, P : Screen.Presenter<V>> : BaseMvpFragment<V, P>() {

    /**
     * Alpha of the page's elements, from 0 (hidden) to 1 (shown).
     */
    abstract var elementsAlpha: Float

    abstract fun preloadItems(context: Context)

    abstract fun releaseMemory()
}
