/*
 * Adapter over Application.ActivityLifecycleCallbacks that gives every callback an empty default
 * body. Implementers override only the events they need, as BaseActivityLifecycleCallbacks does
 * for the started and stopped events.
 */
package com.privario.sabretooth.util.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle

public interface SimpleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

}
