/*
 * Enumerates the alert screens reported to analytics; each description is a camel-case identifier
 * written out by hand, so renaming a constant leaves the reported string unchanged unless that
 * string is edited too.
 */
package com.privario.remotecheck.core.model

/**
 * Analytics alert screen
 */
enum class AnalyticsAlertScreen(val description: String) {
    UNEXPECTED_ERROR("unexpectedError"),
    SEND_DIAGNOSTICS_UNEXPECTED_ERROR("sendDiagnosticsUnexpectedError"),
    UNEXPECTED_ERROR_CONTACT_CUSTOMER_SERVICES("unexpectedErrorContactCustomerServices"),
    UNABLE_TO_SEND_DIAGNOSTICS("unableToSendDiagnostics"),
    WAITING_TO_SEND_SPINNING_BALLS("waitingToSendSpinningBalls"),
    DIAGNOSTICS_SENT("diagnosticsSent"),
    PROCESSOR_NOT_CONNECTED("processorNotConnected"),
    /**
     * Has its own string separate from PROCESSOR_NOT_CONNECTED, so analytics reports the two
     * alerts as different screens.
     */
    PROCESSOR_NOT_CONNECTED_ON_ACTIVITY_START("processorNotConnectedOnActivityStart"),
    PROCESSOR_CONNECT_TIMEOUT("processorConnectTimeout"),
    PROCESSOR_SYNC_TIMEOUT("processorSyncTimeout"),
    PAYMENT_AMOUNT_ADVICE("paymentAmountAdvice"),
    MAY_REQUIRE_PAYMENT_ADVICE("mayRequirePaymentAdvice"),
    WAITING_FOR_INTERNET_ON_PAYMENTS("waitingForInternetOnPayments")
}
