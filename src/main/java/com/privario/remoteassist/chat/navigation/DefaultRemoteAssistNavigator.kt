/*
 * Maps navigation requests onto the activity's UI. In-app screens become fragments swapped into
 * one container, while external screens launch other activities. showScreen builds a fragment for
 * the requested Screen and first checks the container's current fragment, so a request for the
 * screen already shown is dropped. It then replaces the container contents, with a slide whose
 * direction depends on whether the move is a back navigation. showExternalScreen either opens this
 * app's page in system settings or hands a URL to startSafeUriIntent, and the only UI state any
 * method reads is the fragment currently in the container.
 */
package com.privario.remoteassist.chat.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.privario.remoteassist.chat.R
import com.privario.remoteassist.chat.model.Permission
import com.privario.remoteassist.chat.ui.fragment.AboutFragment
import com.privario.remoteassist.chat.ui.fragment.GetStartedFragment
import com.privario.remoteassist.chat.ui.fragment.HomeFragment
import com.privario.remoteassist.chat.ui.fragment.JoinTheCallFragment
import com.privario.remoteassist.chat.ui.fragment.PostAssistFragment
import com.privario.remoteassist.chat.ui.fragment.RemoteSessionFragment
import com.privario.remoteassist.chat.ui.fragment.permission.PermissionRequestFragment
import com.privario.remoteassist.chat.ui.fragment.permission.PermissionSettingRequestFragment
import com.privario.remoteassist.chat.viewmodel.ExternalScreen
import com.privario.remoteassist.chat.viewmodel.NavigationInformation
import com.privario.remoteassist.chat.viewmodel.Screen
import com.privario.sabretooth.util.enterFullScreenShowStatusBar
import com.privario.sabretooth.util.startSafeUriIntent

/**
 * Every screen change goes through the single container identified by containerId, so the fragment
 * manager passed in must be the one that owns that container; both the lookups and the replace use
 * it.
 */
class DefaultRemoteAssistNavigator(
    private val activity: Activity,
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int
) {

    /**
     * Returns whatever fragment the container holds now, or null before the first screen has been
     * added; every duplicate check and the animation choice in showScreen read it.
     */
    private fun getCurrentFragment(): Fragment? {
        return fragmentManager.findFragmentById(containerId)
    }

    // region openApplicationSystemSettings
    private fun openApplicationSystemSettings() {
        // Builds a package-scheme URI from this app's own package name, so the system opens this
        // app's details page in settings rather than a general settings list.
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", activity.packageName, null))
            .also(activity::startActivity)
    }

    // endregion

    // region showExternalScreen
    fun showExternalScreen(screen: ExternalScreen) {
        // ApplicationSettings and None are matched as single objects and OpenUrl by type because
        // it carries a url; None leaves the screen as it is.
        when (screen) {
            ExternalScreen.ApplicationSettings -> openApplicationSystemSettings()
            is ExternalScreen.OpenUrl -> activity.startSafeUriIntent(screen.url)
            ExternalScreen.None -> Unit
        }
    }

    // endregion

    // region showScreen(navigationInfo)
    private fun checkCurrentPermissionFragment(permission: Permission): Boolean {
        // True only when the container shows a request fragment for this same permission; for
        // example, a camera request on screen does not block a microphone request, which then
        // replaces it.
        return when (val fragment = getCurrentFragment()) {
            is PermissionRequestFragment -> return fragment.permission == permission
            else -> false
        }
    }

    /**
     * Same check as above but for the settings-request fragment, so a plain request fragment for
     * the same permission does not count as a match.
     */
    private fun checkCurrentPermissionSettingsFragment(permission: Permission): Boolean {
        return when (val fragment = getCurrentFragment()) {
            is PermissionSettingRequestFragment -> return fragment.permission == permission
            else -> false
        }
    }

    fun showScreen(info: NavigationInformation) {
        // Runs before the duplicate checks, so it is applied even when the request turns out to be
        // for the current screen and nothing else happens.
        activity.enterFullScreenShowStatusBar(true)

        // Each branch either returns from showScreen early, when a matching fragment is already in
        // the container, or yields a fresh fragment instance for the transaction below.
        val fragment = when (info.screen) {
            Screen.CAMERA_PERMISSION -> {
                val permission = Permission.CAMERA

                // Do not allow transition to same screen
                if (checkCurrentPermissionFragment(permission)) return
                PermissionRequestFragment.newInstance(permission)
            }
            Screen.CAMERA_SETTINGS_PERMISSION -> {
                val permission = Permission.CAMERA

                // Do not allow transition to same screen
                if (checkCurrentPermissionSettingsFragment(permission)) return
                PermissionSettingRequestFragment.newInstance(permission)
            }
            Screen.MICROPHONE_PERMISSION -> {
                val permission = Permission.MICROPHONE

                // Do not allow transition to same screen
                if (checkCurrentPermissionFragment(permission)) return
                PermissionRequestFragment.newInstance(permission)
            }
            Screen.MICROPHONE_SETTINGS_PERMISSION -> {
                val permission = Permission.MICROPHONE

                // Do not allow transition to same screen
                if (checkCurrentPermissionSettingsFragment(permission)) return
                PermissionSettingRequestFragment.newInstance(permission)
            }
            Screen.POST_SESSION -> {
                // Do not allow transition to same screen
                if (getCurrentFragment() is PostAssistFragment) return
                PostAssistFragment.newInstance()
            }
            Screen.WELCOME -> {
                // Do not allow transition to same screen
                if (getCurrentFragment() is HomeFragment) return
                HomeFragment.newInstance()
            }
            Screen.ABOUT -> {
                // Do not allow transition to same screen
                if (getCurrentFragment() is AboutFragment) return
                AboutFragment.newInstance()
            }
            Screen.GET_STARTED -> {
                // Do not allow transition to same screen
                if (getCurrentFragment() is GetStartedFragment) return
                GetStartedFragment.newInstance()
            }
            Screen.JOIN_THE_CALL -> {
                // Do not allow transition to same screen
                if (getCurrentFragment() is JoinTheCallFragment) return
                JoinTheCallFragment.newInstance()
            }
            Screen.REMOTE_SESSION -> {
                // Do not allow transition to same screen
                if (getCurrentFragment() is RemoteSessionFragment) return
                RemoteSessionFragment.newInstance()
            }
        }

        // Committed with commitAllowingStateLoss, so the change goes through even after the
        // activity has saved its state, with the result that this screen change can be missing if
        // the activity is later restored from that saved state.
        fragmentManager.beginTransaction()
            .run {
                // No animation is set for the first fragment, when the container is empty.
                // Otherwise a back navigation slides the new screen in from the left and the old
                // one out to the right, and a forward move does the reverse; run must return the
                // transaction in both branches so the chain continues.
                if (getCurrentFragment() != null) {
                    val (enter, exit) = if (info.isPoppedBack) {
                        Pair(R.anim.slide_in_left, R.anim.slide_out_right)
                    } else {
                        Pair(R.anim.slide_in_right, R.anim.slide_out_left)
                    }
                    setCustomAnimations(enter, exit)
                } else {
                    this
                }
            }
            .replace(containerId, fragment)
            .commitAllowingStateLoss()
    }

    // endregion
}
