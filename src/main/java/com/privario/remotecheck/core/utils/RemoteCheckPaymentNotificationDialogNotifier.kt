/*
 * Shows payment-related dialogs on a host fragment. Each method first dismisses all dialogs on the
 * host so its dialog stands alone. It then shows that dialog with showAny, passing a dialog id
 * encoded under the OTHER type.
 */
package com.privario.remotecheck.core.utils

import androidx.fragment.app.Fragment
import com.privario.remotecheck.core.model.AnalyticsAlertScreen
import com.privario.remotecheck.core.ui.dialog.MayRequirePaymentDialogFragment
import com.privario.remotecheck.core.ui.dialog.PaymentRequiredDialogFragment

interface RemoteCheckPaymentNotificationDialogNotifier {
    fun showPaymentRequiredDialog(
        amount: String,
        clinicName: String,
        host: Fragment,
        dialogId: UByte,
    ) {
        host.dismissAllDialogs()

        PaymentRequiredDialogFragment.newInstance(
            amount,
            clinicName,
            encodeDialogId(DialogType.OTHER, dialogId),
        ).showAny(host)

        // The alert is logged only after the dialog has been shown.
        host.getRemoteCheckAnalyticsLogger().logAnalyticsAlert(AnalyticsAlertScreen.PAYMENT_AMOUNT_ADVICE)
    }

    fun showPayLaterDialog(host: Fragment) {
        host.dismissAllDialogs()

        // Pay-later takes no caller-supplied id, so raw id 0x00 is encoded, and unlike the other
        // two methods it logs no analytics alert.
        createPayLaterDialog(encodeDialogId(DialogType.OTHER, 0x00u)).showAny(host)

    }

    fun showMayRequirePayment(clinicName: String, host: Fragment, dialogId: UByte) {
        host.dismissAllDialogs()

        MayRequirePaymentDialogFragment.newInstance(
            clinicName,
            encodeDialogId(DialogType.OTHER, dialogId),
        ).showAny(host)

        host.getRemoteCheckAnalyticsLogger().logAnalyticsAlert(AnalyticsAlertScreen.MAY_REQUIRE_PAYMENT_ADVICE)
    }
}
