/*
 * Column layout for a notification's message, meant for embedding; the message-prefixed column
 * names keep these fields apart from the host table's own columns.
 */
package com.privario.sabretooth.data

import androidx.room.ColumnInfo

data class Message(
    @ColumnInfo(name = "messageCategory")
    public val category: String,
    @ColumnInfo(name = "messageTitleKey")
    public val titleKey: String?,
    @ColumnInfo(name = "messageBodyKey")
    public val bodyKey: String?,
    @ColumnInfo(name = "messageTitle")
    public val title: String?,
    @ColumnInfo(name = "messageBody")
    public val body: String?,
    @ColumnInfo(name = "messageLocalisationArguments")
    public val localisationArguments: List<String>?
)
