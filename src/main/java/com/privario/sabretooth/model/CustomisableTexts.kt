/*
 * Holds four display message strings, set at construction and read-only afterwards.
 */
package com.privario.sabretooth.model

class CustomisableTexts(
    val pairingUnsupportedDialogMessageUnilateral: String,
    val pairingUnsupportedDialogMessageBilateralSame: String,
    val pairingUnsupportedDialogMessageBilateralMixed: String,
    val remoteCheckErrorInsufficientAppVersionMessage: String
)
