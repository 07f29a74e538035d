/*
 * Collects manufacturer, model, brand, hardware, OS release and SDK level from android.os.Build
 * into a new string-keyed map.
 */
@file:JvmName("SpapiStatisticsKt")

package com.privario.spapi

import android.os.Build

internal fun deviceInfo(): HashMap<String, *> {
    return hashMapOf(
        "manufacturer" to Build.MANUFACTURER,
        "model" to Build.MODEL,
        "brand" to Build.BRAND,
        "hardware" to Build.HARDWARE,
        "release" to Build.VERSION.RELEASE,
        "sdkInt" to Build.VERSION.SDK_INT
    )
}
