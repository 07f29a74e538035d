package com.privario.clinical.communications.utils

/**
 * Gson's runtime type adapter factory (gson-extras): it reads and writes a message's class by the
 * label in its type field.
 */
typealias RuntimeTypeAdapterFactory<T> = com.google.gson.typeadapters.RuntimeTypeAdapterFactory<T>
