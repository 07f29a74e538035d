package com.privario.remoteassist.chat.model

import android.content.Context
import com.privario.remoteassist.chat.utils.osPermission
import com.privario.sabretooth.util.isPermissionGranted
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlin.Unit

class AndroidPermissionGrantStatusProvider(private val context: Context) : PermissionGrantStatusProvider {

    /**
     * Observer potentially triggering OS app settings activity where a user can set permissions.
     */
    override val settingResolutionRequest: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Observer which can be used to observe if any of permission states has changed.
     * System default value is [Unit].
     */
    override val permissionStatusChanged: BehaviorSubject<Unit> = BehaviorSubject.createDefault(Unit)

    /**
     * One flag per Permission, indexed by ordinal, so adding or reordering enum entries changes
     * which slot each permission uses; all flags start false.
     */
    private val permissionDeniedState = BooleanArray(Permission.values().size)

    override fun getPermissionDeniedState(permission: Permission): Boolean = permissionDeniedState[permission.ordinal]

    override fun isPermissionGranted(permission: Permission): Boolean {
        // Reads the live OS grant each call rather than caching, so it reflects changes made in
        // the OS settings screen.
        return context.isPermissionGranted(permission.osPermission)
    }

    override fun onOsSettingsPermissionGrantRequired() {
        // PublishSubject keeps no value, so a request made before anyone subscribes is lost.
        settingResolutionRequest.onNext(Unit)
    }

    override fun onPermissionGrantStateChanged(permission: Permission) {
        // The permission argument is not used; every change emits the same Unit, so observers must
        // re-query each permission.
        permissionStatusChanged.onNext(Unit)
    }

    override fun setPermissionDeniedState(permission: Permission, isDenied: Boolean) {
        permissionDeniedState[permission.ordinal] = isDenied
        // Emits even when the flag did not change, so observers may see repeated notifications.
        permissionStatusChanged.onNext(Unit)
    }
}
