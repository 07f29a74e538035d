/*
 * Adds new-intent and activity-result hooks with empty default bodies, so implementers override
 * only the callbacks they need.
 */
package com.privario.sabretooth.ui.activity

import android.app.Activity
import android.content.Intent
import com.privario.sabretooth.util.callback.SimpleActivityLifecycleCallbacks

interface ActivityLifecycleDelegate : SimpleActivityLifecycleCallbacks {
    fun onActivityNewIntent(activity: Activity, intent: Intent?) {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }
}
