/*
 * Combines several dialog notifier interfaces into one class, adding no members of its own.
 */
package com.privario.remotecheck.core.utils

class RemoteCheckAudioTestDialogNotifier : RemoteCheckAudiometryIssueDialogNotifier,
    RemoteCheckAudiometryCancellableIssueDialogNotifier,
    BaseRemoteCheckDialogNotifier,
    RemoteCheckSecurityTokenIssueDialogNotifier,
    RemoteCheckOverlayDialogNotifier
