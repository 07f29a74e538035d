/*
 * Turns activity lifecycle callbacks into an ApplicationState stream. It counts live activities
 * and keeps the most recent top activity through a weak reference. It pushes a new state into the
 * shared BehaviorSubject only when the foreground flag, the top activity or the count differs from
 * the last emitted value. Activities seen finishing at pause are subtracted early, on the next
 * create or start or on their own stop. They are then remembered so that their later onDestroy
 * does not subtract them again.
 */
package com.privario.sabretooth.manager

import android.app.Activity
import android.os.Bundle
import com.privario.sabretooth.model.ApplicationState
import com.privario.sabretooth.util.callback.BaseActivityLifecycleCallbacks
import io.reactivex.subjects.BehaviorSubject
import java.lang.ref.WeakReference

class ApplicationStateManager(
    private val applicationState: BehaviorSubject<ApplicationState>
) : BaseActivityLifecycleCallbacks() {

    /**
     * The non-null assertion holds because the init block seeds the subject before any callback
     * can read it.
     */
    private val currentState
        get() = applicationState.value!!

    /**
     * Foreground also requires this count to be positive, so a count of zero reads as background
     * whatever isAppForeground() returns.
     */
    private var createdActivities = 0

    /**
     * Weak so the state does not keep a destroyed activity alive; comparisons use the referent, so
     * a new reference to the same activity counts as unchanged.
     */
    private var topActivity: WeakReference<Activity>? = null

    // Activities that reported isFinishing while pausing and are not yet counted as gone
    private val finishingActivities: HashSet<Activity> = HashSet()

    // Activities already subtracted from the count before their onDestroy arrived
    private val finishedActivities: HashSet<Activity> = HashSet()

    /**
     * A value already present in the subject is kept, so a state handed in from elsewhere is not
     * reset to the default.
     */
    init {
        if (!applicationState.hasValue()) {
            applicationState.onNext(ApplicationState.DEFAULT_STATE)
        }
    }

    /**
     * Returns whether a new state was emitted; repeated calls with nothing changed emit nothing.
     */
    private fun postIfChanged(): Boolean {
        val isForeground = isAppForeground() && createdActivities > 0
        val didChangeApplicationState =
            isForeground != currentState.isForeground ||
                    topActivity?.get() != currentState.topActivity?.get() ||
                    createdActivities != currentState.numActivities

        if (didChangeApplicationState) {
            applicationState.onNext(ApplicationState(
                isForeground,
                topActivity,
                createdActivities
            ))
        }
        return didChangeApplicationState
    }

    /**
     * Example: A is running (count 1) and pauses while finishing, then B is created. The count
     * goes to 2, this subtracts 1 for A and moves A to finishedActivities, and A's later onDestroy
     * leaves the count at 1.
     */
    private fun tryToProcessFinishingActivity() {
        // Mark all finishing activities as 'consumed'
        createdActivities -= finishingActivities.size
        finishedActivities.addAll(finishingActivities)
        finishingActivities.clear()
        // With nothing left alive, the top reference is dropped so the state shows no top
        // activity.
        if (createdActivities == 0)
            topActivity = null
        postIfChanged()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        ++createdActivities
        if (topActivity?.get() != activity)
            topActivity = WeakReference(activity)
        tryToProcessFinishingActivity()
        postIfChanged()
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        // The three branches ensure that an activity already subtracted early is not subtracted
        // again when its onDestroy arrives.
        if (finishingActivities.remove(activity)) {
            // Mark as 'consumed'
            --createdActivities
        } else if (finishedActivities.remove(activity)) {
            // Do nothing
        } else {
            // Destroyed without being seen finishing at pause, for example destroyed for a
            // configuration change, so it is subtracted here.
            --createdActivities
        }
        // The top is cleared only when it is the destroyed activity and nothing else remains
        // alive.
        if (topActivity?.get() == activity && createdActivities == 0)
            topActivity = null
        postIfChanged()
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        // Only recorded here; the count changes later, when another activity is created or started
        // or when this one stops.
        if (activity.isFinishing)
            finishingActivities.add(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        if (topActivity?.get() != activity)
            topActivity = WeakReference(activity)
        postIfChanged()
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
        if (topActivity?.get() != activity)
            topActivity = WeakReference(activity)
        tryToProcessFinishingActivity()
        postIfChanged()
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
        // The contains check skips an activity that a create or start in between has already
        // processed.
        if (activity.isFinishing && finishingActivities.contains(activity)) {
            tryToProcessFinishingActivity()
        }
        postIfChanged()
    }
}
