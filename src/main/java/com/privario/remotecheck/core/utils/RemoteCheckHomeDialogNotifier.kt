/*
 * Bundles seven dialog-notifier interfaces and Dismissable into one concrete class, so a single
 * instance carries all their methods.
 */
package com.privario.remotecheck.core.utils

class RemoteCheckHomeDialogNotifier :
    RemoteCheckProcessorStatusErrorDialogNotifier,
    RemoteCheckAshaCompatibilityDialogNotifier,
    RemoteCheckDataIntegrityErrorDialogNotifier,
    RemoteCheckDataSyncErrorDialogNotifier,
    RemoteCheckDataSharingNotEnabledDialogNotifier,
    RemoteCheckConfigurationErrorDialogNotifier,
    RemoteCheckPaymentNotificationDialogNotifier,
    Dismissable
