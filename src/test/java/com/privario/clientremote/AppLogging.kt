package com.privario.clientremote

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.privario.clientremote.util.AnalyticsLoggingHandler
import java.util.logging.LogManager
import org.json.JSONObject

/**
 * App.onCreate hands its analytics logger to a handler on the "sabretooth" java.util.logging logger. The logging
 * system lives as long as the JVM, longer than the Application that Robolectric makes for each test, and the
 * analytics library keeps its instances for as long: a test that starts the app removes that handler
 * afterwards, so that a later test's log lines do not reach the analytics of an app that is gone.
 */
internal fun removeAppAnalyticsLogHandlers() {
    val logger = LogManager.getLogManager().getLogger("sabretooth") ?: return
    logger.handlers.filterIsInstance<AnalyticsLoggingHandler>().forEach(logger::removeHandler)
}

/**
 * The events that the analytics library has recorded for sending, oldest first: each one's name and the properties
 * it goes with (the super properties among them). The library keeps them in its database until a send succeeds, and
 * none does from here.
 */
internal fun Context.recordedAnalyticsEvents(): List<Pair<String, JSONObject>> {
    val file = getDatabasePath("mixpanel")
    if (!file.exists()) return emptyList()
    return SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        try {
            db.rawQuery("SELECT data FROM events ORDER BY _id", null).use { rows ->
                generateSequence { if (rows.moveToNext()) JSONObject(rows.getString(0)) else null }
                    .map { it.getString("event") to it.getJSONObject("properties") }.toList()
            }
        } catch (e: SQLiteException) {
            emptyList() // the library has not made its tables yet
        }
    }
}
