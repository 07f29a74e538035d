/*
 * Combines the exit, other and diagnostics dialog notifiers with dismissal in one interface.
 */
package com.privario.remotecheck.core.utils

interface BaseRemoteCheckDialogNotifier :
    RemoteCheckExitDialogNotifier,
    RemoteCheckOtherDialogNotifier,
    RemoteCheckDiagnosticsDialogNotifier,
    Dismissable
