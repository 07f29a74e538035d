/*
 * Base dialog that inflates one shared notification layout and gives subclasses helpers to fill
 * its title, description and buttons, to open a learn-more link, and to close the dialog. Closing
 * goes through dismissDialog, which dismisses, sets isDismissed and then tells the host context,
 * when it implements Listener, whether the dismissal leads to another screen.
 */
package com.privario.nucleussmart.controls.ui.fragment.notification

import androidx.core.view.isVisible

import com.privario.nucleussmart.controls.databinding.DialogFragmentNotificationBinding
import com.privario.nucleussmart.core.startSafeUriIntent
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper

abstract class BaseNotificationDialogFragment<V : Screen.View<*>,
        P : Screen.Presenter<V>> : BaseMvpDialogFragment<V, P>() {

    /**
     * Final, so every subclass shows the same notification layout and the binding getter below
     * always has this binding type.
     */
    final override val bindingWrapper = ViewBindingWrapper(DialogFragmentNotificationBinding::inflate)

    var isDismissed = false

    /**
     * Reads through bindingWrapper on each access, so it can be used only while the wrapper holds
     * a binding, such as from onViewCreated onward.
     */
    protected val binding: DialogFragmentNotificationBinding
        get() = bindingWrapper.requireBinding()

    /**
     * Resolved again on every access; a context that does not implement Listener gets no callback
     * and no error.
     */
    private val listener: Listener?
        get() = context as? Listener

    protected fun updateLayoutContent(
            title: CharSequence,
            description: CharSequence?,
            primaryButtonText: CharSequence,
            secondaryButtonText: CharSequence?,
            hasLearnMore: Boolean
    ) {
        binding.txtTitle.text = title

        binding.txtDescription.text = description
        // The text is set even when it is hidden; a blank value such as "  " hides the view just
        // as null does.
        binding.txtDescription.isVisible = !description.isNullOrBlank()

        binding.btnPrimary.text = primaryButtonText

        binding.btnSecondary.text = secondaryButtonText
        binding.btnSecondary.isVisible = !secondaryButtonText.isNullOrBlank()

        binding.btnLearnMore.isVisible = hasLearnMore
    }

    protected fun showLearnMore(url: String) {
        startSafeUriIntent(url)
    }

    /**
     * The order is dismiss, set the flag, then notify, so the listener already sees isDismissed as
     * true; changingScreen is false unless a caller passes true.
     */
    protected fun dismissDialog(changingScreen: Boolean = false) {
        dismissAllowingStateLoss()
        isDismissed = true
        listener?.onNotificationDialogDismiss(changingScreen)
    }

    interface Listener {
        fun onNotificationDialogDismiss(changingScreen: Boolean)
    }
}
