package com.privario.common.util.test

/**
 * Specify that the provided closure will throw an exception of the specified type.
 *
 * @param action closure expected to throw an exception of the specified type
 * @returns the thrown exception of the specified type
 * @throws AssertionError if the provided closure does not throw an exception of the correct type
 */
inline fun <reified T : Throwable> assertThrows(action: () -> Any?): T {
    // A non-throwing action falls through to the failure after the catch.
    try {
        action.invoke()
    } catch (exception: Throwable) {
        // When the thrown exception and its cause are both T, the cause is returned, so a wrapped
        // exception of the same type is unwrapped one level.
        return if (exception is T) {
            return if (exception.cause is T) {
                exception.cause as T
            } else {
                exception
            }
        } else {
            // Any other exception type is reported as a failure rather than rethrown.
            throw AssertionError("Expected exception of type ${T::class.java.name} thrown, " +
                    "but action threw ${exception}.")
        }
    }
    throw AssertionError("Expected exception of " +
            "type ${T::class.java.name} thrown, but action ran without exception.")
}
