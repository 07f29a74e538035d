/*
 * Shows the camera-permission rationale dialog and reports the user's choice to the parent
 * fragment when it implements Listener. Both buttons dismiss first and then notify, and cancelling
 * the dialog reports a dismissal.
 */
package com.privario.remotecheck.photos.ui.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.privario.remotecheck.photos.databinding.FragmentPermissionRationaleBinding

/**
 * Explains why the camera permission is needed; the parent fragment, a [Listener], hears whether
 * the user wants to enable the access or not.
 */
class PermissionRationaleDialogFragment : DialogFragment() {

    interface Listener {
        fun onPermissionRationaleDismiss()
        fun onPermissionRationaleEnableAccess()
    }

    /**
     * Read anew on each use and never stored. When the parent is missing or is not a Listener,
     * choices are silently dropped.
     */
    private val listener: Listener?
        get() = parentFragment as? Listener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentPermissionRationaleBinding.inflate(inflater, container, false).apply {
            btnCancel.setOnClickListener {
                dismiss()
                listener?.onPermissionRationaleDismiss()
            }
            btnEnable.setOnClickListener {
                dismiss()
                listener?.onPermissionRationaleEnableAccess()
            }
        }.root

    /**
     * dismiss() from the buttons does not trigger onCancel, so each choice is reported only once.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onPermissionRationaleDismiss()
    }
}
