/*
 * Concrete class combining overlay, progress-issue and audiometry-issue notifiers with
 * Dismissable.
 */
package com.privario.remotecheck.core.utils

class RemoteCheckProgressDialogNotifier :
    RemoteCheckOverlayDialogNotifier,
    RemoteCheckProgressIssueDialogNotifier,
    RemoteCheckAudiometryIssueDialogNotifier,
    Dismissable
