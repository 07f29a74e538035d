/*
 * Ties a dialog fragment to a mosby MVP delegate by forwarding every lifecycle callback to it, and
 * also starts the presenter in onStart and stops it in onStop. The presenter lives in a private
 * field that is filled through setPresenter. On the way in (attach, create, view, start, resume)
 * the delegate runs after super. On the way out (pause, stop, destroy, detach, save) it runs
 * before super.
 */
package com.privario.sabretooth.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.TargetCastException
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.delegate.FragmentMvpDelegateImpl
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback

/**
 * Base [DialogFragment] which drives a mosby [FragmentMvpDelegateImpl] through the fragment
 * lifecycle and starts and stops the presenter together with the fragment.
 */
abstract class BaseMvpDialogFragment<V : MvpView, P : Screen.Presenter<V>> :
    BaseDialogFragment(),
    MvpDelegateCallback<V, P>,
    MvpView {

    /**
     * Null until setPresenter is called; getPresenter throws a NullPointerException while it is
     * still null.
     */
    private var thePresenter: P? = null

    /**
     * Built on first access, which is the first forwarded lifecycle callback. The two true flags
     * ask mosby to keep the presenter across configuration changes and while the fragment sits on
     * the back stack.
     */
    private val mvpDelegate: FragmentMvpDelegateImpl<V, P> by lazy {
        val fragment = this as? Fragment ?: throw TargetCastException(this, DialogFragment::class)
        FragmentMvpDelegateImpl(fragment, this, true, true)
    }

    /**
     * The cast is unchecked because of erasure, so a subclass must itself implement V; otherwise a
     * ClassCastException appears only where the result is used as V.
     */
    override fun getMvpView(): V {
        @Suppress("UNCHECKED_CAST")
        return this as V
    }

    override fun getPresenter(): P {
        return thePresenter!!
    }

    override fun setPresenter(presenter: P) {
        thePresenter = presenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mvpDelegate.onViewCreated(view, savedInstanceState)
    }

    override fun onStart() {
        if (view == null) {
            // Without a view onViewCreated is never called, so the delegate is notified here
            mvpDelegate.onViewCreated(view, null)
        }

        super.onStart()

        // The presenter starts only after super.onStart and the delegate's onStart have both run;
        // onStop undoes these steps in exactly the reverse order.
        mvpDelegate.onStart()
        presenter.start()
    }

    override fun onStop() {
        presenter.stop()
        mvpDelegate.onStop()
        super.onStop()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mvpDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passes the host activity rather than the given context; requireActivity throws if the
        // fragment is not hosted by an activity.
        mvpDelegate.onAttach(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mvpDelegate.onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        mvpDelegate.onDestroyView()
        super.onDestroyView()
    }

    override fun onDetach() {
        mvpDelegate.onDetach()
        super.onDetach()
    }

    override fun onPause() {
        mvpDelegate.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        mvpDelegate.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The delegate writes its state before super, so it lands in the same outState bundle.
        mvpDelegate.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }
}
