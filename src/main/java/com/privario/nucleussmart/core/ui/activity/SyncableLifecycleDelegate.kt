/*
 * Lets any BaseActivity react to configuration sync by acting as the view of a syncable-screen
 * presenter. The presenter comes from the dependency component chosen by the activity's demo mode
 * and is attached at creation. It listens for sync state only between start and stop, and only
 * while connected. It is destroyed with the activity. Its PPT-required and syncing-configuration
 * callbacks go to the app's navigation, and errors are ignored.
 */
package com.privario.nucleussmart.core.ui.activity

import android.app.Activity
import android.os.Bundle

import com.privario.nucleussmart.core.di.NucleusSmartDependencies
import com.privario.nucleussmart.core.isConnected
import com.privario.nucleussmart.core.isDemoMode
import com.privario.nucleussmart.core.navigation
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BaseActivity
import com.privario.sabretooth.util.getProvidedComponent

class SyncableLifecycleDelegate(private val activity: BaseActivity) : SyncableScreen.DefaultView,
        ActivityLifecycleDelegate {

    /**
     * Read fresh on each access, so start and stop can see different connectivity, and a stop may
     * skip stopListenConfigSyncState after a start that called startListenConfigSyncState.
     */
    private val isConnected: Boolean
        get() = isConnected(activity)

    private lateinit var presenter: SyncableScreen.DefaultPresenter

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)

        // Must run before start, stop or destroy, which all read this lateinit field and would
        // otherwise throw.
        presenter = activity
                .getProvidedComponent<NucleusSmartDependencies>(activity.isDemoMode)
                .defaultSyncableScreenPresenter()
        presenter.attachView(this)
    }

    override fun showError(e: SyncableScreen.Error) {
        // No implementation
    }

    override fun onPptRequired() {
        activity.navigation.onPptRequired(activity)
    }

    override fun onSyncingConfiguration() {
        activity.navigation.onSyncingConfiguration(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The presenter is released before the superclass callback runs.
        presenter.destroy()
        super.onActivityDestroyed(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)

        if (isConnected) {
            // if connected then start listening to config sync state
            presenter.startListenConfigSyncState()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)

        if (isConnected) {
            // if connected then stop listening to config sync state when view is stopping
            presenter.stopListenConfigSyncState()
        }
    }

}
