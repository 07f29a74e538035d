package com.privario.clientremote

import org.junit.runner.notification.RunListener

/**
 * Made by surefire (app/pom.xml) once for the test run: it sets the JVM's default uncaught exception handler, which
 * on a phone Android sets. Crash reporting and analytics hand an uncaught exception on to the default handler that
 * they found when they set theirs, and end the process where they found none. Crash reporting sets its handlers from
 * its own thread, so it may do that between two tests, when Robolectric has put back the JVM's default: without one,
 * a later test's uncaught exception would end the test JVM. This handler prints the exception, as the JVM does.
 */
class UncaughtExceptionsRunListener : RunListener() {
    init {
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.print("Exception in thread \"${thread.name}\" ")
            error.printStackTrace()
        }
    }
}
