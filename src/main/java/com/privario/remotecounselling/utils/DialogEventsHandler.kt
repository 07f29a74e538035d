/*
 * Declares the argument key and dialog id used by the resend confirmation dialog.
 */
package com.privario.remotecounselling.utils

const val ARG_MESSAGE_ID = "message_id"
const val DIALOG_ID_RESEND_MESSAGE = 1
private const val TAG_ANY_DIALOG = "any_dialog"
