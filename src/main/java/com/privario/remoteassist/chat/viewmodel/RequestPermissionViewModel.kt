package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.LiveData

import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionState
import com.privario.sabretooth.viewmodel.BaseViewModel

/**
 * Interface to handle permission requests.
 */
abstract class RequestPermissionViewModel : BaseViewModel() {
    /**
     * Live data for a permission.
     */
    abstract val permissionDialogState: LiveData<PermissionState>

    /**
     * Function to navigate back to the previous screen.
     */
    abstract fun onNavigateBack()

    /**
     * Function to process the user's response to a permission request.
     */
    abstract fun processPermissionResponse(permission: Permission, shouldShowPermissionRationale: Boolean)

    /**
     * Function to callback when user has Continued from the permission dialog.
     */
    abstract fun continuePressed()
}
