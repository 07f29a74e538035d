/*
 * Concrete class joining the photo-issue dialog methods with Dismissable.
 */
package com.privario.remotecheck.core.utils

class RemoteCheckPhotosDialogNotifier : RemoteCheckPhotosIssuesDialogNotifier, Dismissable
