package com.privario.sabretooth.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.provider.Settings

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Indicate whether the permission is granted
 */
internal fun Context.isPermissionGranted(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PERMISSION_GRANTED

/**
 * Indicate whether the permission is granted
 */
internal fun Fragment.isPermissionGranted(permission: String) =
    requireContext().isPermissionGranted(permission)

/**
 * Indicate whether the permission request is disabled
 *
 * The exact definition in Android of the permission being disabled means it has not been
 * granted to our app and cannot be granted without user intervention.
 *
 * See [shouldShowRequestPermissionRationale] documentation for more information.
 */
internal fun Fragment.isPermissionRequestDisabled(
    permission: String,
    permissionGranted: Boolean? = null
) =
    !(permissionGranted ?: isPermissionGranted(permission))
            && !shouldShowRequestPermissionRationale(permission)

/**
 * Open the app settings
 */
internal fun Fragment.openAppSettings() {
    with(Intent()) {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        addCategory(Intent.CATEGORY_DEFAULT)
        // The package URI points the details screen at this app, and requireContext throws if the
        // fragment is detached.
        data = Uri.parse("package:${requireContext().packageName}")
        // NEW_TASK allows the start even when the context is not an Activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // the recents list, so leaving it returns to the app.
        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        context?.startActivity(this)
    }
}
