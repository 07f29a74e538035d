/*
 * Shows an activity-completed screen whose background, image, title and analytics type all come
 * from arguments written by newInstance. Continue and back both go to the hosting activity's
 * SimpleActivityCompletedNavigation, and back also logs the activity as aborted. SHOW is logged
 * when onFreshViewCreated runs and HIDE when onCleared runs, both with the same type.
 */
package com.privario.remotecheck.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.privario.remotecare.core.databinding.FragmentRemoteCheckActivityCompletionBinding
import com.privario.remotecheck.core.model.AnalyticsActivityType
import com.privario.remotecheck.core.model.AnalyticsScreenOperation
import com.privario.remotecheck.core.navigation.SimpleActivityCompletedNavigation
import com.privario.remotecheck.core.utils.getRemoteCheckAnalyticsLogger
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.getNavigation

class SimpleActivityCompletedFragment : BaseActivityCompletedFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override fun createPresenter() = Screen.EmptyPresenter

    override val backgroundResId: Int
        get() = requireArguments().getInt(ARG_BACKGROUND)

    override val imageResId: Int
        get() = requireArguments().getInt(ARG_IMAGE)

    override val titleResId: Int
        get() = requireArguments().getInt(ARG_TITLE)

    private val type: AnalyticsActivityType
        get() = AnalyticsActivityType.values()[requireArguments().getInt(ARG_TYPE)]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is cast to the completion layout to reach btnContinue, so the base class
        // must inflate that layout; the navigation is looked up anew on each click.
        super.onViewCreated(view, savedInstanceState)

        (bindingWrapper.requireBinding() as FragmentRemoteCheckActivityCompletionBinding).btnContinue.setOnClickListener {
            with(requireActivity().getNavigation<SimpleActivityCompletedNavigation>()) {
                onSimpleActivityCompletedContinue()
            }
        }

        // Back navigates out through onSimpleActivityCompletedExit and then logs ABORTED; Continue
        // logs nothing here.
        onBackPressedHandler = {
            with(requireActivity().getNavigation<SimpleActivityCompletedNavigation>()) {
                onSimpleActivityCompletedExit()
            }
            getRemoteCheckAnalyticsLogger().logActivityCompleted(type, AnalyticsScreenOperation.ABORTED)
        }
    }

    override fun onFreshViewCreated() {
        super.onFreshViewCreated()

        getRemoteCheckAnalyticsLogger().logActivityCompleted(type, AnalyticsScreenOperation.SHOW)
    }

    override fun onCleared() {
        super.onCleared()

        getRemoteCheckAnalyticsLogger().logActivityCompleted(type, AnalyticsScreenOperation.HIDE)
    }

    companion object {

        private const val ARG_BACKGROUND = "BACKGROUND"
        private const val ARG_IMAGE = "IMAGE"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_TYPE = "TYPE"

        fun newInstance(
            @DrawableRes backgroundResId: Int,
            @DrawableRes imageResId: Int,
            @StringRes titleResId: Int,
            activityType: AnalyticsActivityType
        ) = SimpleActivityCompletedFragment().apply {
            // getInt returns 0 for a missing key, which would decode the type as the first enum
            // constant, so arguments must come from this factory.
            arguments = bundleOf(
                ARG_BACKGROUND to backgroundResId,
                ARG_IMAGE to imageResId,
                ARG_TITLE to titleResId,
                ARG_TYPE to activityType.ordinal
            )
        }
    }
}
