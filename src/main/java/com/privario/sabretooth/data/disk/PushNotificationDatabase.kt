/*
 * Room database at schema version 1 holding the token and notification entities, reached through a
 * single DAO. StringListConvertor is registered to convert column types.
 */
package com.privario.sabretooth.data.disk

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.privario.sabretooth.data.Notification
import com.privario.sabretooth.data.StringListConvertor
import com.privario.sabretooth.data.TokenInformation

/**
 * With exportSchema false, Room writes no schema file.
 */
@Database(version = 1, entities = [TokenInformation::class, Notification::class], exportSchema = false)
@TypeConverters(StringListConvertor::class)
abstract class PushNotificationDatabase : RoomDatabase() {
    abstract fun pushNotificationDao(): RoomPushNotificationDao
}
