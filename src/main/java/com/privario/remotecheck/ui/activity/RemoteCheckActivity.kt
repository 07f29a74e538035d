/*
 * Container activity that uses the remote check home fragment as its entry screen and exposes the
 * remote check navigation through NavigationProvider.
 */
package com.privario.remotecheck.ui.activity

import com.privario.remotecheck.home.ui.fragment.RemoteCheckHomeFragment
import com.privario.remotecheck.navigation.DefaultRemoteCheckNavigation
import com.privario.remotecheck.navigation.RemoteCheckNavigation
import com.privario.sabretooth.ui.activity.BasicContainerActivity
import com.privario.sabretooth.util.NavigationProvider

internal class RemoteCheckActivity : BasicContainerActivity(), NavigationProvider<RemoteCheckNavigation> {

    /**
     * Uses the shared DefaultRemoteCheckNavigation value rather than building navigation for each
     * activity.
     */
    override val navigation = DefaultRemoteCheckNavigation

    override fun createEntryFragment() = RemoteCheckHomeFragment.newInstance()
}
