/*
 * Wraps an Android string resource id in an inline value type.
 */
package com.privario.sabretooth.model

import kotlin.jvm.JvmInline

@JvmInline
value class StringRes(@androidx.annotation.StringRes val id: Int)
