package com.privario.nucleussmart.core.ui.fragment

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.privario.nucleussmart.core.R
import com.privario.sabretooth.view.ProgressView
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * A Fragment that displays a [ProgressView] and a message to the user, with support for completing
 * after a minimum amount of time.
 */
class ProgressFragment : DialogFragment() {

    private var disposable: Disposable? = null
    private var progressView: ProgressView? = null
    private var shownAt: Long? = null
    private var pendingOnHide: (() -> Unit)? = null

    /**
     * Gets the message to show in the [ProgressFragment].
     *
     * @return The message to show.
     */
    private fun getMessage() = arguments?.getString(ARG_MESSAGE) ?: ""

    /**
     * Hides the [ProgressFragment] once it has been shown for at least [minShowTime].
     *
     * @param minShowTime The minimum amount of time the [ProgressFragment] should have been shown before it is hidden.
     * @param onHide A callback to be invoked when the [ProgressFragment] has finished being hidden.
     */
    private fun hide(minShowTime: Long, onHide: () -> Unit) {
        // Before onStart has run shownAt is null, so elapsed counts as zero and the full
        // minShowTime is waited. For example, shown 500 ms ago with a 2000 ms minimum gives a 1500
        // ms delay.
        val elapsed = shownAt?.let { System.currentTimeMillis() - it } ?: 0L
        // Clamped at zero so a dialog already shown longer than minShowTime is hidden on the next
        // tick rather than with a negative delay.
        val delay = max(minShowTime - elapsed, 0L)
        pendingOnHide = onHide
        // Each call replaces the stored disposable, so only the latest pending hide is disposed in
        // onStop; an earlier timer still fires.
        disposable = Completable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // State-loss tolerant because the timer can fire after the host has saved its
                // state.
                dismissAllowingStateLoss()
                onHide()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated instance is dismissed at once, since onSaveInstanceState always stores true
        // and a restored progress dialog would otherwise never receive its hide call.
        if (savedInstanceState?.getBoolean(STATE_DISMISS) == true) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity(), R.style.Theme_App_Dialog_Custom)
        dialog.setContentView(R.layout.fragment_progress)
        // The dialog is non-cancelable so the user cannot dismiss it before the operation reports
        // completion.
        isCancelable = false
        progressView = dialog.findViewById(R.id.view_progress)
        dialog.findViewById<TextView>(R.id.txt_message)!!.text = getMessage()
        return dialog
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks any restored copy for dismissal in onCreate.
        outState.putBoolean(STATE_DISMISS, true)
    }

    override fun onStart() {
        super.onStart()
        progressView?.startAnimation()
        // Stamped on every start, so after a stop and restart the minimum show time is measured
        // from the latest start.
        shownAt = System.currentTimeMillis()
    }

    override fun onStop() {
        progressView?.stopAnimation()
        // Drops a pending hide; onStop dismisses the dialog directly and then runs its onHide
        // callback.
        val hidePending = disposable?.isDisposed == false
        disposable?.dispose()
        dismissAllowingStateLoss()
        if (hidePending) pendingOnHide?.invoke()
        pendingOnHide = null
        super.onStop()
    }

    companion object {

        private const val TAG_PROGRESS = "progress"
        private const val ARG_MESSAGE = "message"
        private const val STATE_DISMISS = "dismiss"

        /** The minimum amount of time to show the [ProgressFragment]. */
        private const val MIN_SHOW_TIME = 2000L

        /**
         * Dismisses an existing [ProgressFragment], if present.
         *
         * @param fragmentManager The [FragmentManager] to find the [ProgressFragment] in.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(TAG_PROGRESS) as ProgressFragment?)
                ?.dismissAllowingStateLoss()
        }

        /**
         * Hides an existing [ProgressFragment], if present. If none is present, [onHide] will be called
         * immediately.
         *
         * @param fragmentManager The [FragmentManager] to find the [ProgressFragment] in.
         * @param minShowTime The minimum amount of time to allow the [ProgressFragment] to show.
         * @param onHide A callback to be invoked when the [ProgressFragment] has finished hiding.
         */
        fun hide(fragmentManager: FragmentManager, minShowTime: Long = MIN_SHOW_TIME, onHide: () -> Unit = {}) {
            // A safe cast returns null if the tag is held by another fragment type, and then
            // onHide runs immediately.
            val progressFragment = fragmentManager.findFragmentByTag(TAG_PROGRESS) as? ProgressFragment
            if (progressFragment == null) {
                onHide()
            } else {
                progressFragment.hide(minShowTime, onHide)
            }
        }

        /**
         * Shows a new [ProgressFragment], if none is present.
         *
         * @param fragmentManager The [FragmentManager] to find the [ProgressFragment] in.
         * @param message The message to show to the user.
         */
        fun show(fragmentManager: FragmentManager, message: String) {
            // At most one progress dialog per FragmentManager; a second show keeps the first
            // message.
            if (fragmentManager.findFragmentByTag(TAG_PROGRESS) == null) {
                val progressFragment = ProgressFragment().apply {
                    arguments = Bundle(1).apply { putString(ARG_MESSAGE, message) }
                }

                // Prevent IllegalStateException when the Activity is in the process of (or has
                // already) had its state saved
                if (!fragmentManager.isStateSaved) {
                    // showNow commits synchronously, so a hide called right after show finds the
                    // fragment by tag.
                    progressFragment.showNow(fragmentManager, TAG_PROGRESS)
                }
            }
        }
    }
}
