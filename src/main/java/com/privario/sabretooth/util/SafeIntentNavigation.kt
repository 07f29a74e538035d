package com.privario.sabretooth.util

import android.app.Activity
import android.content.Intent

/**
 * SafeIntentNavigation can be used to safely start external intents and respond to cases when the
 * device does not support the intent.
 */
interface SafeIntentNavigation {

    /**
     * An extension on [Activity] that will start the provided [Intent] if the device is able
     * to use it.
     */
    fun Activity.startSafeIntent(intent: Intent)

    /**
     * An extension on [Activity] that will start the provided [Intent] if the device is able
     * to use it.
     *
     * @param onFailedToResolve A callback that will be triggered in the case that the device does
     * not support an [Intent] and will fail to resolve.
     */
    fun Activity.startSafeIntent(
            intent: Intent,
            onFailedToResolve: (Activity) -> Unit
    )

    /**
     * An extension on [Activity] that will start the provided [Intent] if the device is able
     * to use it.
     *
     * @param onResolve A callback that will be triggered in the case that the device is able to
     * resolve the [Intent].
     */
    fun Activity.startSafeIntent(
            intent: Intent,
            onResolve: (Activity, Intent) -> Unit
    )

    /**
     * An extension on [Activity] that will start the provided [Intent] if the device is able
     * to use it.
     *
     * @param onResolve A callback that will be triggered in the case that the device is able to
     * resolve the [Intent].
     * @param onFailedToResolve A callback that will be triggered in the case that the device does
     * not support an [Intent] and will fail to resolve.
     */
    fun Activity.startSafeIntent(
            intent: Intent,
            onResolve: (Activity, Intent) -> Unit,
            onFailedToResolve: (Activity) -> Unit
    )
}
