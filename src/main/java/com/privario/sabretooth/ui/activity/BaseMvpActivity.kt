/*
 * Joins a mosby activity MVP delegate and a Screen.Presenter to the lifecycle, on top of
 * BaseActivity's delegates. Callbacks reach the MVP delegate after super on the way up and before
 * super on the way down, so BaseActivity's delegates are wrapped around it. The presenter is
 * started last in onStart and stopped first in onStop. The MVP delegate supplies the presenter
 * through setPresenter.
 */
package com.privario.sabretooth.ui.activity

import android.os.Bundle
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.hannesdorfmann.mosby3.mvp.delegate.ActivityMvpDelegateImpl
import com.hannesdorfmann.mosby3.mvp.delegate.MvpDelegateCallback
import com.privario.sabretooth.screen.Screen

/**
 * Base [BaseActivity] which drives a mosby [ActivityMvpDelegateImpl] through the activity
 * lifecycle and starts and stops the presenter with the activity.
 */
abstract class BaseMvpActivity<V : MvpView, P : Screen.Presenter<V>> :
    BaseActivity(),
    MvpDelegateCallback<V, P>,
    MvpView {

    /**
     * Null until setPresenter runs.
     */
    private var thePresenter: P? = null

    /**
     * Lazy so the delegate is built on first lifecycle use, after construction has finished. The
     * presenter is kept across configuration changes.
     */
    private val mvpDelegate: ActivityMvpDelegateImpl<V, P> by lazy {
        ActivityMvpDelegateImpl(this, this, true)
    }

    override fun getMvpView(): V {
        // Unchecked cast: a subclass must itself implement V, or the mismatch only shows later as
        // a ClassCastException where the view is used.
        @Suppress("UNCHECKED_CAST")
        return this as V
    }

    override fun getPresenter(): P {
        // Throws NullPointerException if called before setPresenter has run.
        return thePresenter!!
    }

    override fun setPresenter(presenter: P) {
        thePresenter = presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mvpDelegate.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        mvpDelegate.onPostCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        mvpDelegate.onStart()
        presenter.start()
    }

    override fun onResume() {
        super.onResume()
        mvpDelegate.onResume()
    }

    override fun onPause() {
        mvpDelegate.onPause()
        super.onPause()
    }

    override fun onStop() {
        // Mirrors onStart: the presenter stops before the MVP delegate and BaseActivity's
        // delegates see the stop.
        presenter.stop()
        mvpDelegate.onStop()
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mvpDelegate.onRestart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onContentChanged() {
        super.onContentChanged()
        mvpDelegate.onContentChanged()
    }

    override fun onDestroy() {
        mvpDelegate.onDestroy()
        super.onDestroy()
    }
}
