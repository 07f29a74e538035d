package com.privario.spapi.util

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord

/**
 * A java.util.logging handler that writes each record to the Android log (logcat) when
 * [logLocally] is set. The tag is the logger's name.
 */
class AndroidLoggingHandler : Handler() {

    @Volatile
    var logLocally = true

    override fun publish(record: LogRecord?) {
        if (record == null || !logLocally || !isLoggable(record)) {
            return
        }
        val tag = (record.loggerName ?: "").ifEmpty { "sabretooth" }.takeLast(MAX_TAG_LENGTH)
        val message = record.thrown?.let { "${record.message}\n${Log.getStackTraceString(it)}" } ?: record.message
        Log.println(record.level.toAndroidPriority(), tag, message ?: "")
    }

    override fun flush() = Unit

    override fun close() = Unit

    companion object {

        private const val MAX_TAG_LENGTH = 23

        /**
         * Replaces the handlers of the root logger by [handler] and lets every level through to
         * it; the levels that are logged are set on the loggers (see SLog.setLogLevel).
         */
        @JvmStatic
        fun reset(handler: Handler) {
            val rootLogger = LogManager.getLogManager().getLogger("")
            rootLogger.handlers.forEach { rootLogger.removeHandler(it) }
            handler.level = Level.ALL
            rootLogger.addHandler(handler)
        }

        private fun Level.toAndroidPriority(): Int {
            val value = intValue()
            return when {
                value >= Level.SEVERE.intValue() -> Log.ERROR
                value >= Level.WARNING.intValue() -> Log.WARN
                value >= Level.INFO.intValue() -> Log.INFO
                value >= Level.FINE.intValue() -> Log.DEBUG
                else -> Log.VERBOSE
            }
        }
    }
}
