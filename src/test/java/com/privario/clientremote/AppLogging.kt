package com.privario.clientremote

import com.privario.clientremote.util.AnalyticsLoggingHandler
import java.util.logging.LogManager

/**
 * App.onCreate hands its analytics logger to a handler on the "sabretooth" java.util.logging logger. The logging
 * system lives as long as the JVM, longer than the Application that Robolectric makes for each test, and the
 * analytics stand-in keeps one recorder a project token: a test that starts the app removes that handler
 * afterwards, so that a later test's log lines do not reach the analytics of an app that is gone.
 */
internal fun removeAppAnalyticsLogHandlers() {
    val logger = LogManager.getLogManager().getLogger("sabretooth") ?: return
    logger.handlers.filterIsInstance<AnalyticsLoggingHandler>().forEach(logger::removeHandler)
}
