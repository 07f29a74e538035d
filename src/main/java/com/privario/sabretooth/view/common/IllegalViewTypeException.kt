package com.privario.sabretooth.view.common

/**
 * Exception thrown when an invalid view type is encountered.
 */
class IllegalViewTypeException(viewType: Int) : Exception("Unknown view type: $viewType")
