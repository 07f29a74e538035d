/*
 * Base screen for finishing an activity, where subclasses give the background, image and title
 * resources that onViewCreated applies to the completion layout. The same method switches the
 * toolbar and spacing between normal and demo mode. onResume re-enters full screen with the status
 * bar each time the fragment resumes.
 */
package com.privario.remotecheck.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.privario.remotecare.core.databinding.FragmentRemoteCheckActivityCompletionBinding
import com.privario.remotecheck.core.utils.setupDemoModeMenuItem
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.view.setToolbarTopMarginInWindow
import com.privario.sabretooth.util.view.setViewTopMarginInWindow

/**
 * The activity completed screen shows the activity image and title over a background image.
 */
abstract class BaseActivityCompletedFragment<V : Screen.View<*>, P : Screen.Presenter<V>> :
    BaseMvpFragment<V, P>() {

    override val bindingWrapper: ViewBindingWrapper<FragmentRemoteCheckActivityCompletionBinding> = ViewBindingWrapper(
        FragmentRemoteCheckActivityCompletionBinding::inflate
    )

    @get:DrawableRes
    protected abstract val backgroundResId: Int

    @get:DrawableRes
    protected abstract val imageResId: Int

    @get:StringRes
    protected abstract val titleResId: Int

    override fun onResume() {
        super.onResume()
        enterFullScreenShowStatusBar(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The abstract resource ids are read here, after super.onViewCreated, so subclass values
        // must be ready once the view exists.
        bindingWrapper.requireBinding().run {
            currentActivity.apply {
                setActivityImage(imageResId)
                setTitle(titleResId)
            }
            imgBackground.setImageResource(backgroundResId)

            with(toolbar) {
                visibility = if (isDemoMode()) View.VISIBLE else View.GONE
            }

            // Outside demo mode the scroll view gets the top margin in the window. In demo mode
            // the toolbar gets it instead, with the demo menu item and no navigation icon.
            if (!isDemoMode()) {
                setViewTopMarginInWindow(scroll, false)
            } else {
                layout.apply {
                    // Only the top padding is zeroed, and the other sides keep their values.
                    setPadding(paddingLeft, 0, paddingRight, paddingBottom)
                }
                setToolbarTopMarginInWindow(toolbar)
                setupDemoModeMenuItem(toolbar)
                toolbar.navigationIcon = null
            }
        }
    }
}
