/*
 * Stand-in for the remote logging service's SDK (com.bugfender.sdk, not served by any registry
 * here): the members the app calls. It sends nothing anywhere; it records the issues and log lines
 * it is sent.
 */
package com.bugfender.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Bugfender {

    /** A log line or an issue as it was sent. */
    public static final class Entry {
        public final String kind;
        public final String tag;
        public final String text;

        Entry(String kind, String tag, String text) {
            this.kind = kind;
            this.tag = tag;
            this.text = text;
        }
    }

    private static final List<Entry> entries = new ArrayList<>();

    private Bugfender() {
    }

    /** Sends an issue under its title. */
    public static void sendIssue(String title, String text) {
        record("issue", title, text);
    }

    public static void d(String tag, String text) {
        record("d", tag, text);
    }

    public static void i(String tag, String text) {
        record("i", tag, text);
    }

    public static void w(String tag, String text) {
        record("w", tag, text);
    }

    public static void e(String tag, String text) {
        record("e", tag, text);
    }

    /** What was sent so far, oldest first. */
    public static synchronized List<Entry> getSentEntries() {
        return Collections.unmodifiableList(new ArrayList<>(entries));
    }

    private static synchronized void record(String kind, String tag, String text) {
        entries.add(new Entry(kind, tag, text));
    }
}
