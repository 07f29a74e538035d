/*
 * Routes all app logging through one java.util.logging logger. Each level method maps its number
 * to a logging level and returns early when the logger would drop that level. Otherwise it formats
 * the message, optionally prefixes the caller and thread name, and passes the message on with any
 * throwable. issue joins its parts into one line and logs it as a warning. The level and both
 * prefix flags can be changed at any time.
 */
package com.privario.common.util

import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The app's logger. Messages are `String.format` patterns with their arguments, optionally with a
 * throwable; they go to java.util.logging's "sabretooth" logger, whose handlers (Android logcat,
 * diagnostic files, analytics, remote logging) pick them up.
 *
 * Levels as numbers (see [setLogLevel]): 0 verbose, 1 debug, 2 info, 3 warning, 4 error.
 *
 * An issue ([issue]) is logged at warning level as
 * `ISSUE_PREFIX ISSUE_SEPARATOR tag ISSUE_SEPARATOR summary ISSUE_SEPARATOR details`.
 */
object SLog {

    const val ISSUE_PREFIX = "ISSUE"
    const val ISSUE_SEPARATOR = " ¦ "

    private val levels = arrayOf(Level.FINER, Level.FINE, Level.INFO, Level.WARNING, Level.SEVERE)

    @JvmStatic
    val logger: Logger = Logger.getLogger("sabretooth")

    /**
     * Volatile, so a change made on one thread is seen by log on the others.
     */
    @Volatile
    private var logThreadName = false

    @Volatile
    private var logCaller = false

    @JvmStatic
    fun setLogLevel(level: Int) {
        // Out-of-range levels are clamped: 7 becomes 4 (SEVERE) and -1 becomes 0 (FINER).
        logger.level = levels[level.coerceIn(0, levels.size - 1)]
    }

    @JvmStatic
    fun setLogThreadName(enabled: Boolean) {
        logThreadName = enabled
    }

    @JvmStatic
    fun setLogCallingClassMethodAndName(enabled: Boolean) {
        logCaller = enabled
    }

    @JvmStatic fun v(format: String, vararg args: Any?) = log(0, null, format, args)
    @JvmStatic fun v(format: String, throwable: Throwable?, vararg args: Any?) = log(0, throwable, format, args)
    @JvmStatic fun d(format: String, vararg args: Any?) = log(1, null, format, args)
    @JvmStatic fun d(format: String, throwable: Throwable?, vararg args: Any?) = log(1, throwable, format, args)
    @JvmStatic fun i(format: String, vararg args: Any?) = log(2, null, format, args)
    @JvmStatic fun i(format: String, throwable: Throwable?, vararg args: Any?) = log(2, throwable, format, args)
    @JvmStatic fun w(format: String, vararg args: Any?) = log(3, null, format, args)
    @JvmStatic fun w(format: String, throwable: Throwable?, vararg args: Any?) = log(3, throwable, format, args)
    @JvmStatic fun e(format: String, vararg args: Any?) = log(4, null, format, args)
    @JvmStatic fun e(format: String, throwable: Throwable?, vararg args: Any?) = log(4, throwable, format, args)

    /**
     * Passes a null throwable and spreads args again, so they arrive as separate varargs.
     */
    @JvmStatic
    fun issue(tag: String, summary: String, detailFormat: String, vararg args: Any?) =
        issue(tag, summary, detailFormat, null, *args)

    @JvmStatic
    fun issue(tag: String, summary: String, detailFormat: String, throwable: Throwable?, vararg args: Any?) {
        val details = format(detailFormat, args)
        // The joined line is the single argument of the pattern %s, so percent signs in the tag,
        // summary or details are never read as format specifiers.
        log(3, throwable, "%s", arrayOf(listOf(ISSUE_PREFIX, tag, summary, details).joinToString(ISSUE_SEPARATOR)))
    }

    private fun log(level: Int, throwable: Throwable?, format: String, args: Array<out Any?>) {
        val julLevel = levels[level]
        // Returns before formatting or the stack walk, so a disabled level costs only this check.
        if (!logger.isLoggable(julLevel)) {
            return
        }
        var message = format(format, args)
        if (logCaller) {
            // Walks a fresh stack trace to the first frame outside SLog. For example,
            // com.x.Foo.bar gives "Foo.bar(): message".
            Throwable().stackTrace.firstOrNull { it.className != SLog::class.java.name }?.let {
                message = "${it.className.substringAfterLast('.')}.${it.methodName}(): $message"
            }
        }
        if (logThreadName) {
            // Added after the caller prefix, so it ends up first: "[main] Foo.bar(): message".
            message = "[${Thread.currentThread().name}] $message"
        }
        logger.log(julLevel, message, throwable)
    }

    /**
     * Without arguments the pattern is returned as it is, so a lone percent sign in it is never
     * parsed.
     */
    private fun format(format: String, args: Array<out Any?>): String =
        if (args.isEmpty()) format else try {
            // A pattern that does not fit its arguments falls back to the raw pattern followed by
            // the argument list, instead of throwing.
            String.format(Locale.US, format, *args)
        } catch (e: IllegalArgumentException) {
            "$format ${args.contentToString()}"
        }
}
