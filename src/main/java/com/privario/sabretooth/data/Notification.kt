/*
 * Room table of notifications, each row tied to a stored push token and holding an optional
 * embedded Message.
 */
package com.privario.sabretooth.data

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The cascade rules delete a token's notifications along with the token and carry token changes to
 * them; the index serves that lookup.
 */
@Entity(
    tableName = "notification",
    foreignKeys = [
        ForeignKey(
            entity = TokenInformation::class,
            parentColumns = ["token"],
            childColumns = ["token"],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE
        )
    ],
    indices = [Index("token")],
)
public data class Notification(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public var id: Int,
    @ColumnInfo(name = "token")
    public var token: String,
    @ColumnInfo(name = "notificationId")
    public var notificationId: String? = null,
    @Embedded
    public var message: Message?
)
