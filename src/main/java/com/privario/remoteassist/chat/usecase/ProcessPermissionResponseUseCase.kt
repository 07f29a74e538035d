package com.privario.remoteassist.chat.usecase

import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider
import com.privario.sabretooth.analytics.logger.RemoteAssistAnalyticsLogger

/**
 * A use case for processing the responses from permission requests.
 */
class ProcessPermissionResponseUseCase(
  private val permissionGrantStatusProvider: PermissionGrantStatusProvider,
  private val analyticsLogger: RemoteAssistAnalyticsLogger
) {

  /**
   * Map the permission response into the app.
   *
   * A granted permission is logged and reported to the grant status provider. A denied permission
   * for which no rationale should be shown is logged and marked as denied.
   */

  fun processPermissionResponse(
    permission: Permission,
    shouldShowPermissionRationale: Boolean
  ) {
    // Grant is read from the provider's current state, not passed in with the response.
    if (permissionGrantStatusProvider.isPermissionGranted(permission)) {
      analyticsLogger.logPermissionEvent(permission.toAvPermission(true))
      permissionGrantStatusProvider.onPermissionGrantStateChanged(permission)
    } else if (!shouldShowPermissionRationale) {
      analyticsLogger.logPermissionEvent(permission.toAvPermission(false))
      permissionGrantStatusProvider.setPermissionDeniedState(permission, isDenied = true)
    }
  }
}
