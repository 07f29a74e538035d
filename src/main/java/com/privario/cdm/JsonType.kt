/*
 * Lists the six kinds of JSON value that the parse errors name as expected or actual types.
 */
package com.privario.cdm

enum class JsonType {
    OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL
}
