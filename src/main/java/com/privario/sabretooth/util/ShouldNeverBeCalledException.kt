package com.privario.sabretooth.util

/**
 * Thrown to indicate a programming error how a method is called instead of an Exception thrown by invalid user input.
 */
class ShouldNeverBeCalledException(message: String) : Error(message)
