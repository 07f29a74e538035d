package com.privario.remoteassist.chat.model

import io.reactivex.Observable
import kotlin.Unit

/**
 * Both streams emit only Unit, so subscribers learn that something changed and must query the
 * getters for details.
 */
interface PermissionGrantStatusProvider {

    /**
     * Observer which can be used to observe if any of permission states has changed.
     * System default value is [Unit].
     */
    val permissionStatusChanged: Observable<Unit>

    /**
     * Observer potentially triggering OS app settings activity where a user can set permissions.
     */
    val settingResolutionRequest: Observable<Unit>

    /**
     * Returns true if permission is granted. False otherwise
     */
    fun isPermissionGranted(permission: Permission): Boolean

    /**
     * Returns true when user owns permission resolution decision on OS app settings screen.
     * Returns false otherwise (permission has been resolved at system level or user hasn't requested it)
     */
    fun getPermissionDeniedState(permission: Permission): Boolean

    /**
     * Sets permission status as denied by the user.
     * @param permission provided permission
     * @param isDenied boolean value allowing to switch a state between denied by the user and other (e.g. resolved at system level)
     */
    fun setPermissionDeniedState(permission: Permission, isDenied: Boolean)

    /**
     * Requests permission resolution in the OS app settings.
     */
    fun onOsSettingsPermissionGrantRequired()

    /**
     * To be called after the permission grant dialogs are ready to trigger permission re-check logic.
     * @param permission provided permission
     */
    fun onPermissionGrantStateChanged(permission: Permission)
}
