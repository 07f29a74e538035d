/*
 * Handles the screen that sends the user to OS settings for a permission. continuePressed either
 * reports an already granted permission or asks the provider to handle an OS settings grant and
 * sets a flag. When the view appears again, onViewAppearing consumes that flag and either reports
 * the grant or re-triggers the permission dialog.
 */
package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionGrantStatusProvider
import com.privario.remoteassist.chat.model.PermissionState
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class DefaultSettingsPermissionViewModel(
    private val chatNavigation: RemoteAssistChatNavigation,
    private val permissionGrantStatusProvider: PermissionGrantStatusProvider,
    private val processPermissionResponseUseCase: ProcessPermissionResponseUseCase
) : SettingsPermissionViewModel() {

    /**
     * Set only by continuePressed and cleared on the next onViewAppearing, so only the first
     * appearance after leaving for settings is acted on.
     */
    private var isOsPermissionGrantRequired = false

    /**
     * Has no initial value, so observers get nothing until the delayed re-request below fires.
     */
    private val _permissionDialogState = MutableLiveData<PermissionState>()

    override val permissionDialogState: LiveData<PermissionState>
        get() = _permissionDialogState

    override fun continuePressed(permission: Permission) {
        isOsPermissionGrantRequired = !permissionGrantStatusProvider.isPermissionGranted(permission)
        if (isOsPermissionGrantRequired) {
            permissionGrantStatusProvider.onOsSettingsPermissionGrantRequired()
        } else {
            permissionGrantStatusProvider.onPermissionGrantStateChanged(permission)
        }
    }

    override fun onNavigateBack() {
        chatNavigation.onNavigateBack()
    }

    override fun onViewAppearing(permission: Permission) {
        if (isOsPermissionGrantRequired) {
            // Cleared before the grant check, so later appearances do nothing until continue is
            // pressed again while the permission is still missing.
            isOsPermissionGrantRequired = false
            if (permissionGrantStatusProvider.isPermissionGranted(permission)) {
                // Permission was granted in OS settings, report the grant state change
                permissionGrantStatusProvider.onPermissionGrantStateChanged(permission)
            } else {
                // Returned from OS settings without the permission: re-request it after a short delay
                AndroidSchedulers.mainThread().scheduleDirect({
                    _permissionDialogState.value = PermissionState.REQUESTED
                    _permissionDialogState.value = PermissionState.NOT_REQUESTED
                }, 300, TimeUnit.MILLISECONDS)
            }
        }
    }

    override fun processPermissionResponse(permission: Permission, shouldShowPermissionRationale: Boolean) {
        processPermissionResponseUseCase.processPermissionResponse(permission, shouldShowPermissionRationale)
    }

}
