/*
 * A concrete notifier that adds nothing beyond the interface's default resend confirmation dialog.
 */
package com.privario.remotecounselling.utils

class RemoteCounsellingDialogNotifier: ConversationDialogNotifier
