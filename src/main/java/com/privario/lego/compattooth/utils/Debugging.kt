package com.privario.lego.compattooth.utils

internal fun StackTraceElement.asIdeString(): String {
    // The dot is kept, so "com.example.Foo" becomes ".Foo" and the output reads
    // "[.Foo.method(File.kt:12)] ".
    val className = className.substring(className.lastIndexOf("."))
    return "[$className.$methodName($fileName:$lineNumber)] "
}

internal fun findCallingMethod(): String {
    // 0 - getStackTrace
    // 1 - findCallingMethod
    // 2 - caller of findCallingMethod
    // 3 - location NOT interested in
    // 4 - location of interest
    return Thread.currentThread().stackTrace[4].asIdeString()
}

/**
 * Identity hash in hex, stable for the object's lifetime regardless of equals/hashCode overrides.
 */
internal val Any.idHash: String
    get() = System.identityHashCode(this).toString(16)
