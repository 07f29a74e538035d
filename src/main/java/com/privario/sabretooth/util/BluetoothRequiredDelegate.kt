/*
 * Serves as the view of a BluetoothRequired presenter and ties that presenter to an activity's or
 * fragment's lifecycle. Attaching stores the host, attaches this delegate as the presenter's view,
 * then registers an observer. That observer starts and stops the presenter either at create and
 * destroy or at start and stop, as observingLifecycle selects. The observer removes itself when
 * the host is destroyed.
 */
package com.privario.sabretooth.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.privario.sabretooth.connection.BluetoothRequired
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter
import javax.inject.Inject

open class BluetoothRequiredDelegate<V : BluetoothRequired.View> @Inject constructor(val presenter: BluetoothRequired.Presenter<V>) : BluetoothRequired.View {

    private var _activity: FragmentActivity? = null
    private var _fragment: Fragment? = null
    /**
     * Captured when the observer is registered, so set it before attaching; later changes do not
     * affect an observer that is already registered.
     */
    var observingLifecycle = ObserveBetween.CREATE_DESTROY

    private fun Lifecycle.addObserver(observingLifecycle: ObserveBetween): LifecycleObserver {
        val lifecycle = this
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                if (observingLifecycle == ObserveBetween.START_STOP) {
                    presenter.start()
                }
            }

            override fun onStop(owner: LifecycleOwner) {
                if (observingLifecycle == ObserveBetween.START_STOP) {
                    presenter.stop()
                }
            }

            override fun onCreate(owner: LifecycleOwner) {
                if (observingLifecycle == ObserveBetween.CREATE_DESTROY) {
                    presenter.start()
                }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                if (observingLifecycle == ObserveBetween.CREATE_DESTROY) {
                    presenter.stop()
                }

                // Runs in either mode, so the observer is removed once the host is destroyed.
                lifecycle.removeObserver(this)
            }
        }

        addObserver(observer)
        return observer
    }

    private fun attach(lifecycle: Lifecycle) {
        // Throws ClassCastException if the injected presenter is not an MvpBasePresenter.
        @Suppress("UNCHECKED_CAST")
        (presenter as MvpBasePresenter<BluetoothRequired.View>).attachView(this)
        lifecycle.addObserver(observingLifecycle)
    }

    /**
     * Does nothing by default; subclasses can override it to react to Bluetooth changes.
     */
    override fun onBluetoothEnabledStateChanged(enabled: Boolean) {
    }

    fun attachToActivity(activity: FragmentActivity) {
        // Stored so the activity property can return it.
        this._activity = activity
        attach(activity.lifecycle)
    }

    fun attachToFragment(fragment: Fragment) {
        this._fragment = fragment
        attach(fragment.lifecycle)
    }

    /**
     * As a convenience, either the Activity used in the [attachToActivity] or used to create the Fragment in [attachToFragment].
     */
    protected val activity: FragmentActivity?
        get() = _activity ?: _fragment!!.activity

    /**
     * Specifies when observing between:
     *
     * * [CREATE_DESTROY] (default)
     * * [START_STOP]
     */
    enum class ObserveBetween {
        CREATE_DESTROY, START_STOP
    }
}
