/*
 * Combines the photos intro and photos default navigations for RemoteCheckPhotosNavigation.
 */
package com.privario.remotecheck.navigation

internal interface DefaultRemoteCheckPhotosNavigation :
    RemoteCheckPhotosNavigation, DefaultPhotosIntroNavigation, DefaultPhotosNavigation
