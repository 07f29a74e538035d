/*
 * Binds a syncable-screen presenter to the host activity's lifecycle and serves as that
 * presenter's view. On creation it takes the presenter from the activity's component, chosen by
 * demo mode, and attaches itself to it. While connected, start and stop turn listening to
 * configuration sync state on and off. Destruction detaches and destroys the presenter. Sync and
 * PPT callbacks are handed to the navigation object for the activity.
 */
package com.privario.nucleussmart.core.ui.activity.delegate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.privario.nucleussmart.core.getNavigation
import com.privario.nucleussmart.core.isConnected
import com.privario.nucleussmart.core.screen.SyncableScreen
import com.privario.nucleussmart.core.util.getComponent
import com.privario.sabretooth.demo.isDemoMode
import com.privario.sabretooth.ui.activity.ActivityLifecycleDelegate
import com.privario.sabretooth.ui.activity.BaseActivity

/**
 * Activity lifecycle delegate that encapsulates any behaviour related to [SyncableScreen].
 */
class SyncableLifecycleDelegate(private val activity: BaseActivity) :
    ActivityLifecycleDelegate, SyncableScreen.DefaultView {

    /**
     * Assigned only in onActivityCreated, so every later callback depends on that one having run
     * first.
     */
    private lateinit var presenter: SyncableScreen.DefaultPresenter
    /**
     * Read from the activity on every access rather than cached, so start and stop each check the
     * current connection.
     */
    private val isConnected: Boolean
        get() = activity.isConnected

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        presenter = activity.getComponent(activity.isDemoMode()).defaultSyncableScreenPresenter()
        presenter.attachView(this)
    }

    /**
     * Start listening to sync state changes when the activity is started.
     */
    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (isConnected) {
            presenter.startListenConfigSyncState()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        if (isConnected) {
            presenter.stopListenConfigSyncState()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The view is detached before the presenter is destroyed, and super is called last.
        presenter.detachView()
        presenter.destroy()
        super.onActivityDestroyed(activity)
    }

    override fun onSyncingConfiguration() {
        // Runs inside the navigation object's scope, so the call on the delegate's own activity
        // resolves against that scope.
        activity.getNavigation().run { activity.onSyncingConfiguration() }
    }

    /**
     * Sync errors are ignored here.
     */
    override fun showError(e: SyncableScreen.Error) = Unit

    override fun onPptRequired() {
        activity.getNavigation().run { activity.onPptRequired() }
    }
}
