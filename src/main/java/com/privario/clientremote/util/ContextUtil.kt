package com.privario.clientremote.util

import android.content.Context
import com.privario.nucleussmart.welcome.ui.activity.SplashActivity
import com.privario.sabretooth.util.foregroundApplication

/**
 * Brings the running application to the foreground through [SplashActivity].
 *
 * @param flags additional flags to pass along
 */
fun Context.foregroundApplication(flags: Int = 0) =
        foregroundApplication(SplashActivity::class.java, flags)
