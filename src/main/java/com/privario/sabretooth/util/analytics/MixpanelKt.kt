@file:JvmName("MixpanelKt")

package com.privario.sabretooth.util.analytics

import android.content.Context

import com.privario.sabretooth.util.getMetaData
import com.mixpanel.android.mpmetrics.MixpanelAPI

/** Returns Mixpanel API associated with current application. */
fun Context.getMixpanelAPI(): MixpanelAPI {
    val packageName = applicationContext.packageName
    val data = getMetaData(packageName)

    // The manifest meta-data must hold this key; if it is missing the !! throws.
    val token = data.getString("com.mixpanel.projectToken")!!

    // getInstance gives back the same instance for the same token, so calling this again is cheap.
    return MixpanelAPI.getInstance(this, token)
}

/** Returns the Mixpanel distinct id associated with current application. */
fun Context.getMixpanelDistinctId() = getMixpanelAPI().distinctId
