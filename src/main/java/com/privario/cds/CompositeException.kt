/*
 * Collects throwables lazily; hasErrors turns true on the first add, and getErrors is null until
 * then.
 */
package com.privario.cds

class CompositeException : Exception() {
  private var errors: MutableList<Throwable>? = null

  fun add(e: Throwable) {
    errors = errors ?: mutableListOf()
    errors?.add(e)
  }

  fun hasErrors() = errors != null

  fun getErrors() = errors
}
