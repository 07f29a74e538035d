/*
 * Ties a preference screen to a mosby MVP delegate and also manages the list's animations through
 * a PreferenceAnimatorDelegate. The list view built by the superclass is handed to that delegate
 * when it is created. In onStart the presenter starts and animations are re-enabled last. In
 * onStop the delegate and presenter stop first, and animations are cancelled after super.onStop.
 * The fragment exposes itself as thisFragment to satisfy PreferenceExtensions.
 */
package com.privario.sabretooth.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.privario.sabretooth.screen.Screen
import com.privario.sabretooth.util.TargetCastException
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.delegate.FragmentMvpDelegateImpl
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback

/**
 * Base [PreferenceFragmentCompat] which drives a mosby [FragmentMvpDelegateImpl] through the
 * fragment lifecycle and provides MVP lifecycle callbacks.
 */
abstract class BaseMvpPreferenceFragment<V : MvpView, P : Screen.Presenter<V>> :
    PreferenceFragmentCompat(),
    MvpDelegateCallback<V, P>,
    MvpView,
    PreferenceExtensions {

    /**
     * Null until setPresenter runs; getPresenter throws a NullPointerException before that.
     */
    private var thePresenter: P? = null

    /**
     * Created on the first lifecycle callback; the true flags keep the presenter across
     * configuration changes and on the back stack.
     */
    private val mvpDelegate: FragmentMvpDelegateImpl<V, P> by lazy {
        val fragment = this as? Fragment ?: throw TargetCastException(this, PreferenceFragmentCompat::class)
        FragmentMvpDelegateImpl(fragment, this, true, true)
    }

    /**
     * One per fragment instance; it works on the RecyclerView handed to it in
     * onCreateRecyclerView.
     */
    private val animatorDelegate = PreferenceAnimatorDelegate()

    /**
     * Unchecked cast: subclasses must implement V, or a ClassCastException appears where the view
     * is used.
     */
    override fun getMvpView(): V {
        @Suppress("UNCHECKED_CAST")
        return this as V
    }

    override fun getPresenter(): P {
        return thePresenter!!
    }

    /**
     * Gives PreferenceExtensions members the fragment they operate on.
     */
    override val thisFragment: PreferenceFragmentCompat
        get() = this

    override fun setPresenter(presenter: P) {
        thePresenter = presenter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mvpDelegate.onActivityCreated(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passes the host activity; requireActivity throws when none hosts the fragment.
        mvpDelegate.onAttach(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        // The list is returned unchanged; it is only also handed to the animator delegate, each
        // time the view is built.
        return super.onCreateRecyclerView(inflater, parent, savedInstanceState)
            .also { animatorDelegate.cache(it) }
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
        mvpDelegate.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onStart()
        // Starts after the delegate, so the mosby start has already happened when the presenter
        // starts.
        presenter.start()
        animatorDelegate.reenabledAnimation()
    }

    override fun onStop() {
        // Here the delegate stops before the presenter, the reverse of the dialog variant;
        // animations are cancelled only after super.onStop returns.
        mvpDelegate.onStop()
        presenter.stop()
        super.onStop()
        animatorDelegate.cancelAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mvpDelegate.onViewCreated(view, savedInstanceState)
    }
}
