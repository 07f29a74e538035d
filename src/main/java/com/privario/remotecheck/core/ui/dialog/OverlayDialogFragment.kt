package com.privario.remotecheck.core.ui.dialog

import android.os.Bundle
import com.privario.remotecare.core.databinding.FragmentDialogOverlayBinding
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

/**
 * A non-cancelable overlay dialog that can show a progress view.
 *
 * Use [OverlayDialogFragment.newInstance] to create a new overlay.
 */
class OverlayDialogFragment : BaseMvpDialogFragment<Screen.EmptyView, Screen.EmptyPresenter>() {

    override val bindingWrapper =
        ViewBindingWrapper(FragmentDialogOverlayBinding::inflate)

    private val binding
        get() = bindingWrapper.requireBinding()

    private val hasProgress: Boolean
        get() = requireArguments().getBoolean(ARG_HAS_PROGRESS, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches never dismiss the overlay; it must be dismissed in
        // code.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()

        if (hasProgress) {
            // The animation starts in onStart and stops in onStop, so it runs only while the
            // dialog is visible.
            binding.progress.startAnimation()
        }
    }

    override fun onStop() {
        if (hasProgress) {
            binding.progress.stopAnimation()
        }

        // The animation stops before the base onStop runs, while the binding is still available.
        super.onStop()
    }

    override fun createPresenter() = Screen.EmptyPresenter

    companion object {

        /**
         * Defaults to false if it is missing, so an overlay built without newInstance shows no
         * progress.
         */
        private const val ARG_HAS_PROGRESS = "HAS_PROGRESS"

        /**
         * Creates a new instance of the overlay dialog fragment.
         *
         * @param hasProgress Whether a progress view should be displayed.
         */
        fun newInstance(hasProgress: Boolean): OverlayDialogFragment {
            return OverlayDialogFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_HAS_PROGRESS, hasProgress)
                }
            }
        }
    }
}
