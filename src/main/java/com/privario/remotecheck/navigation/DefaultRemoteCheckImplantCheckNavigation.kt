package com.privario.remotecheck.navigation

/**
 * Implementation of the [RemoteCheckImplantCheckNavigation] interface that combines the default
 * implant check intro, container and check navigations.
 */
internal interface DefaultRemoteCheckImplantCheckNavigation :
    RemoteCheckImplantCheckNavigation,
    DefaultImplantCheckIntroNavigation,
    DefaultImplantCheckContainerNavigation,
    DefaultImplantCheckNavigation
