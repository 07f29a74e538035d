/*
 * This exception is the failure cause when the data needed to decide a check is absent.
 */
package com.privario.remoteassist.chat.manager

class InsufficientInfoRequiredForResult : Exception()
