/*
 * Concrete class joining the payment notification dialog methods with Dismissable.
 */
package com.privario.remotecheck.core.utils

class RemoteCheckPaymentsDialogNotifier : RemoteCheckPaymentNotificationDialogNotifier, Dismissable
