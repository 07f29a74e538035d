/*
 * Shows a configurable dialog described by a GenericDialog stored in the fragment arguments, and
 * hands button presses to the parent fragment. Each getter re-reads that object from the
 * arguments, so the arguments must be set before the view is created. onViewCreated fills the
 * title, description and buttons only when each has content, and wires both buttons to overridable
 * hooks. By default those hooks forward the dialog and its dialogId to the parent's Listener. The
 * progress bar animates between onStart and onStop, and only when the dialog asks for progress.
 */
package com.privario.remotecheck.core.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.privario.remotecare.core.databinding.FragmentDialogRemoteCheckGenericBinding
import com.privario.remotecheck.core.model.GenericDialog
import com.privario.remotecheck.core.model.Text
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.ui.fragment.BaseMvpDialogFragment
import com.privario.sabretooth.ui.fragment.ViewBindingWrapper
import com.privario.sabretooth.util.TargetCastException
import com.privario.sabretooth.util.isGone
import com.privario.sabretooth.view.ProgressView

abstract class RemoteCheckGenericDialogFragment<V : Screen.View<*>, P : Screen.Presenter<V>> :
    BaseMvpDialogFragment<V, P>() {

    /**
     * Final, so every subclass inflates the same layout that the binding and view getters below
     * rely on.
     */
    final override val bindingWrapper: ViewBindingWrapper<FragmentDialogRemoteCheckGenericBinding> =
        ViewBindingWrapper(FragmentDialogRemoteCheckGenericBinding::inflate)

    protected open val binding: FragmentDialogRemoteCheckGenericBinding
        get() = bindingWrapper.requireBinding()

    protected val descriptionTextView: TextView
        get() = binding.txtDescription

    protected val genericDialog: GenericDialog
        get() = requireArguments().getSerializable(ARG_GENERIC_DIALOG) as GenericDialog

    open val title: CharSequence?
        get() = getStringIfValid(genericDialog.titleResId)

    /**
     * Only a Text.Resource description is shown by default; any other Text type yields null, and
     * the description is not revealed unless a subclass overrides this.
     */
    open val descriptionCharSequence: CharSequence?
        get() = (genericDialog.description as? Text.Resource)
            ?.let { getStringIfValid(it.value) }

    private val hasTitle: Boolean
        get() = title != null

    private val hasDescription: Boolean
        get() = descriptionCharSequence != null

    private val hasPrimaryButton: Boolean
        get() = genericDialog.primaryButtonResId != NO_ID

    private val hasSecondaryButton: Boolean
        get() = genericDialog.secondaryButtonResId != NO_ID
    /**
     * Resolved on every press; requireParentFragment throws when there is no parent, and a parent
     * that does not implement Listener leads to TargetCastException.
     */
    private val listener: Listener
        get() = parentFragment as? Listener
            ?: throw TargetCastException(requireParentFragment(), Listener::class)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside taps dismiss the dialog only when canCancel is true.
        isCancelable = genericDialog.canCancel

        binding.apply {
            progressHorizontal.isGone = !genericDialog.hasProgress

            // Each part is made visible only when it has content; absent parts keep whatever
            // visibility the layout gives them.
            if (hasTitle) {
                txtTitle.apply {
                    text = title
                    isGone = false
                }
            }

            if (hasDescription) {
                txtDescription.apply {
                    text = descriptionCharSequence
                    isGone = false
                }
            }

            if (hasPrimaryButton) {
                btnPrimary.apply {
                    setText(genericDialog.primaryButtonResId)
                    isGone = false
                }
            }

            if (hasSecondaryButton) {
                btnSecondary.apply {
                    setText(genericDialog.secondaryButtonResId)
                    isGone = false
                }
            }

            // Listeners are set on both buttons even when hidden; a hidden button simply never
            // receives clicks.
            btnPrimary.setOnClickListener {
                onPrimaryButtonPressed()
            }

            btnSecondary.setOnClickListener {
                onSecondaryButtonPressed()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        if (genericDialog.hasProgress) {
            binding.progressHorizontal.startAnimation()
        }
    }

    override fun onStop() {
        // Stopped before super.onStop, mirroring the start in onStart, so the animation runs only
        // while the dialog is started.
        if (genericDialog.hasProgress) {
            binding.progressHorizontal.stopAnimation()
        }

        super.onStop()
    }

    protected open fun onPrimaryButtonPressed() {
        listener.onPrimaryButtonPressed(this, genericDialog.dialogId)
    }

    protected open fun onSecondaryButtonPressed() {
        listener.onSecondaryButtonPressed(this, genericDialog.dialogId)
    }

    /**
     * Example: 0 (NO_ID) and null both give null, a nonzero Int is resolved with getText, and a
     * String is returned as is.
     */
    private fun getStringIfValid(any: Any?): CharSequence? = when {
        any is Int && any != NO_ID -> getText(any)
        any is String -> any
        else -> null
    }

    /**
     * Both defaults just dismiss the dialog, allowing state loss so that a press after state is
     * saved does not throw; implementers override them to act on dialogId.
     */
    interface Listener {

        fun onPrimaryButtonPressed(dialog: DialogFragment, dialogId: Int) {
            dialog.dismissAllowingStateLoss()
        }

        fun onSecondaryButtonPressed(dialog: DialogFragment, dialogId: Int) {
            dialog.dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Zero marks an absent title or button resource.
         */
        const val NO_ID = 0
        const val ARG_GENERIC_DIALOG = "GENERIC_DIALOG"
    }
}
