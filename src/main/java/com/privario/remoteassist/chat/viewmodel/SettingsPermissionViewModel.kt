package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.LiveData

import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionState
import com.privario.sabretooth.viewmodel.BaseViewModel

/**
 * Interface to handle permission requests in system settings.
 */
abstract class SettingsPermissionViewModel : BaseViewModel() {
    /**
     * Live data for a setting permission.
     */
    abstract val permissionDialogState: LiveData<PermissionState>

    /**
     * Function to call when View is about to be displayed.
     */
    abstract fun onViewAppearing(permission: Permission)

    /**
     * Function to navigate back to the previous screen.
     */
    abstract fun onNavigateBack()

    /**
     * Function to process the user's response to a permission request.
     */
    abstract fun processPermissionResponse(permission: Permission, shouldShowPermissionRationale: Boolean)

    /**
     * Function to process the user's 'Continue' button press.
     */
    abstract fun continuePressed(permission: Permission)
}
