/*
 * Joins fragment and toolbar navigation into one contract for implementations to fulfil.
 */
package com.privario.remotecounselling.navigation

interface RemoteCounsellingNavigation :
        RemoteCounsellingFragmentNavigation,
        RemoteCounsellingToolbarNavigation
