/*
 * Drives the first permission request screen: continue pulses the dialog state so the view can
 * launch a request, and the OS response is handed to the use case.
 */
package com.privario.remoteassist.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.model.PermissionState
import com.privario.remoteassist.chat.navigation.RemoteAssistChatNavigation
import com.privario.remoteassist.chat.usecase.ProcessPermissionResponseUseCase

class DefaultRequestPermissionViewModel(
    private val chatNavigation: RemoteAssistChatNavigation,
    private val processPermissionResponseUseCase: ProcessPermissionResponseUseCase
) : RequestPermissionViewModel() {

    /**
     * Starts at NOT_REQUESTED so a newly attached observer does not open the dialog.
     */
    private val _permissionDialogState = MutableLiveData(PermissionState.NOT_REQUESTED)

    override val permissionDialogState: LiveData<PermissionState>
        get() = _permissionDialogState

    override fun continuePressed() {
        // Emit REQUESTED and reset to NOT_REQUESTED so observers see a new request on every press
        _permissionDialogState.value = PermissionState.REQUESTED
        // Both assignments dispatch synchronously to active observers; an observer that is
        // inactive at that moment only receives NOT_REQUESTED once it becomes active.
        _permissionDialogState.value = PermissionState.NOT_REQUESTED
    }

    override fun onNavigateBack() {
        chatNavigation.onNavigateBack()
    }

    override fun processPermissionResponse(permission: Permission, shouldShowPermissionRationale: Boolean) {
        processPermissionResponseUseCase.processPermissionResponse(permission, shouldShowPermissionRationale)
    }
}
