/*
 * Defines the Room table "token". Each row is keyed by its token string, with an optional
 * deregistration token and an obsolete flag that defaults to false.
 */
package com.privario.sabretooth.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Column names for the ColumnInfo annotations below; changing one renames a column in the stored
 * schema.
 */
private const val FIELD_TOKEN = "token"
private const val FIELD_DEREGISTRATION_TOKEN = "deregistrationToken"
private const val FIELD_IS_OBSOLETE = "isObsolete"
private const val FIELD_ID = "id"
private const val FIELD_MESSAGE_BODY = "messageBody"
private const val FIELD_MESSAGE_BODY_KEY = "messageBodyKey"
private const val FIELD_MESSAGE_CATEGORY = "messageCategory"
private const val FIELD_MESSAGE_LOCALISATION_ARGUMENTS = "messageLocalisationArguments"
private const val FIELD_MESSAGE_TITLE = "messageTitle"
private const val FIELD_MESSAGE_TITLE_KEY = "messageTitleKey"
private const val FIELD_NOTIFICATION_ID = "notificationId"

/**
 * Rows are keyed by token, so a token string can appear at most once in this table.
 */
@Entity(tableName = "token")
data class TokenInformation(
    @ColumnInfo(name = FIELD_TOKEN)
    @PrimaryKey
    var token: String,

    @ColumnInfo(name = FIELD_DEREGISTRATION_TOKEN)
    var deregistrationToken: String? = null,

    @ColumnInfo(name = FIELD_IS_OBSOLETE)
    var isObsolete: Boolean = false
)
