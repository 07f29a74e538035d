/*
 * Maps a Permission and its grant flag to the matching analytics AvPermission.
 */
@file:JvmName("ProcessPermissionResponseUseCaseKt")

package com.privario.remoteassist.chat.usecase

import com.privario.remoteassist.chat.model.Permission
import com.privario.sabretooth.analytics.AvPermission
import com.privario.sabretooth.analytics.PermissionState

fun Permission.toAvPermission(permissionGranted: Boolean): AvPermission {
  // With no else branch, this when must cover every Permission value, so adding a value fails
  // compilation until it is mapped here.
  return when (this) {
    Permission.MICROPHONE -> AvPermission.MicPermission(
      PermissionState.fromBoolean(permissionGranted)
    )

    Permission.CAMERA -> AvPermission.CameraPermission(
      PermissionState.fromBoolean(permissionGranted)
    )
  }
}
