/*
 * Answers permission questions about the app's own package: whether its system details settings
 * screen can be opened, and whether the current top activity should show a fine-location
 * rationale.
 */
package com.privario.sabretooth.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat

class PermissionRequestResolver(private val context: Context) {

    val settingsIntent: Intent
        get() = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", context.packageName, null)
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun canShowApplicationPermissionsSettings(): Boolean {
        // A fresh intent is built on each call, and this is false when no installed activity
        // resolves it.
        return settingsIntent.resolveActivity(context.packageManager) != null
    }

    /**
     * Falls back to false when there is no top activity, or when its get() gives null.
     */
    fun canShowLocationPermissionRequest() =
        context
            .getApplicationState()
            .topActivity?.get()
            ?.let { activity ->
                ActivityCompat.shouldShowRequestPermissionRationale(
                    activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            }
            ?: false
}
