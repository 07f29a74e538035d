/*
 * On every broadcast it receives, whatever the intent, wipes the app-private bugfender directory
 * and all its contents, with the file work handed to runOnIo.
 */
package com.privario.nucleussmart.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.privario.sabretooth.rx.runOnIo
import kotlin.io.deleteRecursively

class AppUpdatedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        runOnIo {
            val dir = context.getDir("bugfender", Context.MODE_PRIVATE)
            dir.deleteRecursively()
        }
    }
}
