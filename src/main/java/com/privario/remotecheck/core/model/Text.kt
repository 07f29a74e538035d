package com.privario.remotecheck.core.model

import java.io.Serializable

/**
 * Utility classes for working with dynamic strings in a command based UI
 * where multiple strings may be generated via a single command.
 *
 * Text objects can be adapted for use with any text based View/Widget
 */
sealed class Text<T> : Serializable {

    /**
     * The private constructor limits creation to the toText extensions, so only Int and String
     * values are wrapped.
     */
    class Resource<T> private constructor(val value: T) : Text<T>() {
        companion object {

            private const val serialVersionUID = 1L

            fun Int.toText(): Text<Int> {
                return Resource(this)
            }

            fun String.toText(): Text<String> {
                return Resource(this)
            }
        }
    }

    /**
     * Typed as Text<Nothing> so one instance can stand in wherever a Text of any type is expected.
     */
    object Unknown : Text<Nothing>()
}
