/*
 * Room converter that stores a nullable string list as one JSON array string, using a shared Gson.
 */
package com.privario.sabretooth.data

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.GsonBuilder

public object StringListConvertor {

    private val gson: Gson = GsonBuilder().create()

    @TypeConverter
    public fun fromString(value: String?): List<String>? {
        // A stored JSON "null" parses to null
        return value?.let { gson.fromJson(it, Array<String>::class.java)?.toList() }
    }

    @TypeConverter
    public fun toString(list: List<String>?): String? {
        // A null list is written as the text null, which fromString reads back as null.
        return gson.toJson(list)
    }
}
