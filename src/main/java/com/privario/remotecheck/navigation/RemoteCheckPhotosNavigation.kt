package com.privario.remotecheck.navigation

import com.privario.remotecheck.photos.navigation.PhotosIntroNavigation
import com.privario.remotecheck.photos.navigation.PhotosNavigation

/**
 * An interface containing all photo-specific navigation operations.
 */
internal interface RemoteCheckPhotosNavigation : PhotosIntroNavigation,
    PhotosNavigation
