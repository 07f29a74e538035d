/*
 * Pairs a fixed camera or mic label with a PermissionState.
 */
package com.privario.sabretooth.analytics

sealed class AvPermission(private val permissionName: String, private val state: PermissionState) {
    data class CameraPermission(private val cameraPermissionState: PermissionState) :
        AvPermission("Camera Permission", cameraPermissionState)

    data class MicPermission(private val cameraPermissionState: PermissionState) :
        AvPermission("Mic Permission", cameraPermissionState)

    /**
     * Recomputed on each read by joining the label and stateName, so CameraPermission(GRANTED)
     * yields "Camera Permission Accepted".
     */
    val description: String
        get() = "$permissionName ${state.stateName}"
}
