/*
 * Represents a connection as one of two singleton states; from maps a boolean to a state and
 * isConnected maps it back.
 */
package com.privario.sabretooth.util

sealed class ConnectionState {

    fun isConnected() = this == ConnectionAvailable

    object ConnectionAvailable : ConnectionState()

    object ConnectionLost : ConnectionState()

    companion object {

        fun from(isConnected: Boolean) = if (isConnected) ConnectionAvailable else ConnectionLost

    }
}
