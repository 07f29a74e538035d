/*
 * Ties an ordinary fragment to a mosby MVP delegate by forwarding each lifecycle callback to it.
 * Unlike the lifecycle-driven variants, presenter start and stop follow onForegroundChanged, while
 * onStart and onStop only reach the delegate. A subclass may supply a bluetooth-required delegate,
 * which is attached to the fragment at the start of onCreate. The presenter is held in a private
 * field filled through setPresenter.
 */
package com.privario.sabretooth.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.BluetoothRequiredDelegate
import com.privario.sabretooth.util.TargetCastException
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.delegate.FragmentMvpDelegateImpl
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback

/**
 * Base [Fragment] which drives a mosby [FragmentMvpDelegateImpl] through the fragment lifecycle
 * and starts and stops the presenter when the fragment enters or leaves the foreground.
 */
abstract class BaseMvpFragment<V : MvpView, P : Screen.Presenter<V>> :
    BaseFragment(),
    MvpDelegateCallback<V, P>,
    MvpView {

    /**
     * Null until setPresenter runs; any getPresenter call before then, including from
     * onForegroundChanged, throws a NullPointerException.
     */
    private var thePresenter: P? = null

    /**
     * Built lazily on the first forwarded callback; the true flags keep the presenter across
     * configuration changes and while on the back stack.
     */
    private val mvpDelegate: FragmentMvpDelegateImpl<V, P> by lazy {
        val fragment = this as? Fragment ?: throw TargetCastException(this, Fragment::class)
        FragmentMvpDelegateImpl(fragment, this, true, true)
    }

    /**
     * Subclasses override this to opt in; the default null means onCreate attaches nothing.
     */
    open val bluetoothRequiredDelegate: BluetoothRequiredDelegate<*>? = null

    /**
     * Unchecked cast: subclasses must implement V themselves, or a ClassCastException surfaces
     * where the view is used.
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mvpDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hands the delegate the host activity; requireActivity throws when no activity hosts the
        // fragment.
        mvpDelegate.onAttach(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and before the MVP delegate is created. The property is read
        // once here, so an override getter that builds a new object would attach a different
        // instance than later reads return.
        bluetoothRequiredDelegate?.attachToFragment(this)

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

    /**
     * Only the presenter reacts here; the mosby delegate keeps receiving onStart and onStop
     * separately.
     */
    override fun onForegroundChanged(isForeground: Boolean) {
        if (isForeground) {
            presenter.start()
        } else {
            presenter.stop()
        }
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
        // Writing before super keeps the delegate's state in the same bundle.
        mvpDelegate.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onStart()
    }

    override fun onStop() {
        mvpDelegate.onStop()
        super.onStop()
    }
}
