package com.privario.spapi.exceptions;

import com.privario.common.util.SLog;

/**
 * Utility class for raising potential and known issues in a log.
 */
public class ExceptionHandling {

    /**
     * Raise a potential issue under the "MISCELLANEOUS" tag.
     *
     * @param message message to accompany the issue
     * @param details details of the issue
     * @param ex optional exception to be included in addition to the issue
     * @param args arguments to format the message
     */
    public static void raisePotentialIssue(final String message, final String details,
        final Throwable ex, Object... args) {
        // Delegates with the fixed tag so both overloads share the same filtering and logging
        // path.
        raisePotentialIssue("MISCELLANEOUS", message, details, ex, args);
    }

    /**
     * Raise a potential issue. This does not raise an issue for a transport or a network
     * error, it only logs a warning for them.
     *
     * @param tag tag for the issue
     * @param message message to accompany the issue
     * @param details details of the issue
     * @param ex optional exception to be included in addition to the issue
     * @param args arguments to format the message
     */
    public static void raisePotentialIssue(String tag, String message, String details,
                                           Throwable ex, Object... args) {
        // Transport and network failures are only logged below, never raised as issues; every
        // other exception, including null, reaches raiseIssue.
        if (ex instanceof TransportException) {
            // ignore transport exceptions
        } else if (ex instanceof NetworkErrorException) {
            // ignore network error exceptions
        } else {
            raiseIssue(tag, message, details, ex, args);
        }

        // The warning is logged in every case, so raised issues are logged twice: once as an issue
        // and once as a warning.
        SLog.w(message + "\n" + details, ex, args);
    }

    /**
     * Raise an issue.
     *
     * @param tag tag for the issue
     * @param message message to accompany the issue
     * @param details details of the issue
     * @param ex optional exception to be included in addition to the issue
     * @param args arguments to format the message
     */
    public static void raiseIssue(String tag, String message, String details, Throwable ex,
                                  Object... args) {

        // The caller-supplied tag is passed through unchanged; no filtering happens here.
        SLog.issue(tag, message, details, ex, args);
    }
}
